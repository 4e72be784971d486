package com.pelletia.workflow.api.resources.rmi;

import com.pelletia.workflow.api.resources.OrgnizationUnit;
import com.pelletia.workflow.api.resources.Resource;
import com.pelletia.workflow.api.resources.Role;
import com.pelletia.workflow.api.resources.User;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * Remote view of ResourceProvider, with the same methods, each also declaring RemoteException. The
 * two interfaces must change together.
 */
public interface RMIResourceProvider extends Remote {

	/**
	 * get user by id
	 * @param id
	 * @return
	 */
	public User getUser(String id) throws RemoteException;

	/**
	 * get WorkUser
	 */ 
    public User[] getUsers(String roleId, String organizationUnitId) throws RemoteException;
    
    /**
     * get All User
     * @return
     */
    public User[] getUsers() throws RemoteException;

    /**
     * 根据Role获取用户
     * @param roleId
     * @return
     */
    public User[] getUsers(String roleId) throws RemoteException;
    /**
     * get roles
     * @return
     */
    public Role[] getRoles() throws RemoteException;

    /**
     * get WorkExtAttrs
     */
    public Map getWorkerExtAttrs() throws RemoteException;

    /**
     * Returns the resource with the given id.
     */
    public Resource getResource(String id) throws RemoteException;

    /**
     * @param roleId role id
     * @param organizationUnitId organization unit id
     * @return Resource[]
     */
    public Resource[] getResources(String roleId, String organizationUnitId) throws RemoteException;

    /**
     * @return Resource[]
     */
    public Resource[] getResources() throws RemoteException;

    /**
     * @return OrgnizationUnit[]
     */
    public OrgnizationUnit[] getOrgnizationUnits() throws RemoteException;

    /**
     * @return List
     */
    public List getResourceMethodList() throws RemoteException;

    /**
     * Returns the roles held by the given user.
     */
    public Role[] getRolesByUserId(String userId) throws RemoteException;
    
    /**
     * get orgnization parent
     * @param orgid
     * @return
     */
    public String getParentOrgnization(String orgid) throws RemoteException;
}
