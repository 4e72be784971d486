/*
 * Server-side RMI object that passes remote calls on to one WAPIExt engine kept in a field.
 * connect asks the WorkflowService singleton to assemble an engine, keeps it and returns that
 * engine's session id. disconnect and invoke then use the kept engine, so connect must run first.
 * invoke finds a WAPIExt method by name and parameter types and calls it through reflection; every
 * failure is logged and comes back as a WfException.
 */
package com.pelletia.workflow.api.client.rmi;

import com.pelletia.workflow.WorkflowService;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.core.WAPIExt;
import com.pelletia.workflow.logging.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * API远程接口实现类
 * 
 */
public class RMIEngineImpl extends UnicastRemoteObject implements RMIEngine {
	private static final long serialVersionUID = 269719184709725406L;

	/**
	 * API扩展接口
	 */
	private WAPIExt wapiExt;

	private static Logger logger = Logger
			.getLogger("com.pelletia.workflow.api.client.rmi.RMIEngineImpl");

	/**
	 * 构造函数
	 * 
	 * @throws RemoteException
	 */
	public RMIEngineImpl() throws RemoteException {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelletia.workflow.api.client.rmi.RMIEngine#connect(com.pelletia.workflow
	 * .api.WfConnectInfo)
	 */
	public String connect(WfConnectInfo connectInfo) throws WfConnectException,
			RemoteException {
		try {
			WorkflowService service = WorkflowService.getInstance();
			// Each connect replaces the shared wapiExt, so all later calls on this remote object,
			// from any client, reach the engine assembled most recently.
			wapiExt = service.assembleEngine();
			return wapiExt.connect(connectInfo);
		} catch (WfException e) {
			e.printStackTrace();

			logger.error(new String[] { "Error.EngineConnect", e.getMessage() });

			// WfException passes through unchanged; the next handler wraps any other exception in
			// a new WfException.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();

			logger.error(new String[] { "Error.EngineConnect", e.getMessage() });

			throw new WfException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelletia.workflow.api.client.rmi.RMIEngine#disconnect(java.lang.String)
	 */
	public void disconnect(String sessionId) throws WfConnectException,
			RemoteException {
		try {
			wapiExt.disconnect(sessionId);
		} catch (WfException e) {
			e.printStackTrace();

			logger.error(new String[] { "Error.EngineDisconnect",
					e.getMessage() });

			throw e;
		} catch (Exception e) {
			e.printStackTrace();

			logger.error(new String[] { "Error.EngineDisconnect",
					e.getMessage() });

			throw new WfException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// The hash is taken from the engine, so it is only usable after connect has set wapiExt.
		return wapiExt.hashCode();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelletia.workflow.api.client.rmi.RMIEngine#invoke(java.lang.String,
	 * java.lang.Object[], java.lang.Class[])
	 */
	public Object invoke(String method, Object[] args, Class[] classes)
			throws WfException, RemoteException {
		try {
			// getMethod finds only public WAPIExt methods whose parameter types equal the given
			// classes exactly. A lookup miss lands in the generic handler below.
			Method m = WAPIExt.class.getMethod(method, classes);
			Object o = m.invoke(wapiExt, args);

			return o;
		} catch (InvocationTargetException e) {
			e.printStackTrace();

			logger.error(e.getMessage(), e);

			// The engine method's own exception is the cause of the InvocationTargetException, and
			// it stays in the cause chain of the WfException.
			throw new WfException(e.getMessage(), e);
		} catch (Exception e) {
			e.printStackTrace();

			logger.error(new String[] { "Error.InvokeMethod", "$V" + method,
					"Error.Error", e.getMessage() });

			throw new WfException(e);
		}
	}
}
