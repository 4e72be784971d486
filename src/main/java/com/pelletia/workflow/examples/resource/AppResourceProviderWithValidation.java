/*
 * Serves an in-memory sample directory to the workflow engine: ten users, four roles and ten
 * organization units. The directory is built once in a static block and held in static maps shared
 * by every instance. Lookups by role, by unit, or by both read the role-to-users and unit-to-users
 * maps and copy matches into arrays. Some unknown keys give null and others give empty arrays. It
 * also declares one extension method by name, supplies a post lookup that reuses the unit map, and
 * validates a resource when its id equals the password. A main method prints the sample data
 * through the public lookups.
 */
package com.pelletia.workflow.examples.resource;

import com.pelletia.workflow.api.WfActivityInstance;
import com.pelletia.workflow.api.resources.DyAbstractResourceProvider;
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

public class AppResourceProviderWithValidation extends DyAbstractResourceProvider {

	private static final long	serialVersionUID	= -3377926950772835626L;
	
	/**
	 * Keyed by user id; getUser hands out these stored User objects themselves, so a change a
	 * caller makes to one is seen by every later lookup.
	 */
	private static Map users = new HashMap();
	private static Map roles = new HashMap();
	private static Map orgnizationUnits = new HashMap();
	/**
	 * Role id to a map of user id to User; Role_4 never gets an entry, so role lookups for it find
	 * nothing.
	 */
	private static Map userRoles = new HashMap();
	/**
	 * Unit id to a map of user id to User; only OrgnizationUnit_1 and OrgnizationUnit_2 get
	 * entries.
	 */
	private static Map userOrgs = new HashMap();
	/**
	 * User id to a single Role, read by getRolesByUserId; it ends up holding User_1 to User_9
	 * only.
	 */
	private static Map userRoles1 = new HashMap();
	static
	{
		for(int i = 1; i <= 10; ++i)
		{
			User u = new User();
			u.setId("User_" + i);
			u.setName("User[" + i + "]");
			u.setDescription("User[" + i + "]");
			Map extendedAttrs = new HashMap();
			// Level is i/3+1 with integer division, so User_1-2 get 1, User_3-5 get 2, User_6-8
			// get 3 and User_9-10 get 4. RoleId uses (i-1)/3+1 instead, so the two groupings do
			// not line up: User_3 has Level 2 but RoleId Role_1, and User_10 gets Role_4.
			extendedAttrs.put("Level", new Integer((i/3) + 1));
			extendedAttrs.put("RoleId", "Role_" + new Integer(((i - 1)/3) + 1));
			extendedAttrs.put("id", "User_" + i);
			u.setExtendedAttrs(extendedAttrs);
			// Only User_1 gets a proxy user, namely User_10.
			if (i == 1) {
				u.setProxyUser("User_10");
			}
			users.put("User_" + i, u);
		}
		for(int i = 1; i <= 4; ++i)
		{
			Role r = new Role();
			r.setId("Role_" + i);
			r.setName("Role[" + i + "]");
			r.setDescription("Role[" + i + "]");
			roles.put("Role_" + i, r);
		}
		for(int i = 1; i <= 10; ++i)
		{
			OrgnizationUnit o = new OrgnizationUnit();
			o.setId("OrgnizationUnit_" + i);
			o.setName("OrgnizationUnit[" + i + "]");
			o.setDescription("OrgnizationUnit[" + i + "]");
			orgnizationUnits.put("OrgnizationUnit_" + i, o);
		}
		
		int userNum = users.size();
		int roleNum = 3;
		int orgNum = orgnizationUnits.size();
		// With ten users and three roles this is 10/3 = 3, so Role_1 gets User_1-3, Role_2 gets
		// User_4-6 and Role_3 gets User_7-9, each also recorded in userRoles1.
		int userNumPerRole = userNum / roleNum;
		int userNumPerOrg = userNum / orgNum;
		for(int i = 0; i < roleNum; ++i)
		{
			Map _users = new HashMap();
			for(int j = i*userNumPerRole + 1; j <= (i+1)*userNumPerRole; ++j)
			{
				String key = "User_" + j;
				userRoles1.put(key, roles.get("Role_" + (i + 1)));
				_users.put(key, users.get(key));
			}
			// The guard needs (i+1)*3 > 9, which no i from 0 to 2 meets, so with these counts this
			// loop adds no user and User_10 stays outside every role.
			for(int j = (i + 1)*userNumPerRole + 1; j <= userNum && (i+1)*userNumPerRole > userNumPerRole*roleNum; ++j)
			{
				String key = "User_" + j;
				_users.put(key, users.get(key));
			}
			userRoles.put("Role_" + (i + 1), _users);
		}
		
		// Odd-numbered users go to OrgnizationUnit_1 and even-numbered ones to OrgnizationUnit_2.
		// Each user's instCode is set to the unit with its own number, so instCode and userOrgs
		// membership agree only for User_1 and User_2.
		Map _users = new HashMap();
		Map _users2 = new HashMap();
		Map _users3 = new HashMap();
		_users.put("User_1", users.get("User_1"));
		User us1 = (User)users.get("User_1");
		us1.setInstCode("OrgnizationUnit_1");
		_users.put("User_3", users.get("User_3"));
		User us3 = (User)users.get("User_3");
		us3.setInstCode("OrgnizationUnit_3");
		
		_users.put("User_5", users.get("User_5"));
		User us5 = (User)users.get("User_5");
		us5.setInstCode("OrgnizationUnit_5");
		_users.put("User_7", users.get("User_7"));
		User us7 = (User)users.get("User_7");
		us7.setInstCode("OrgnizationUnit_7");
		_users.put("User_9", users.get("User_9"));
		User us9 = (User)users.get("User_9");
		us9.setInstCode("OrgnizationUnit_9");
		userOrgs.put("OrgnizationUnit_1", _users);
		
		_users2.put("User_2", users.get("User_2"));
		User us2 = (User)users.get("User_2");
		us2.setInstCode("OrgnizationUnit_2");
		_users2.put("User_4", users.get("User_4"));
		User us4 = (User)users.get("User_4");
		us4.setInstCode("OrgnizationUnit_4");
		_users2.put("User_6", users.get("User_6"));
		User us6 = (User)users.get("User_6");
		us6.setInstCode("OrgnizationUnit_6");
		
		_users2.put("User_8", users.get("User_8"));
		User us8 = (User)users.get("User_8");
		us8.setInstCode("OrgnizationUnit_8");
		_users2.put("User_10", users.get("User_10"));
		User us10 = (User)users.get("User_10");
		us10.setInstCode("OrgnizationUnit_10");
		userOrgs.put("OrgnizationUnit_2", _users2);
	}

