/*
 * Serves an in-memory demo directory of users, roles and organisation units through the
 * AbstractResourceProvider methods. A static initializer builds all the data once, when the class
 * loads, into shared static maps: users, roles and units by id, role id to its users, unit id to
 * its users, and user id to one role. Every lookup reads those maps and copies matches into new
 * arrays or lists, and none of them changes the maps. getResourceMethodList advertises one
 * extension method, getDepartmentManager, and main prints sample query results.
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

public class AppResourceProvider extends AbstractResourceProvider
{
	
	private static final long serialVersionUID = -3377926950772835626L;

	/**
	 * Users keyed by id User_1 to User_10; the role and unit maps below hold these same User
	 * objects, so setting instCode on one shows through every map.
	 */
	private static Map users = new HashMap();

    private static Map roles = new HashMap();

    private static Map orgnizationUnits = new HashMap();

    /**
     * Role id to a map of user id to User; only Role_1 to Role_3 get entries.
     */
    private static Map userRoles = new HashMap();

    /**
     * Unit id to a map of user id to User; only OrgnizationUnit_1 and OrgnizationUnit_2 get
     * entries.
     */
    private static Map userOrgs = new HashMap();

    /**
     * User id to that user's single Role, filled for User_1 to User_9 and read by
     * getRolesByUserId.
     */
    private static Map userRoles1 = new HashMap();

    static {
        for (int i = 1; i <= 10; i++) {
            User u = new User();
            u.setId("User_" + i);
            u.setName("用户[" + i + "]");
            u.setDescription("User[" + i + "]");
            Map extendedAttrs = new HashMap();
            // Integer division gives Level 1 for users 1-2, 2 for users 3-5, 3 for users 6-8 and 4
            // for users 9-10; for example, user 7 gives 7/3+1 = 3.
            extendedAttrs.put("Level", new Integer(i / 3 + 1));
            // Groups users in threes: users 1-3 get Role_1, 4-6 Role_2, 7-9 Role_3 and user 10
            // Role_4; for example, (10-1)/3+1 = 4. This attribute is set apart from the role maps
            // built further down.
            extendedAttrs
                    .put("RoleId", "Role_" + new Integer((i - 1) / 3 + 1));
            extendedAttrs.put("id", "User_" + i);
            u.setExtendedAttrs(extendedAttrs);
            if (i == 1) {
                // Only User_1 gets a proxy user, and it points at User_10.
                u.setProxyUser("User_10");
            }
            users.put("User_" + i, u);
        }

        for (int i = 1; i <= 4; i++) {
            Role r = new Role();
            r.setId("Role_" + i);
            r.setName("Role[" + i + "]");
            r.setDescription("Role[" + i + "]");
            roles.put("Role_" + i, r);
        }

        for (int i = 1; i <= 10; i++) {
            OrgnizationUnit o = new OrgnizationUnit();
            o.setId("OrgnizationUnit_" + i);
            o.setName("OrgnizationUnit[" + i + "]");
            o.setDescription("OrgnizationUnit["+i+"]");
            orgnizationUnits.put("OrgnizationUnit_" + i, o);
        }
        int userNum = users.size();
        // Only three of the four roles receive members here, so Role_4 gets no entry in userRoles.
        int roleNum = 3;
        int orgNum = orgnizationUnits.size();
        // With 10 users and 3 roles this is 3, so role i+1 takes users i*3+1 to (i+1)*3: Role_1
        // gets users 1-3, Role_2 gets 4-6 and Role_3 gets 7-9.
        int userNumPerRole = userNum / roleNum;
        int userNumPerOrg = userNum / orgNum;

        for (int i = 0; i < roleNum; i++) {
            Map _users = new HashMap();
            for (int j = i * userNumPerRole + 1; j <= (i + 1) * userNumPerRole; j++) {
                String key = "User_" + j;
                //用户角色对照
                userRoles1.put(key, roles.get("Role_" + (i + 1)));
                _users.put(key, users.get(key));
            }
            // to add the rest users
            for (int j = (i + 1) * userNumPerRole + 1; j <= userNum
                    && (i + 1) * userNumPerRole > userNumPerRole * roleNum; j++) {
                String key = "User_" + j;
                _users.put(key, users.get(key));
            }

            userRoles.put("Role_" + (i + 1), _users);
        }

        Map _users = new HashMap();
        Map _users2 = new HashMap();
        Map _users3 = new HashMap();

        // Odd-numbered users go into the member map of OrgnizationUnit_1 and even-numbered users
        // into that of OrgnizationUnit_2. Each user's instCode names the unit with its own number,
        // so User_3, for example, is listed under OrgnizationUnit_1 but has instCode
        // OrgnizationUnit_3.
        _users.put("User_1", users.get("User_1"));
        User us1 = (User) users.get("User_1");
        us1.setInstCode("OrgnizationUnit_1");
        _users.put("User_3", users.get("User_3"));
        User us3 = (User) users.get("User_3");
        us3.setInstCode("OrgnizationUnit_3");
        _users.put("User_5", users.get("User_5"));
        User us5 = (User) users.get("User_5");
        us5.setInstCode("OrgnizationUnit_5");
        _users.put("User_7", users.get("User_7"));
        User us7 = (User) users.get("User_7");
        us7.setInstCode("OrgnizationUnit_7");
        _users.put("User_9", users.get("User_9"));
        User us9 = (User) users.get("User_9");
        us9.setInstCode("OrgnizationUnit_9");
        userOrgs.put("OrgnizationUnit_1", _users);

        _users2.put("User_2", users.get("User_2"));
        User us2 = (User) users.get("User_2");
        us2.setInstCode("OrgnizationUnit_2");
        _users2.put("User_4", users.get("User_4"));
        User us4 = (User) users.get("User_4");
        us4.setInstCode("OrgnizationUnit_4");
        _users2.put("User_6", users.get("User_6"));
        User us6 = (User) users.get("User_6");
        us6.setInstCode("OrgnizationUnit_6");
        _users2.put("User_8", users.get("User_8"));
        User us8 = (User) users.get("User_8");
        us8.setInstCode("OrgnizationUnit_8");
        _users2.put("User_10", users.get("User_10"));
        User us10 = (User) users.get("User_10");
        us10.setInstCode("OrgnizationUnit_10");
        userOrgs.put("OrgnizationUnit_2", _users2);
    }

    public User getUser(String id)
    {
        // Returns null for an unknown id.
        return (User) users.get(id);
    }

    /**
     * Filters by role and unit when a role is given, and otherwise lists all members of the unit.
     */
    public User[] getUsers(String roleId, String orgnizationUnitId)
    {
    	// 能否向机构获取用户
    	if(roleId != null){
	    	Map usersbyrole = (Map) userRoles.get(roleId);
	        if (usersbyrole == null) {
	            usersbyrole = new HashMap();
	        }
	
	        Map usersbyorg = (Map) userOrgs.get(orgnizationUnitId);
	        if (usersbyorg == null) {
	            usersbyorg = new HashMap();
	        }
	        // Keeps the role members that are also unit members. An unknown role or unit counts as
	        // empty, so this branch returns an empty array, never null. For example, Role_2
	        // (User_4 to User_6) with OrgnizationUnit_2 (the even users) gives User_4 and User_6,
	        // in HashMap iteration order.
	        Iterator it = usersbyrole.keySet().iterator();
	        List uros = new ArrayList();
	        while (it.hasNext()) {
	            Object userKey = it.next();
	            if(usersbyorg.containsKey(userKey)){
	                User user=(User)usersbyrole.get(userKey);
	                uros.add(user);
	            }
	        }
	
	        return (User[])uros.toArray(new User[uros.size()]);
    	}else{
    		// Returns null when the unit has no member map, which is the case for every unit
    		// except OrgnizationUnit_1 and OrgnizationUnit_2.
    		Map usersbyorg = (Map) userOrgs.get(orgnizationUnitId);
	        if (usersbyorg == null) {
	            return null;
	        }
	        
	        Iterator it = usersbyorg.keySet().iterator();
	        List uros = new ArrayList();
	        while (it.hasNext()) {
	            Object userKey = it.next();
	            User user = (User)usersbyorg.get(userKey);
	            uros.add(user);
	        }
	
	        return (User[])uros.toArray(new User[uros.size()]);
    	}
    }

    public User[] getUsers(String roleId)
    {
        // Returns null rather than an empty array for an unknown role or a role with no members,
        // such as Role_4; callers such as main must check for null.
        Map usersbyrole = (Map) userRoles.get(roleId);
        if (usersbyrole!= null && usersbyrole.size()>0) {        
	        Iterator it = usersbyrole.keySet().iterator();
	        List uros = new ArrayList();
	        while (it.hasNext()) {
	            Object userKey = it.next();
	            User user=(User)usersbyrole.get(userKey);
	            uros.add(user);
	        }	
	        return (User[])uros.toArray(new User[uros.size()]);
        }
        return null;
    }

    public User[] getUsers()
    {
        // Sorts ids as strings, so the order is User_1, User_10, User_2 through User_9, not
        // numeric order; the array, sized from users, is filled by index from the sorted ids.
        User[] userArray = new User[users.size()];
        Iterator it = users.values().iterator();
        List l = new ArrayList();
        
        while (it.hasNext()) {
            l.add(((User)it.next()).getId());
        }
        
        Collections.sort(l);
        
        for (int j = 0; j < l.size(); j++){
            userArray[j] = (User)users.get((String)l.get(j));
        }
        return userArray;
    }

    public Role[] getRoles()
    {
        // Uses the same sort-by-id pattern as getUsers(), which here yields Role_1 to Role_4 in
        // that order.
        Role[] roleArray = new Role[roles.size()];
        Iterator it = roles.values().iterator();
        List l = new ArrayList();
        
        while (it.hasNext()) {
            l.add(((Role)it.next()).getId());
        }
        
        Collections.sort(l);
        
        for (int j = 0; j < l.size(); j++){
            roleArray[j] = (Role)roles.get((String)l.get(j));
        }
        return roleArray;
	}
    
   public Role[] getRolesByUserId(String userId) {
	// Always returns a one-element array; the element is null for a user with no role entry, such
	// as User_10 or an unknown id.
	Role role = (Role)userRoles1.get(userId);
   	Role[] roles = new Role[1];
   	roles[0] = role;
	return roles;
   }

    public Resource getResource(String id)
    {
        return null;
    }

    public Resource[] getResources(String roleId, String orgnizationUnitId)
    {
        return null;
    }

    public Resource[] getResources()
    {
        return null;
    }

    public static void main(String[] args)
    {
        // Demo run that prints: the members of OrgnizationUnit_1, each role's users with their
        // Level, User_10's details, all users, the Role_2 and OrgnizationUnit_2 match, all units,
        // and User_1's role.
        AppResourceProvider arp = new AppResourceProvider();
        System.out
                .println("***********************在机构里OrgnizationUnit_1的用户*********************************");
        Map usersbyorg = (Map) userOrgs.get("OrgnizationUnit_1");
        Iterator iterator = usersbyorg.keySet().iterator();
        while (iterator.hasNext()) {
            System.out.println(iterator.next());
        }

        System.out.println("***********************在组里的用户*********************************");
        Role[] rs = arp.getRoles();
        int n = rs.length;
        for (int i = 0; i < n; i++) {
            Role role = (Role) rs[i];
            // 查询到了每个组里的用户
            User[] usersInRole = arp.getUsers(role.getId());
            System.out.println("RoleId---" + role.getId());
            // getUsers(roleId) returns null for Role_4, so a null result is treated as zero users.
            int m = usersInRole == null ? 0 : usersInRole.length;
            for (int j = 0; j < m; j++) {
                User userInRole = (User) usersInRole[j];
                System.out.println("UserId:" + userInRole.getId() + " Level:"
                        + userInRole.getExtendedAttribute("Level"));
            }
        }

        User[] us = arp.getUsers();
        System.out.println("ID为10的用户");
        User user = (User) arp.getUser("User_10");
        System.out
                .println("id=User[4]" + user.getId() + "name=" + user.getName()
                        + "description=" + user.getDescription()
                        + user.getExtendedAttribute("RoleId")
                        + user.getExtendedAttribute("Level"));

        System.out
                .println("***********************所有用户*********************************");
        for (int i = 0; i < us.length; i++) {
            System.out.println("============================================");
            System.out.println(i + ":id=" + us[i].getId() + "name="
                    + us[i].getName() + "description=" + us[i].getDescription());
            Map ue = us[i].getExtendedAttrs();
            Iterator it = ue.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                System.out.println(key + "=" + ue.get(key));
            }
        }
        System.out.println("============================================");
        System.out
                .println("*******Users with Role=Role[2] and OrgnizationUnit=OrgnizationUnit[2]***********");
        User[] us2 = arp.getUsers("Role_2", "OrgnizationUnit_2");
        for (int i = 0; i < us2.length; i++) {
            System.out.println("============================================");
            System.out.println(i + ":id=" + us2[i].getId() + "name="
                    + us2[i].getName() + "description=" + us2[i].getDescription());
            Map ue = us2[i].getExtendedAttrs();
            Iterator it = ue.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                System.out.println(key + "=" + ue.get(key));
            }
        }

        
        // Unit order comes from HashMap value iteration, so the units are not sorted by id.
        OrgnizationUnit[] ous = (OrgnizationUnit[]) arp.getOrgnizationUnits();
        for (int i = 0; i < ous.length; i++) {
            System.out.println("============================================");
            System.out.println(i + " :id=" + ous[i].getId() + "  name="
                    + ous[i].getName() + "  description=" + ous[i].getDescription());
        }
        System.out.println("根据用户取角色=========================");
        Role[] roles = arp.getRolesByUserId("User_1");
        for (int i =0; i < roles.length; i++) {
        	Role role = (Role)roles[i];
        	System.out.println(role.getId() + "  " +role.getName());
        }
    }

    /* （非 Javadoc）
     * @see com.pelletia.workflow.api.resources.AbstractResourceProvider#getWorkerExtAttrs()
     */
    public Map getWorkerExtAttrs()
    {
		// Declares the type of each extended attribute the static initializer sets on users, as
		// full class names.
		Map map = new HashMap();
		map.put("Level","java.lang.Integer");
		map.put("RoleId","java.lang.String");
		map.put("id","java.lang.String");
        return map;
    }

    public OrgnizationUnit[] getOrgnizationUnits()
    {
        // Copies all ten units into a new array, in HashMap iteration order.
        return (OrgnizationUnit[])orgnizationUnits.values().toArray(new OrgnizationUnit[orgnizationUnits.size()]);
    }
 

    public OrgnizationUnit getOrgnizationUnit(String id)
    {        
        // Returns null when no unit has this id.
        return (OrgnizationUnit)orgnizationUnits.get(id);
    }
    
    @Override
    public List getResourceMethodList() {
        // Describes getDepartmentManager to the engine: its name, its description and two String
        // parameters, userId and level, which match that method's Java signature in name, order
        // and type.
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
    
    /**
     * 扩展方法示例：返回指定用户本身作为执行人
     * @param userId
     * @param level
     * @return
     */
    public List getDepartmentManager(String userId, String level) {
        // Returns a one-element list holding the given user itself, and level is only printed; an
        // unknown userId puts a null element in the list.
        List list = new ArrayList();
        User user = this.getUser(userId);
        list.add(user);
        System.out.println("扩展方法获取level：" + level + "级别的执行人");
        return list;
    }

	public String getParentOrgnization(String orgid) {
		// Reports no parent unit for any id.
		return null;
	}

	public List assginPost(String postId) {
		// Treats postId as an organisation unit id and lists its members. An unknown unit gives an
		// empty list instead of null; for example, OrgnizationUnit_1 gives User_1, User_3, User_5,
		// User_7 and User_9 in HashMap order.
		List list = new ArrayList();
		User[] user = this.getUsers(null, postId);
		if (user == null) {
			return list;
		}
		for(int i=0;i<user.length;i++){
			list.add(user[i]);
		}
		return list;
	}
    
    
}
