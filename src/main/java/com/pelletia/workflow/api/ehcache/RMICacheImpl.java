/*
 * Server-side RMI object that passes each RMICache call to the CacheUtil singleton in its own JVM.
 * The super constructor exports the instance, so it is ready for remote calls once built. Its
 * results and failures reach RMICacheClient over the wire.
 */
package com.pelletia.workflow.api.ehcache;

import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.ehcache.CacheUtil;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;

public class RMICacheImpl extends UnicastRemoteObject implements RMICache {

	private static final long serialVersionUID = -7443087788983634063L;

	/**
	 * Exporting through UnicastRemoteObject can fail, which is why the constructor declares
	 * RemoteException.
	 */
	public RMICacheImpl() throws RemoteException {
		super();
	}

	public List listActivityTasks(String aId) throws RemoteException {
		List eles = new ArrayList();
		try {
			eles = CacheUtil.getInstance().listActivityTasks(aId);
		} catch (WfException e) {
			// Wrapping the exception adds nothing more than a cause; it is not turned into a
			// RemoteException.
			throw new WfException(e);
		}
		return eles;
	}

	public List listAppTasks(String performer) throws RemoteException {
		List eles = new ArrayList();
		try {
			eles = CacheUtil.getInstance().listAppTasks(performer);
		} catch (WfException e) {
			throw new WfException(e);
		}
		return eles;
	}

	public void printCache(int level) throws RemoteException {
		CacheUtil.getInstance().printMyself(level);
	}

	public void initAllRunningProcess() {
		CacheUtil.getInstance().initAllRunningProcess();
	}
}
