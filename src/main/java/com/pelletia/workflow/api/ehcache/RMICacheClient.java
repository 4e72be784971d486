/*
 * Reaches a remote RMICache through Java RMI and offers it as a WfCacheClient. Host, port and
 * service name are set through the setters, then init must run to look up the remote stub; until
 * then cache is null and every operation fails. Each call goes straight to the stub, with
 * RemoteException wrapped in an unchecked WfException.
 */
package com.pelletia.workflow.api.ehcache;

import com.pelletia.workflow.api.WfCacheClient;
import com.pelletia.workflow.api.exception.WfException;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.List;

/**
 * 
 * 在远程通过RMI调用缓存
 *
 */
public class RMICacheClient implements WfCacheClient {

	private String hostUrl;

	private String hostPort;

	private String serviceName;

	private RMICache cache;

	public void init() throws MalformedURLException, RemoteException,
			NotBoundException {
		// The lookup name has the form //host:port/service; for example hostUrl "h", hostPort
		// "1099" and serviceName "cache" give "//h:1099/cache".
		StringBuilder nameURL = new StringBuilder("//");
		nameURL.append(hostUrl).append(":").append(hostPort).append("/")
				.append(serviceName);

		// Naming.lookup returns a proxy for whatever object is bound under that name; the cast
		// fails with ClassCastException if that object is not an RMICache.
		cache = (RMICache) Naming.lookup(nameURL.toString());

	}

	private RMICache getRMICache() {
		return cache;
	}

	public String getHostPort() {
		return hostPort;
	}

	public void setHostPort(String hostPort) {
		this.hostPort = hostPort;
	}

	public String getHostUrl() {
		return hostUrl;
	}

	public void setHostUrl(String hostUrl) {
		this.hostUrl = hostUrl;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	/**
	 * 按照ACTIVITYID列出该活动的正在执行的所有工作项
	 */
	public List listActivityTasks(String actInstId) throws Exception {
		try {
			return getRMICache().listActivityTasks(actInstId);
		} catch (RemoteException e) {
			// Only RemoteException is wrapped; a WfException raised on the server side reaches the
			// caller through RMI in whatever form the RMI runtime delivers it.
			throw new WfException(e);
		}

	}

	public List listAppTasks(String performer) throws Exception {
		try {
			return getRMICache().listAppTasks(performer);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}

	/**
	 * This method declares no checked exception, so the wrapped WfException can only be unchecked.
	 */
	public void printCache(int level) {
		try {
			getRMICache().printCache(level);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}

	public void initAllRunningProcess() {
		try {
			getRMICache().initAllRunningProcess();
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}

}
