/*
 * Serves a fixed, in-memory set of users, roles and organization units through the
 * AbstractResourceProvider lookups. A static initializer fills shared maps once per class load:
 * ten users, three roles that each hold a consecutive block of users, and two units that split
 * users by odd and even number. The getUsers overloads and getRolesByUserId read those maps.
 * getOrgnizationUnits builds a separate unit tree on each call, and getOrgnizationUnit later reads
 * that tree. getResourceMethodList advertises getDepartmentManager as an extension method with two
 * String parameters, and main prints all the data for a manual check.
 */
package com.pelletia.workflow.examples.resource;

import com.pelletia.workflow.api.resources.AbstractResourceProvider;
import com.pelletia.workflow.api.resources.OrgnizationUnit;
import com.pelletia.workflow.api.resources.Resource;
import com.pelletia.workflow.api.resources.ResourceMethod;
import com.pelletia.workflow.api.resources.ResourceMethodParameter;
import com.pelletia.workflow.api.resources.Role;
import com.pelletia.workflow.api.resources.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CopyOfAppResourceProvider extends AbstractResourceProvider {
	
	private static final long serialVersionUID = -3377926950772835626L;
	
	/**
	 * Keyed by user id such as "User_4". The other maps hold these same User objects, so the
	 * setInstCode calls below change what every lookup returns.
	 */
	private static Map users = new HashMap();
	private static Map roles = new HashMap();
	private static Map orgnizationUnits = new HashMap();
	/**
	 * Maps a role id to a map of user id to User for the members of that role.
	 */
	private static Map userRoles = new HashMap();
	/**
	 * Maps a unit id to a map of user id to User; getUsers(roleId, unitId) intersects this with
	 * userRoles.
	 */
	private static Map userOrgs = new HashMap();
	
	/**
	 * Reverse of userRoles: maps a user id to the single Role it was placed in, read by
	 * getRolesByUserId.
	 */
	private static Map userRoles1 = new HashMap();

	/**
	 * Unit tree rebuilt by getOrgnizationUnits. It stays empty until that method first runs, so
	 * getOrgnizationUnit returns null before then.
	 */
	private static Map orgnizationUnits2 = new HashMap();
	
  static	{
		//创建用户
		for (int i = 1; i <= 10; i++) {
			User u = new User();
			u.setId("User_"+i);
			u.setName("User["+i+"]");
			u.setDescription("User["+i+"]");
			Map extendedAttrs = new HashMap();
			// Integer division groups levels by threes: User_1 and User_2 get 1, User_3 to User_5
			// get 2, User_6 to User_8 get 3, and User_9 and User_10 get 4.
			extendedAttrs.put("Level",new Integer((i/3) + 1));
			extendedAttrs.put("id", "User_"+i);
			// Only User_2 and User_3 get a department entry; the maps of the other users have no
			// department key.
			if(i == 2) {
			    extendedAttrs.put("department", "税源管理科");
			}
			if(i == 3) {
			    extendedAttrs.put("department", "流转税管理处");
			}
			u.setExtendedAttrs(extendedAttrs);
			if(i == 1) {
    		    // Only User_1 has a proxy, and it is set to the id of User_10.
    		    u.setProxyUser("User_10");
			}
			users.put("User_"+i,u);
		}
		//创建角色
        for (int i = 1; i <= 3; i++) {
            Role r = new Role();
            r.setId("Role_"+i);
            r.setName("Role["+i+"]");
            r.setDescription("Role["+i+"]");
            roles.put("Role_"+i,r);
        }
        //创建机构
        for (int i = 1; i <= 2; i++) {
            OrgnizationUnit o = new OrgnizationUnit();
            o.setId("OrgnizationUnit_"+i);
            o.setName("OrgnizationUnit["+i+"]");
            o.setDescription("OrgnizationUnit["+i+"]");
            orgnizationUnits.put("OrgnizationUnit_"+i,o);
        }
        //建立角色和用户的相互关系
		int userNum = users.size();
        int roleNum = roles.size();
        int orgNum = orgnizationUnits.size();
        // Integer division: 10 users over 3 roles gives 3 users per role.
        int userNumPerRole = userNum/roleNum;
        int userNumPerOrg = userNum/orgNum;
        for(int i = 0; i < roleNum; i++) {
        	//根据角色参加在这个角色中的用户
        	Map _users = new HashMap();
            // For i = 1 this covers j = 4 to 6, so Role_2 holds User_4, User_5 and User_6, while
            // Role_1 gets User_1 to User_3 and Role_3 gets User_7 to User_9.
            for(int j = i * userNumPerRole + 1 ; j <= (i+1)*userNumPerRole ; j++) {
                    String key = "User_"+j;
                    _users.put(key,users.get(key));
                    //user names and their roles
                    userRoles1.put(key,roles.get("Role_"+(i+1)));
            }
            //解决多余的用户
            for(int j=(i+1)*userNumPerRole+1;j<=userNum && (i+1)*userNumPerRole>userNumPerRole*roleNum;j++){
                    String key = "User_"+j;
                    _users.put(key,users.get(key));
            }
            //角色和这个角色所拥有的用户
            userRoles.put("Role_"+(i+1),_users);
        }
        
        // Odd-numbered users go to OrgnizationUnit_1 and even-numbered users to OrgnizationUnit_2.
        // Each User also gets its unit id through setInstCode.
        Map _users = new HashMap();
        Map _users2 = new HashMap();
		_users.put("User_1", users.get("User_1"));
		User us1 = (User)(users.get("User_1"));
		us1.setInstCode("OrgnizationUnit_1");
		_users.put("User_3", users.get("User_3"));
		User us3 = (User)(users.get("User_3"));
		us3.setInstCode("OrgnizationUnit_1");
		_users.put("User_5", users.get("User_5"));
		User us5 = (User)(users.get("User_5"));
		us5.setInstCode("OrgnizationUnit_1");
		_users.put("User_7", users.get("User_7"));
		User us7 = (User)(users.get("User_7"));
		us7.setInstCode("OrgnizationUnit_1");
		_users.put("User_9", users.get("User_9"));
		User us9 = (User)(users.get("User_9"));
		us9.setInstCode("OrgnizationUnit_1");
		userOrgs.put("OrgnizationUnit_1",_users);//机构内的用户
		
		
		_users2.put("User_2", users.get("User_2"));
		User us2 = (User)(users.get("User_2"));
		us2.setInstCode("OrgnizationUnit_2");
		_users2.put("User_4", users.get("User_4"));
		User us4 = (User)(users.get("User_4"));
		us4.setInstCode("OrgnizationUnit_2");
		_users2.put("User_6", users.get("User_6"));
		User us6 = (User)(users.get("User_6"));
		us6.setInstCode("OrgnizationUnit_2");
		_users2.put("User_8", users.get("User_8"));
		User us8 = (User)(users.get("User_8"));
		us8.setInstCode("OrgnizationUnit_2");
		_users2.put("User_10", users.get("User_10"));
		User us10 = (User)(users.get("User_10"));
		us10.setInstCode("OrgnizationUnit_2");
		userOrgs.put("OrgnizationUnit_2",_users2);//机构内的用户
	}

	/**
	 * Returns null for an id that is not in users, such as "User_11".
	 */
	public User getUser(String id) {
		return (User)users.get(id);
	}
	
	/**
	 * Walks the role's members and keeps those also present in the unit's map. For Role_2 and
	 * OrgnizationUnit_2, members User_4, User_5 and User_6 are checked against the even ids,
	 * giving User_4 and User_6 in HashMap order. An unknown role id throws NullPointerException at
	 * the keySet call, and so does an unknown unit id once the first member is checked.
	 */
	public User[] getUsers(String roleId,String orgnizationUnitId) {
	    Map usersbyrole = (Map)userRoles.get(roleId);
	    Map usersbyorg = (Map)userOrgs.get(orgnizationUnitId);
	    Iterator it = usersbyrole.keySet().iterator();
	    List uros = new ArrayList();
	    while (it.hasNext()) {
	        Object userKey = it.next();
	        if(usersbyorg.containsKey(userKey)){
	            User user = (User)usersbyrole.get(userKey);
	            uros.add(user);
	        }
	    }
	    return (User[])uros.toArray(new User[uros.size()]);
	}
	
	/**
	 * Copies the role's members into an array in HashMap iteration order, not sorted. An unknown
	 * role id throws NullPointerException.
	 */
	public User[] getUsers(String roleId) {
	    Map usersbyrole = (Map)userRoles.get(roleId);
	    Iterator it = usersbyrole.keySet().iterator();
	    List uros = new ArrayList();
	    while (it.hasNext()) {
	        Object userKey = it.next();
	        User user = (User)usersbyrole.get(userKey);
            uros.add(user);
	    }
	    return (User[])uros.toArray(new User[uros.size()]);
	}

	/**
	 * Collects the ids, sorts them as strings and reads each User back. The order is therefore
	 * User_1, User_10, User_2 and so on up to User_9, not numeric.
	 */
	public User[] getUsers() {
		User[] userArray = new User[users.size()];
		
		Iterator it = users.values().iterator();

		List l = new ArrayList();
		while (it.hasNext()) { 
			l.add(((User)it.next()).getId());   
		}
		Collections.sort(l);
		
		for(int j = 0; j < l.size(); j++){
			userArray[j] = (User)users.get(l.get(j));
		}
		return userArray;
	}

	/**
	 * Uses the same id sort as getUsers(). With one-digit suffixes the result is Role_1, Role_2,
	 * Role_3.
	 */
	public Role[] getRoles() {
		Role[] roleArray = new Role[roles.size()];
		
		Iterator it = roles.values().iterator();
		
		List l = new ArrayList();
		while (it.hasNext()) { 
			l.add(((Role)it.next()).getId());   
		}
		Collections.sort(l);
		
		for(int j = 0; j < l.size(); j++){
			roleArray[j] = (Role)roles.get(l.get(j));
		}
		return roleArray;
	}

	/**
	 * The array always has length one, because each user id maps to at most one role. Its element
	 * is null when the id has no entry in userRoles1.
	 */
	public Role[] getRolesByUserId(String userId) {
	    Role role = (Role)userRoles1.get(userId);
	    Role[] roles = new Role[1];
	    roles[0] = role;
	    return roles;
	}

    public Resource getResource(String id) {
        return null;
    }
    public Resource[] getResources(String roleId, String orgnizationUnitId) {
        return null;
    }
    public Resource[] getResources() {
        return null;
    }

    /**
     * Prints, in turn: unit 1's members, each role's members with their Level, User_4, every user
     * with their extended attributes, the Role_2 and OrgnizationUnit_2 intersection, and the unit
     * tree.
     */
    public static void main(String[] args) {
        CopyOfAppResourceProvider arp = new CopyOfAppResourceProvider();
        
        System.out.println("***********************在机构里OrgnizationUnit_1的用户*********************************");
        // Reads the static map directly, since no provider method returns userOrgs by itself.
        Map usersbyorg = (Map)userOrgs.get("OrgnizationUnit_1");
       	    Iterator iterator = usersbyorg.keySet().iterator();
       	    
       	    
       	    while (iterator.hasNext()) {
       	        System.out.println(iterator.next());
       	    }
        
        System.out.println("***********************在组里的用户*********************************");
        Role[] rs = arp.getRoles();
        int n = rs.length;
        for (int i = 0; i < n; i++) {
            Role role = rs[i];
            User[] usersInRole = arp.getUsers(role.getId());
            System.out.println("RoleId---" + role.getId());
            int m = usersInRole.length;
            for (int j = 0; j < m; j++) {
                User userInRole = usersInRole[j];
                System.out.println("UserId:" + userInRole.getId() + " Level:"+userInRole.getExtendedAttribute("Level"));
            }
        }
        User[] us = arp.getUsers();

        System.out.println("ID为4的用户");
        User user = arp.getUser("User_4");
        System.out.println("id=User[4]" + user.getId() + "name=" + user.getName() + "description=" + user.getDescription());
        
        System.out.println("***********************所有用户*********************************");
        for (int i = 0; i < us.length; i++) {
            System.out.println("============================================");
            System.out.println(i + ":id=" + us[i].getId() + "name=" + us[i].getName() + "description=" + us[i].getDescription());
            Map ue = us[i].getExtendedAttrs();
            Iterator it = ue.keySet().iterator();
            while(it.hasNext()){
            	Object key = it.next();
            	System.out.println(key + "=" + ue.get(key));
            } 
        }
        System.out.println("============================================");
        System.out.println("*******Users with Role=Role[2] and OrgnizationUnit=OrgnizationUnit[2]***********");
        User[] us2 = arp.getUsers("Role_2", "OrgnizationUnit_2");
        for (int i = 0; i < us2.length; i++) {
            System.out.println("============================================");
            System.out.println(i + ":id=" + us2[i].getId() + "name=" + us2[i].getName() + "description=" + us2[i].getDescription());
            Map ue = us2[i].getExtendedAttrs();
            Iterator it = ue.keySet().iterator();
            while(it.hasNext()){
            	Object key = it.next();
            	System.out.println(key + "=" + ue.get(key));
            } 
        }
        // Prints the tree built from orgnizationUnits2, not the two units created in the static
        // initializer.
        OrgnizationUnit[] ous = arp.getOrgnizationUnits();
        
        for (int i = 0; i < ous.length; i++) {
            System.out.println("============================================");
            System.out.println(i + " :id=" + ous[i].getId() + "  name=" + ous[i].getName() + "  description=" + ous[i].getDescription());
        }
        
        
        
    }

    /**
     * Maps each extended attribute key set on users in the static block to the Java type name of
     * its value: Level is stored as an Integer, and id and department as Strings.
     */
    public Map getWorkerExtAttrs() {
        Map map = new HashMap();
        map.put("Level", "java.lang.Integer");
        map.put("id", "java.lang.String");
        map.put("department", "java.lang.String");
        return map;
    }

    /**
     * Clears and rebuilds the tree on every call, so each call returns fresh objects and
     * getOrgnizationUnit sees the latest build. Root "01" has children "0101" to "0105", and
     * "010101" to "010105" all hang under "0101". That makes 11 units, returned in HashMap order.
     */
    public OrgnizationUnit[] getOrgnizationUnits() {
        OrgnizationUnit ou = new OrgnizationUnit();
        orgnizationUnits2.clear();
        ou.setId("01");
        ou.setName("OrgnizationUnit_01");
        ou.setDescription("OrgnizationUnit_01");
        orgnizationUnits2.put("01",ou);        
        for (int i = 1; i <= 5; i++) {
            ou = new OrgnizationUnit();
            ou.setId("010"+i);
            ou.setName("OrgnizationUnit_010"+i);
            // The root must already be in the map, which is why it is put before this loop.
            ou.setParent((OrgnizationUnit)orgnizationUnits2.get("01"));
            ou.setDescription("OrgnizationUnit_010"+i);
            orgnizationUnits2.put("010"+i,ou);
        }
        for (int i = 1; i <= 5; i++) {
            ou = new OrgnizationUnit();
            ou.setId("01010"+i);
            ou.setName("OrgnizationUnit_01010"+i);
            // Reads "0101", which the previous loop put in the map, so the two loops must run in
            // this order.
            ou.setParent((OrgnizationUnit)orgnizationUnits2.get("0101"));
            ou.setDescription("OrgnizationUnit_01010"+i);
            orgnizationUnits2.put("01010"+i,ou);
        }
        return (OrgnizationUnit[])orgnizationUnits2.values().toArray(new OrgnizationUnit[orgnizationUnits2.size()]);
    }

    /**
     * Looks up only the tree from the last getOrgnizationUnits call. Ids such as
     * "OrgnizationUnit_1" are not in that tree and return null.
     */
    public OrgnizationUnit getOrgnizationUnit(String id) {
        return (OrgnizationUnit)orgnizationUnits2.get(id);
    }

    @Override
    public List getResourceMethodList() {
        // Describes getDepartmentManager by its name and by two String parameters, userId then
        // level, in the order of that method's signature. The name and parameter types here must
        // be kept in step with that method if either changes.
        List list = new ArrayList();
        ResourceMethod resourceMethod = new ResourceMethod();
        resourceMethod.setMethodName("getDepartmentManager");
        resourceMethod.setMethodDescription("获取指定节点执行人的部门领导");
        List paramList = new ArrayList();
        ResourceMethodParameter resourceMethodParameter1 = new ResourceMethodParameter();
        resourceMethodParameter1.setFormalParameter("userId");
        resourceMethodParameter1.setParameterType(String.class);
        paramList.add(resourceMethodParameter1);
        ResourceMethodParameter resourceMethodParameter2 = new ResourceMethodParameter();
        resourceMethodParameter2.setFormalParameter("level");
        resourceMethodParameter2.setParameterType(String.class);
        paramList.add(resourceMethodParameter2);
        resourceMethod.setResourceMethodParameterList(paramList);
        list.add(resourceMethod);
        return list;
    }
    public List getDepartmentManager(String userId,String level) {
        //示例实现：只返回userId对应的用户
        List list = new ArrayList();
        // The list holds the user for userId, or null for an unknown id; level is only printed.
        User user = getUser(userId);
        list.add(user);
        System.out.println("扩展方法获取level："+level+"级别的执行人");
        return list;
    }
    public String getParentOrgnization(String orgid){
        return null;
    }
}