	public User getUser(String id) {
		return (User)users.get(id);
	}

	/**
	 * With a role, returns the users present in both the role map and the unit map. A missing role
	 * or unit acts as an empty map, so this branch gives an empty array, not null. Example: Role_2
	 * (User_4-6) with OrgnizationUnit_2 (even users) yields User_4 and User_6, in HashMap order.
	 */
	public User[] getUsers(String roleId, String orgnizationUnitId) {
		if (roleId != null)
		{
			Map usersbyrole = (Map)userRoles.get(roleId);
			if (usersbyrole == null) usersbyrole = new HashMap();
			Map usersbyorg = (Map)userOrgs.get(orgnizationUnitId);
			if(usersbyorg == null) usersbyorg = new HashMap();
			Iterator it = usersbyrole.keySet().iterator();
			
			List uros = new ArrayList();
			while(it.hasNext())
			{
				Object userKey = it.next();
				if(usersbyorg.containsKey(userKey))
				{
					User user = (User)usersbyrole.get(userKey);
					uros.add(user);
				}
			}
			return (User[])uros.toArray(new User[uros.size()]);
		}
		else
		{
			// Without a role, an unknown or null unit id returns null rather than an empty array,
			// unlike the branch above.
			Map usersbyorg = (Map)userOrgs.get(orgnizationUnitId);
			if (usersbyorg == null) return null;
			Iterator it = usersbyorg.keySet().iterator();
			
			List uros = new ArrayList();
			while(it.hasNext())
			{
				Object userKey = it.next();
				
				User user = (User)usersbyorg.get(userKey);
				uros.add(user);
			}
			return (User[])uros.toArray(new User[uros.size()]);
		}
	}

	/**
	 * Returns null, not an empty array, for an unknown role or one with no users (Role_4 here), so
	 * callers such as main check before iterating; order follows the HashMap.
	 */
	public User[] getUsers(String roleId) {
		
		Map usersbyrole = (Map)userRoles.get(roleId);
		
		if(usersbyrole == null || usersbyrole.size() <= 0) return null;
		
		Iterator it = usersbyrole.keySet().iterator();
			
		List uros = new ArrayList();
		while(it.hasNext())
		{
			Object userKey = it.next();
			
			User user = (User)usersbyrole.get(userKey);
			uros.add(user);
		}
		return (User[])uros.toArray(new User[uros.size()]);
	}

