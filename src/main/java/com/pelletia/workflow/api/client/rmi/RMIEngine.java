package com.pelletia.workflow.api.client.rmi;

import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote entry point for the engine. Every engine API call goes through invoke by method name and
 * parameter types, so adding API methods does not change this interface or its stub.
 */
public interface RMIEngine extends Remote {
	/**
	 * 调用工作流引擎的API
	 * 
	 * @param methodName
	 *            方法名
	 * @param parameters
	 *            调用API的参数
	 * @param classes
	 *            调用API的参数类型
	 * @return 调用API的返回值
	 * @throws WfException
	 * @throws RemoteException
	 */
	public Object invoke(String methodName, Object[] parameters, Class[] classes)
			throws WfException, RemoteException;

	/**
	 * 连接
	 * 
	 * @param connectInfo
	 *            连接信息
	 * @return sessionId
	 * @throws WfConnectException
	 * @throws RemoteException
	 */
	public String connect(WfConnectInfo connectInfo) throws WfConnectException,
			RemoteException;

	/**
	 * 断开连接
	 * 
	 * @param sessionId
	 *            会话ID
	 * @throws WfConnectException
	 * @throws RemoteException
	 */
	public void disconnect(String sessionId) throws WfConnectException,
			RemoteException;
}
