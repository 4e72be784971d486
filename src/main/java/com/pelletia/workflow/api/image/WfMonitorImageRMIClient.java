/*
 * Passes workflow image requests on to a remote RMIImageUtil that is looked up in the RMI
 * registry. After the host, port and service name are set, init must run to fetch the remote
 * object; until then imageUtil is null and every other method throws a NullPointerException.
 * connect stores the session id the server returns in SessionUtil, each request sends that id
 * back, and disconnect ends the session and clears it. A RemoteException is wrapped in
 * WfConnectException for connect and disconnect, and in WfException for every other call.
 */
package com.pelletia.workflow.api.image;

import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.util.SessionUtil;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

public class WfMonitorImageRMIClient implements WfImageClient {
	private String hostUrl;
	private String hostPort;
	private String serviceName;
	private RMIImageUtil imageUtil;

	public WfMonitorImage getWfMonitorImage(String processInstanceId, WfMonitorImageConfiguration configuration) {
		try {
			// The request carries whatever session id SessionUtil holds at the moment, which is
			// normally the one stored by the last connect.
			return getImageUtil().getWfMonitorImage(SessionUtil.getSessionId(), processInstanceId, configuration);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}

	public void init() throws MalformedURLException, RemoteException, NotBoundException {
		// Builds a registry name with no scheme: host "localhost", port "1099" and service "image"
		// give "//localhost:1099/image". Naming.lookup throws MalformedURLException for a badly
		// formed name and NotBoundException if nothing is bound under it.
		StringBuilder sb = new StringBuilder("//").append(hostUrl).append(":").append(hostPort).append("/").append(serviceName);
		imageUtil = (RMIImageUtil) Naming.lookup(sb.toString());
	}

	public WfMonitorImage getWfMonitorImage(String processInstanceId, String blockId, WfMonitorImageConfiguration configuration) {
		try {
			return getImageUtil().getWfMonitorImage(SessionUtil.getSessionId(), processInstanceId, blockId, configuration);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}

	public WfMonitorImage getWfMonitorImage(String processInstanceId, String blockId) {
		try {
			return getImageUtil().getWfMonitorImage(SessionUtil.getSessionId(), processInstanceId, blockId);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}

	public WfMonitorImage getWfMonitorImage(String processInstanceId) {
		try {
			return getImageUtil().getWfMonitorImage(SessionUtil.getSessionId(),processInstanceId);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}

	/**
	 * Returns null until init has run.
	 */
	private RMIImageUtil getImageUtil() {
		return imageUtil;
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

	public void connect(WfConnectInfo connectInfo) throws WfConnectException {
		try {
			// The returned id is stored only after the remote call succeeds; on a RemoteException
			// the previous id stays in SessionUtil.
			String sessionId = getImageUtil().connect(connectInfo);
			SessionUtil.setSessionId(sessionId);
		} catch (RemoteException e) {
			throw new WfConnectException(e);
		}
	}

	public void disconnect() throws WfConnectException {
		try {
			// The id is cleared only after the server accepts the disconnect; if the call throws,
			// the old id stays in SessionUtil.
			getImageUtil().disconnect(SessionUtil.getSessionId());
			SessionUtil.setSessionId(null);
		} catch (RemoteException e) {
			throw new WfConnectException(e);
		}
	}

	public WfMonitorImage getBlockActDefImage(String processModelId, String blockActDefId) {
		try {
			return getImageUtil().getBlockActDefImage(SessionUtil.getSessionId(), processModelId, blockActDefId);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}

	public WfMonitorImage getProcessDefImage(String processModelId) {
		try {
			return getImageUtil().getProcessDefImage(SessionUtil.getSessionId(), processModelId);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}


	public WfMonitorImage getProcessDefImage(String processModelId, boolean isShowExpression) {
		try {
			return getImageUtil().getProcessDefImage(SessionUtil.getSessionId(), processModelId, isShowExpression);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}

	/**
	 * isHistory is passed on unchanged, while the overloads without it call a separate remote
	 * method instead of passing false.
	 */
	public WfMonitorImage getWfMonitorImage(String processInstanceId, WfMonitorImageConfiguration configuration,boolean isHistory) {
		try {
			return getImageUtil().getWfMonitorImage(SessionUtil.getSessionId(), processInstanceId, configuration,isHistory);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}

	public WfMonitorImage getWfMonitorImage(String processInstanceId, String blockId,WfMonitorImageConfiguration configuration, boolean isHistory) {
		try {
			return getImageUtil().getWfMonitorImage(SessionUtil.getSessionId(), processInstanceId, blockId, configuration,isHistory);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}
	public WfMonitorImage getWfMonitorImage(String processInstanceId,String blockId,boolean isHistory) {
		try{return getImageUtil().getWfMonitorImage(SessionUtil.getSessionId(), processInstanceId,blockId,isHistory);
		}catch(RemoteException e){throw new WfException(e);}
	}
	public WfMonitorImage getWfMonitorImage(String processInstanceId,boolean isHistory) {
		try{return getImageUtil().getWfMonitorImage(SessionUtil.getSessionId(),processInstanceId,isHistory);
		}catch(RemoteException e){throw new WfException(e);}
	}
	public WfMonitorImage getProcessModelDefImage(String modelId){
		try{return getImageUtil().getProcessModelDefImage(SessionUtil.getSessionId(),modelId);
		}catch(RemoteException e){throw new WfException(e);}
	}
}