	/**
	 * Ids are sorted as strings, so the order is User_1, User_10, User_2 and so on up to User_9,
	 * not numeric. The array size from users matches l because each user is stored under its own
	 * id.
	 */
	public User[] getUsers() {
		User[] user = new User[users.size()];
		Iterator it = users.values().iterator();
		List l = new ArrayList();
		while (it.hasNext()) {
			l.add(((User)it.next()).getId());
		}
		Collections.sort(l);
		for (int j = 0; j < l.size(); j++) {
			user[j] = (User)users.get((String)l.get(j));
		}
		return user;
	}

	/**
	 * Sorted by id string like getUsers(), which gives Role_1 to Role_4.
	 */
	public Role[] getRoles() {
		Role[] role = new Role[roles.size()];
		Iterator it = roles.values().iterator();
		List l = new ArrayList();
		while (it.hasNext()) {
			l.add(((Role)it.next()).getId());
		}
		Collections.sort(l);
		for (int j = 0; j < l.size(); j++) {
			role[j] = (Role)roles.get((String)l.get(j));
		}
		return role;
	}

	/**
	 * Always returns a one-element array; that element is null for User_10 or any id missing from
	 * userRoles1.
	 */
	public Role[] getRolesByUserId(String userId)
	{
		Role role = (Role)userRoles1.get(userId);
		Role[] roles = new Role[1] ;
		roles[0] = role;
		return roles;
	}

	/**
	 * Resource lookups have no data behind them in this provider and return null.
	 */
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
	 * Prints unit, role, user and unit listings using the lookups above; it reads userOrgs
	 * directly, so it relies on the static block having filled OrgnizationUnit_1.
	 */
	public static void main(String[] args)
	{
		AppResourceProviderWithValidation arp = new AppResourceProviderWithValidation();
		
		System.out.println("***********************\u5728\u673a\u6784\u91ccOrgnizationUnit_1\u7684\u7528\u6237*********************************");
		Map usersbyorg = (Map)userOrgs.get("OrgnizationUnit_1");
		Iterator iterator = usersbyorg.keySet().iterator();
		while(iterator.hasNext()) 
		{
			System.out.println(iterator.next());
		}
		System.out.println("***********************\u5728\u7ec4\u91cc\u7684\u7528\u6237*********************************");
		final Role[] rs = arp.getRoles();
		for (int i = 0, n = rs.length; i < n; i++) {
			Role role = rs[i];
			final User[] usersInRole = arp.getUsers(role.getId());

			System.out.println("RoleId---" + role.getId());

			// 没有用户的角色跳过
			if (usersInRole == null) continue;

			for (int j = 0, m = usersInRole.length; j < m; j++) {
				User userInRole = usersInRole[j];
				System.out.println("UserId:" + userInRole.getId() + " Level:"
						+ userInRole.getExtendedAttribute("Level"));
			}
		}
		
		User[] us = arp.getUsers();
		System.out.println("ID\u4e3a10\u7684\u7528\u6237");
		// User_10 carries RoleId Role_4 and Level 4 from the formulas in the static block.
		User user = arp.getUser("User_10");
		System.out.println("id=User[4]"+user.getId()+"name="+user.getName()+"description="+user.getDescription()+user.getExtendedAttribute("RoleId")+user.getExtendedAttribute("Level"));
		
		System.out.println("***********************\u6240\u6709\u7528\u6237*********************************");
		for (int i = 0; i < us.length; i++) {
			System.out.println("============================================");
			System.out.println(i+":id="+us[i].getId()+"name="+us[i].getName()+"description="+us[i].getDescription());
			Map ue = us[i].getExtendedAttrs();
			Iterator it = ue.keySet().iterator();
			while(it.hasNext())
			{
				Object key = it.next();
				System.out.println(key+"="+ue.get(key));
			}
		}
		System.out.println("============================================");
		System.out.println("*******Users with Role=Role[2] and OrgnizationUnit=OrgnizationUnit[2]***********");
		// Prints User_4 and User_6, the even-numbered members of Role_2.
		User[] us2 = arp.getUsers("Role_2", "OrgnizationUnit_2");
		for (int i = 0; i < us2.length; i++) {
			System.out.println("============================================");
			System.out.println(i+":id="+us2[i].getId()+"name="+us2[i].getName()+"description="+us2[i].getDescription());
			Map ue = us2[i].getExtendedAttrs();
			Iterator it = ue.keySet().iterator();
			while(it.hasNext())
			{
				Object key = it.next();
				System.out.println(key+"="+ue.get(key));
			}
		}
		// Units come straight from HashMap values, so unlike users and roles they are not sorted.
		OrgnizationUnit[] ous = arp.getOrgnizationUnits();
		for (int i = 0; i < ous.length; i++) {
			System.out.println("============================================");
			System.out.println(i+" :id="+ous[i].getId()+"  name="+ous[i].getName()+"  description="+ous[i].getDescription());
		}

		System.out.println("\u6839\u636e\u7528\u6237\u53d6\u89d2\u8272=========================");
		// User_1 maps to Role_1 in userRoles1, so the single array element is non-null here.
		Role[] roles = arp.getRolesByUserId("User_1");
		for(int i = 0; i < roles.length; i++) {
			Role role = roles[i];
			System.out.println(role.getId() + "  " + role.getName());
		}
	}

