package com.pelletia.workflow.api.resources;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Source of users, roles, organization units and resources for the workflow engine. Serializable
 * so an implementation can be passed over RMI.
 */
public interface ResourceProvider extends Serializable {
	
	/**
	 * get user by id
	 * @param id
	 * @return
	 */
	public User getUser(String id);

	/**
	 * get WorkUser
	 */ 
    public User[] getUsers(String roleId, String organizationUnitId);
    
    /**
     * get All User
     * @return
     */
    public User[] getUsers();
    
    /**
     * Returns the users who hold the given role.
     */
    public User[] getUsers(String roleId);

    /**
     * get roles
     * @return
     */
    public Role[] getRoles();

    /**
     * get WorkExtAttrs
     */
    public Map getWorkerExtAttrs();

    /**
     * @param id resource id
     * @return Resource
     */
    public Resource getResource(String id);

    /**
     * @param roleId role id
     * @param organizationUnitId organization unit id
     * @return Resource[]
     */
    public Resource[] getResources(String roleId, String organizationUnitId);

    /**
     * @return Resource[]
     */
    public Resource[] getResources();

    /**
     * @return OrgnizationUnit[]
     */
    public OrgnizationUnit[] getOrgnizationUnits();

    /**
     * @return List
     */
    public List getResourceMethodList();
    
    /**
     * Returns the roles held by the given user.
     */
    public Role[] getRolesByUserId(String userId);
    
    /**
     * Returns the parent of the given organization unit, identified as a String.
     */
    public String getParentOrgnization(String orgid);
}
