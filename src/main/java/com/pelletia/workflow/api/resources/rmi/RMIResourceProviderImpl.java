/*
 * Server-side RMI endpoint that wraps a local AbstractResourceProvider and forwards each remote
 * call to it unchanged. Extending UnicastRemoteObject exports the object when it is built, which
 * is why the constructor can throw RemoteException. Results travel back to the remote caller by
 * RMI serialization. RMIResourceProviderProxy is the client counterpart that reaches this endpoint
 * through a name lookup.
 */
package com.pelletia.workflow.api.resources.rmi;

import com.pelletia.workflow.api.resources.AbstractResourceProvider;
import com.pelletia.workflow.api.resources.OrgnizationUnit;
import com.pelletia.workflow.api.resources.Resource;
import com.pelletia.workflow.api.resources.Role;
import com.pelletia.workflow.api.resources.User;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.Map;

public class RMIResourceProviderImpl extends UnicastRemoteObject implements
		RMIResourceProvider,Serializable {

	private static final long serialVersionUID = 812788935082116187L;
	
	private AbstractResourceProvider resourceProvider = null;

	/**
	 * The super constructor exports this object before the delegate is stored; a null provider is
	 * accepted here, and each call then fails with NullPointerException.
	 */
	public RMIResourceProviderImpl(AbstractResourceProvider resourceProvider) throws RemoteException{
		this.resourceProvider=resourceProvider;
	}
	
	
	public User getUser(String id) throws RemoteException {
		return resourceProvider.getUser(id);
	}

	public User[] getUsers(String roleId, String organizationUnitId) throws RemoteException {
		return resourceProvider.getUsers(roleId, organizationUnitId);
	}

	public User[] getUsers() throws RemoteException {
		return resourceProvider.getUsers();
	}

	public User[] getUsers(String roleId) throws RemoteException {
		return resourceProvider.getUsers(roleId);
	}

	public Role[] getRoles() throws RemoteException {
		return resourceProvider.getRoles();
	}

	public Map getWorkerExtAttrs() throws RemoteException {
		return resourceProvider.getWorkerExtAttrs();
	}

	public Resource getResource(String id) throws RemoteException {
		return resourceProvider.getResource(id);
	}

	public Resource[] getResources(String roleId, String organizationUnitId) throws RemoteException{
		return resourceProvider.getResources(roleId,organizationUnitId);
	}

	public Resource[] getResources() throws RemoteException {
		return resourceProvider.getResources();
	}

	/**
	 * These last four methods leave out throws RemoteException, which a remote implementation may
	 * do; they still reach callers through the RMI interface.
	 */
	public OrgnizationUnit[] getOrgnizationUnits() {
		return resourceProvider.getOrgnizationUnits();
	}

	public List getResourceMethodList() {
		return resourceProvider.getResourceMethodList();
	}

	public String getParentOrgnization(String orgid) {
		return resourceProvider.getParentOrgnization(orgid);
	}

	public Role[] getRolesByUserId(String userId) {
		return resourceProvider.getRolesByUserId(userId);
	}

}
