/*
 * Acts as a resource provider with no organisation data. Almost every lookup returns null; getUser
 * instead makes up a user for any id, and getWorkerExtAttrs declares the extended attribute names
 * and their value types.
 */
package com.pelletia.workflow.examples.resource;

import com.pelletia.workflow.api.resources.AbstractResourceProvider;
import com.pelletia.workflow.api.resources.OrgnizationUnit;
import com.pelletia.workflow.api.resources.Resource;
import com.pelletia.workflow.api.resources.Role;
import com.pelletia.workflow.api.resources.User;

import java.util.HashMap;
import java.util.Map;

public class AppNoResourceProvider extends AbstractResourceProvider
{
	private static final long serialVersionUID = 8579958531986230777L;

    public OrgnizationUnit[] getOrgnizationUnits()
    {
        return null;
    }

    /**
     * 得到一个组织的所属的上级组织
     * @param orgid
     * @return
     */
    public String getParentOrgnization(String orgid){
        return null;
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

    public Role[] getRoles()
    {
        return null;
    }

    public Role[] getRolesByUserId(String userId)
    {
        return null;
    }

    public User getUser(String id)
    {
    	// Builds a new User from the given id with an empty name and description on every call, so
    	// callers never get null, even for ids that were never registered.
    	User u = new User(id, "", "");
        return u;
    }

    public User[] getUsers(String roleId, String orgnizationUnitId)
    {
    	return null;
    }

    public User[] getUsers()
    {
        return null;
    }

    public User[] getUsers(String roleId)
    {
        return null;
    }

    public Map getWorkerExtAttrs()
    {
		// Maps each extended attribute name to the full class name of its value type; these are
		// the same three keys AppResourceProvider puts on its users.
		Map map = new HashMap();
		map.put("Level","java.lang.Integer");
		map.put("RoleId","java.lang.String");
		map.put("id","java.lang.String");
        return map;
    }
}