	/**
	 * Maps each extended attribute key set in the static block to the class name of its stored
	 * value: Level holds an Integer, RoleId and id hold Strings.
	 */
	public Map getWorkerExtAttrs() {
		Map map = new HashMap();
		map.put("Level", "java.lang.Integer");
		map.put("RoleId", "java.lang.String");
		map.put("id", "java.lang.String");
		return map;
	}

	public OrgnizationUnit[] getOrgnizationUnits() {
		return (OrgnizationUnit[]) orgnizationUnits.values().toArray(
				new OrgnizationUnit[orgnizationUnits.size()]);
	}

	public OrgnizationUnit getOrgnizationUnit(String id) {
		return (OrgnizationUnit) orgnizationUnits.get(id);
	}

	/*扩展方法*/
	@Override
	public List getResourceMethodList() {
		
		// The method name and the two String parameters, userId then level, described here match
		// getDepartmentManager(String, String) below.
		List list = new ArrayList();
		ResourceMethod resourceMethod = new ResourceMethod();
		
		resourceMethod.setMethodName("getDepartmentManager");
		resourceMethod.setMethodDescription("\u83b7\u53d6\u6307\u5b9a\u8282\u70b9\u6267\u884c\u4eba\u7684\u90e8\u95e8\u9886\u5bfc");
		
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
	 * @param userId
	 * @param level
	 * @return
	 */
	public List getDepartmentManager(String userId, String level){
		
		// Returns a one-element list holding the user for userId itself, or null when the id is
		// unknown; level is only printed and does not affect the result.
		List list = new ArrayList();
		
		User user = getUser(userId);
		list.add(user);
		System.out.println("\u6269\u5c55\u65b9\u6cd5\u83b7\u53d6level\uff1a" + level + "\u7ea7\u522b\u7684\u6267\u884c\u4eba");
		return list;
	}
	
	
	/**
	 * 获取指定部门或者机构的上级部门或机构
	 * 示例中未实现，始终返回null
	 * @param orgid 指定部门或者机构的id
	 * @return 上级部门或机构的id
	 */
	public String getParentOrgnization(String orgid) {
		return null;
	}
	
	
	/**
	 * 获取指定岗位所有的用户
	 * @param postId
	 * @return
	 */
	public List assginPost(String postId) {
		// Treats postId as an organization unit id via getUsers(null, postId), so only
		// OrgnizationUnit_1 and OrgnizationUnit_2 yield users. Any other id gives an empty list
		// instead of the null that getUsers returns.
		List list = new ArrayList();
		
		// 获取存在于该岗位上的用户
		User[] user = getUsers(null,postId);
		if (user == null) return list;
		
		for(int i=0;i<user.length;i++){
			list.add(user[i]);
		}
		return list; 
	}

	/**
	 * The activity-aware lookups return null and do not consult the sample maps.
	 */
	@Override
	public User getUser(String userId, WfActivityInstance wfActivityInstance) {
		return null;
	}

	@Override
	public User[] getUsers(WfActivityInstance wfActivityInstance) {
		return null;
	}

	@Override
	public User[] getUsers(String roleId, String orgnizationUnitId,
			WfActivityInstance wfActivityInstance) {
		return null;
	}

	@Override
	public User[] getUsers(String roleId, WfActivityInstance wfActivityInstance) {
		return null;
	}

	@Override
	public boolean validateResource(String resourceId, String password, String resourceType) {
		// Succeeds when the resource id equals the password text. resourceType is not checked, and
		// resourceId must be non-null because equals is called on it.
		if (resourceId.equals(password)) {
			return true;
		}else {
			return false;
		}
	}

}
