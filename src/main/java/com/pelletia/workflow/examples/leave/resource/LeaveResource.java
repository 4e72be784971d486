/*
 * Serves a fixed in-memory directory of users and roles for the leave example, built once in a
 * static block when the class loads. Thirteen users are split over three roles: officer, head and
 * manager. Shared static maps index users by id, roles by id, each Role to its users, and each
 * user id back to its role id. The listing methods read these maps and return their contents as
 * arrays, with getUsers() and getRoles() sorted by id, while the organization-unit and generic
 * resource lookups return null.
 */
package com.pelletia.workflow.examples.leave.resource;

import com.pelletia.workflow.api.resources.OrgnizationUnit;
import com.pelletia.workflow.api.resources.Resource;
import com.pelletia.workflow.api.resources.Role;
import com.pelletia.workflow.api.resources.User;
import com.pelletia.workflow.examples.resource.AppResourceProvider;
import com.pelletia.workflow.util.resource.ResourceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 资源提供类
 */
public class LeaveResource extends AppResourceProvider
{
	private static final long serialVersionUID = 1L;
	// 用户集合
	private static Map<String, User> users = new HashMap<String, User>();
	// 角色集合
	private static Map<String, Role> roles = new HashMap<String, Role>();
	// 角色用户的映射
	private static Map<Role, Map<Object, User>> userRoles = new HashMap<Role, Map<Object, User>>();
	//用户角色的映射
	private static Map<String, String> userRole = new HashMap<String, String>();

	static
	{
		Map<Object, User> departmentOfficer_users = new HashMap<Object, User>();
		// Builds officer_001 through officer_009; the "00" is fixed text, so the id pattern holds
		// only for single-digit i.
		for(int i=1; i<=9; i++) {
			User u = new User();
			u.setId("officer_00"+i);
			u.setName("\u90e8\u95e8\u4eba\u5458[00"+i+"]");
			u.setDescription("\u90e8\u95e8\u4eba\u5458[00"+i+"]");
			u.setEmail("officer_00@mail.example");
			users.put("officer_00"+i, u);
			userRole.put("officer_00"+i, "officer");
			departmentOfficer_users.put("officer_00"+i, u);
		}
		// The role is created after its users, and only the map entries link them; no User object
		// refers to its role.
		Role departmentOfficer = new Role();
		departmentOfficer.setId("officer");
		departmentOfficer.setName("\u90e8\u95e8\u4eba\u5458\u89d2\u8272");
		departmentOfficer.setDescription("\u90e8\u95e8\u4eba\u5458\u89d2\u8272");
		
		roles.put("officer", departmentOfficer);
		userRoles.put(departmentOfficer, departmentOfficer_users);
		
        Map<Object, User> departmentHead_users = new HashMap<Object, User>();
        for(int i=1; i<=3; i++) {
			User u = new User();
			u.setId("head_00"+i);
			u.setName("\u90e8\u95e8\u4e3b\u7ba1[00"+i+"]");
			u.setDescription("\u90e8\u95e8\u4e3b\u7ba1[00"+i+"]");
			u.setEmail("head_00@mail.example");
			users.put("head_00"+i, u);
			userRole.put("head_00"+i, "head");
			departmentHead_users.put("head_00"+i, u);
		}
        Role departmentHead = new Role();
        departmentHead.setId("head");
        departmentHead.setName("\u90e8\u95e8\u4e3b\u7ba1\u89d2\u8272");
        departmentHead.setDescription("\u90e8\u95e8\u4e3b\u7ba1\u89d2\u8272");

        roles.put("head", departmentHead);
        userRoles.put(departmentHead, departmentHead_users);
	
        Map<Object, User> manager_users = new HashMap<Object, User>();
        // A single pass, giving the one user manager_001.
        for(int i=1; i<=1; i++) {
			User u = new User();
			u.setId("manager_00"+i);
			u.setName("\u7ecf\u7406[00"+i+"]");
			u.setDescription("\u7ecf\u7406[00"+i+"]");
			u.setEmail("manager_00@mail.example");
			users.put("manager_00"+i, u);
			userRole.put("manager_00"+i, "manager");
			manager_users.put("manager_00"+i, u);
		}
        Role manager = new Role();
        manager.setId("manager");
        manager.setName("\u7ecf\u7406\u89d2\u8272");
        manager.setDescription("\u7ecf\u7406\u89d2\u8272");
        roles.put("manager", manager);
        userRoles.put(manager, manager_users);

	}

