/*
 * Client-side provider that holds an RMI stub found by name lookup and forwards each
 * ResourceProvider call to it. Either constructor runs init first, so the stub is bound before any
 * call is made. Each call catches RemoteException, logs it and rethrows it wrapped in WfException.
 * Some methods declare no throws clause yet still throw WfException, so WfException must be
 * unchecked.
 */
package com.pelletia.workflow.api.resources.rmi;

import com.pelletia.workflow.WorkflowService;
import com.pelletia.workflow.api.client.rmi.WfRMIClient;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.resources.AbstractResourceProvider;
import com.pelletia.workflow.api.resources.OrgnizationUnit;
import com.pelletia.workflow.api.resources.Resource;
import com.pelletia.workflow.api.resources.Role;
import com.pelletia.workflow.api.resources.User;
import com.pelletia.workflow.logging.Logger;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * Client side resource provider that delegates to a remote RMI resource provider.
 */
public class RMIResourceProviderProxy extends AbstractResourceProvider {

	private static final long serialVersionUID = -5300244171432391894L;

	/**
	 * Static, so it is not part of the serialized state of the provider.
	 */
	private static Logger logger = Logger.getLogger("com.pelletia.workflow.api.resources.rmi.RMIResourceProviderProxy");
	
	/**
	 * Remote stub set by init; calling init again points the proxy at another provider.
	 */
	private RMIResourceProvider rmiResourceProvider = null;

	public RMIResourceProviderProxy() throws MalformedURLException,
			RemoteException, NotBoundException {
		// Any lookup failure propagates and the object is never built.
		this.init();
	}

	/**
	 * @param url RMI url of the resource provider
	 * @throws MalformedURLException
	 * @throws RemoteException
	 * @throws NotBoundException
	 */
	public RMIResourceProviderProxy(String url) throws MalformedURLException,
			RemoteException, NotBoundException {
		this.init(url);
	}

	/**
	 * Looks up the resource provider on the host and port of the engine's RMI client.
	 * @throws MalformedURLException
	 * @throws java.rmi.RemoteException
	 */
	public void init() throws MalformedURLException, RemoteException,
			java.rmi.NotBoundException {

		// assembleEngine must return a WfRMIClient, or the cast throws ClassCastException.
		WorkflowService ws = WorkflowService.getInstance();
		WfRMIClient rmiClient = (WfRMIClient) ws.assembleEngine();
		// Example: host "wfhost" and port 1099 give "//wfhost:1099/InforFlowResourceProvider"; the
		// server must bind its provider under that name.
		String url = "//" + rmiClient.getHostUrl() + ":"
				+ rmiClient.getHostPort() + "/" + "InforFlowResourceProvider";
		// Naming.lookup throws NotBoundException when the name is unbound and RemoteException when
		// the registry is unreachable.
		rmiResourceProvider = (RMIResourceProvider) Naming.lookup(url);
	}

	/**
	 *
	 * @param url
	 * @throws MalformedURLException
	 * @throws RemoteException
	 * @throws NotBoundException
	 */
	public void init(String url) throws MalformedURLException, RemoteException,
			NotBoundException {
		// The caller's URL is passed to the lookup as given, with no added host, port or name.
		rmiResourceProvider = (RMIResourceProvider) Naming.lookup(url);
	}

	public Resource getResource(String id) throws WfException {
		try {
			return rmiResourceProvider.getResource(id);
		} catch (RemoteException e) {
			logger.error(e);
			// The original RemoteException is kept as the cause, so callers deal only with
			// WfException.
			throw new WfException(e);
		}
	}

	public Resource[] getResources() throws WfException {
		try {
			return rmiResourceProvider.getResources();
		} catch (RemoteException e) {
			logger.error(e);
			throw new WfException(e);
		}
	}

	public Resource[] getResources(String roleId, String orgnizationUnitId) throws WfException {
		try {
			return rmiResourceProvider.getResources(roleId,orgnizationUnitId);
		} catch (RemoteException e) {
			logger.error(e);
			throw new WfException(e);
		}
	}

	public Role[] getRoles() throws WfException {
		try {
			return rmiResourceProvider.getRoles();
		} catch (RemoteException e) {
			logger.error(e);
			throw new WfException(e);
		}

	}

	public User getUser(String id) throws WfException {
		try {
			return rmiResourceProvider.getUser(id);
		} catch (RemoteException e) {
			logger.error(e);
			throw new WfException(e);
		}
	}

	public User[] getUsers() throws WfException {
		try {
			return rmiResourceProvider.getUsers();
		} catch (RemoteException e) {
			logger.error(e);
			throw new WfException(e);
		}
	}

	public User[] getUsers(String roleId) throws WfException {
		try {
			return rmiResourceProvider.getUsers(roleId);
		} catch (RemoteException e) {
			logger.error(e);
			throw new WfException(e);
		}
	}

	public User[] getUsers(String roleId, String orgnizationUnitId) throws WfException {
		try {
			return rmiResourceProvider.getUsers(roleId,orgnizationUnitId);
		} catch (RemoteException e) {
			logger.error(e);
			throw new WfException(e);
		}
	}

	public Map getWorkerExtAttrs() throws WfException {
		try {
			return rmiResourceProvider.getWorkerExtAttrs();
		} catch (RemoteException e) {
			logger.error(e);
			throw new WfException(e);
		}
	}

	/**
	 * @return unit[]
	 * @throws WfException
	 */
	public OrgnizationUnit[] getOrgnizationUnits() throws WfException {
		try {
			return rmiResourceProvider.getOrgnizationUnits();
		} catch (RemoteException e) {
			logger.error(e);
			throw new WfException(e);
		}
	}
	
	/**
	 * @return List
	 */
	@Override
	public List getResourceMethodList() throws WfException {
		try {
			// Replaces the base class's empty list with the list supplied by the remote provider.
			return rmiResourceProvider.getResourceMethodList();
		} catch (RemoteException e) {
			logger.error(e);
			throw new WfException(e);
		}
	}

	/**
	 * There is no throws clause here, yet WfException is thrown below, which compiles only because
	 * it is unchecked.
	 */
	public String getParentOrgnization(String orgid) {
		try {
			return rmiResourceProvider.getParentOrgnization(orgid);
		} catch (RemoteException e) {
			logger.error(e);
			throw new WfException(e);
		}
		
	}

	public Role[] getRolesByUserId(String userId) {
		try {
			return rmiResourceProvider.getRolesByUserId(userId);
		} catch (RemoteException e) {
			logger.error(e);
			throw new WfException(e);
		}
	}
}