	/**
	 * 获取所有组织单元
	 * 
	 * @return
	 */
	public OrgnizationUnit[] getOrgnizationUnits()
	{
		return null;
	}

	/**
	 * 获取资源对象
	 * 
	 * @param resourceId
	 * @return
	 */
	public Resource getResource(String resourceId)
	{
		return null;
	}

	/**
	 * 返回所有资源对象,返回null
	 * 
	 * @return
	 */
	public Resource[] getResources()
	{
		return null;
	}

	/**
	 * 返回资源数组
	 * 
	 * @param resourceType
	 * @param resourceName
	 * @return
	 */
	public Resource[] getResources(String resourceType, String resourceName)
	{
		return null;
	}

	/**
	 * 返回所有资源角色
	 * 
	 * @return
	 */
	public Role[] getRoles()
	{
		// Sized from the map so that every slot is filled by the sorted pass below.
		Role[] roleArray = new Role[roles.size()];
		Iterator<Role> it =  roles.values().iterator();
		List<String> l = new ArrayList<String>();
		while(it.hasNext()){
			l.add(it.next().getId());
		}
		// Plain string order on role ids, so the result is head, manager, officer.
		Collections.sort(l);
		for (int j=0; j<l.size(); j++){
			roleArray[j] = roles.get(l.get(j));
		}
		
		return roleArray;
	}

	/**
	 * 通过用户标识加载用户
	 * 
	 * @param id
	 * @return
	 */
	public User getUser(String id)
	{
		// Returns null for an id that was not set up in the static block.
		return (User) users.get(id);
	}

	/**
	 * 返回所有用户
	 * 
	 * @return
	 */
	public User[] getUsers()
	{
		User[] userArray = new User[users.size()];
		Iterator<User> it =  users.values().iterator();
		List<String> l = new ArrayList<String>();
		while(it.hasNext()){
			l.add(it.next().getId());
		}
		// Sorts the 13 ids as strings: head_001 to head_003 first, then manager_001, then
		// officer_001 to officer_009.
		Collections.sort(l);
		for (int j=0; j<l.size(); j++){
			userArray[j] = users.get(l.get(j));
		}
		
		return userArray;
	}

	/**
	 * 通过角色标识符加载所有用户 对于本例,角色是预先设定好的,用户应该是输入以表达式形式表现的角色.因此返回值集合中应该有多个用户.
	 * 
	 * @return
	 */
	public User[] getUsers(String roleId)
	{
		// roleId must be officer, head or manager; otherwise role is null, userRoles yields no
		// map, and the keySet call below throws NullPointerException.
		Role role = (Role) roles.get(roleId);
		Map<Object, User> usersbyrole = (Map<Object, User>) userRoles.get(role);
		Iterator<Object> it = usersbyrole.keySet().iterator();
		List<User> uros = new ArrayList<User>();
		// Order follows the HashMap's iteration, not the ids, unlike getUsers().
		while (it.hasNext())
		{
			Object userKey = (Object) it.next();
			User user = (User) usersbyrole.get(userKey);
			uros.add(user);
		}
		return (User[]) uros.toArray(new User[uros.size()]);
	}

	/**
	 * 通过用户和角色符加载所有用户
	 * 
	 * @param roleId
	 * @param orgUnitId
	 * @return
	 */
	public User[] getUsers(String roleId, String orgUnitId)
	{
		return null;
	}

	/**
	 * 返回扩展属性
	 */
	public Map getWorkerExtAttrs()
	{
		Map map = new HashMap();
		// Maps each extended attribute name to the Java class name of its value type.
		map.put("Level", "java.lang.Integer");
		map.put("id", "java.lang.String");
		return map;
	}
	/**
	 * 根据用户id来获得角色id
	 */
	public String getRoleidByUserid(String userid){
		// Returns null for a user id that has no role entry.
		return (String) userRole.get(userid);
	}
	public static void main(String[] args)
	{
		LeaveResource arp = new LeaveResource();
		// Prints the sorted list of all 13 users as a quick check of the static data.
		User[] us = arp.getUsers();
		System.out.println(ResourceManager.getLocaleString("LeaveResource.allUsers"));
		for (int i = 0; i < us.length; i++)
		{
			System.out.println("============================================");
			System.out.println(i+":id=" + us[i].getId() + "  name=" + us[i].getName() + "  description=" + us[i].getDescription());
		}

	}

}
