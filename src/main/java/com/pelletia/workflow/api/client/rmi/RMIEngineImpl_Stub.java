/*
 * Client-side proxy for RMIEngine that sends connect, disconnect and invoke through a RemoteRef to
 * the remote object. The three Method objects are resolved once, when the class loads. Each call
 * passes its Method, its arguments packed in an Object array and a fixed method hash to
 * ref.invoke. Results are cast to the declared return type. Runtime and remote exceptions pass
 * through, and any other exception comes back wrapped in UnexpectedException.
 */
package com.pelletia.workflow.api.client.rmi;

import java.rmi.server.RemoteStub;

/**
 * @see RMIEngine
 */
public final class RMIEngineImpl_Stub extends RemoteStub implements RMIEngine,
		java.rmi.Remote {
	private static final long serialVersionUID = 2;

	/**
	 * Set in the static initializer; each one names the RMIEngine method that a call stands for.
	 */
	private static java.lang.reflect.Method $method_connect_0;
	private static java.lang.reflect.Method $method_disconnect_1;
	private static java.lang.reflect.Method $method_invoke_2;

	/**
	 * Cached Class objects, filled by the static initializer only when still null, so each class
	 * is loaded once.
	 */
	static Class rmiEngineClass;
	static Class wfConnectInfoClass;
	static Class stringClass;
	static Class objectArrayClass;
	static Class classArrayClass;

	static {
		try {
                $method_connect_0 = (rmiEngineClass != null ? rmiEngineClass: (rmiEngineClass = loadClass("com.pelletia.workflow.api.client.rmi.RMIEngine"))).getMethod("connect", new java.lang.Class[] { wfConnectInfoClass != null ? wfConnectInfoClass: (wfConnectInfoClass = loadClass("com.pelletia.workflow.api.WfConnectInfo")) });
                $method_disconnect_1 = (rmiEngineClass != null ? rmiEngineClass: (rmiEngineClass = loadClass("com.pelletia.workflow.api.client.rmi.RMIEngine"))).getMethod("disconnect", new java.lang.Class[] { stringClass != null ? stringClass: (stringClass = loadClass("java.lang.String")) });
                // Array types are loaded by their binary names, so invoke is looked up with
                // exactly (String, Object[], Class[]).
                $method_invoke_2 = (rmiEngineClass != null ? rmiEngineClass: (rmiEngineClass = loadClass("com.pelletia.workflow.api.client.rmi.RMIEngine"))).getMethod("invoke", new java.lang.Class[] { stringClass != null ? stringClass: (stringClass = loadClass("java.lang.String")), objectArrayClass != null ? objectArrayClass: (objectArrayClass = loadClass("[Ljava.lang.Object;")), classArrayClass != null ? classArrayClass: (classArrayClass = loadClass("[Ljava.lang.Class;")) });
            } catch (java.lang.NoSuchMethodException e) {
			// A missing method makes class initialization fail with an Error, so the whole stub
			// becomes unusable instead of failing on each call.
			throw new java.lang.NoSuchMethodError("stub class initialization failed");
		}
	}

	// constructors
	public RMIEngineImpl_Stub(java.rmi.server.RemoteRef ref) {
		// The RemoteRef kept by RemoteStub carries every call to the server.
		super(ref);
	}

	static Class loadClass(String name) {
		try {
			return java.lang.Class.forName(name);
		} catch (java.lang.ClassNotFoundException e) {
			// ClassNotFoundException becomes NoClassDefFoundError, an unchecked error that the
			// static initializer does not catch.
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}

	// methods from remote interfaces

	// implementation of connect(WfConnectInfo)
	public java.lang.String connect(
			com.pelletia.workflow.api.WfConnectInfo $param_WfConnectInfo_1)
			throws com.pelletia.workflow.api.exception.WfConnectException,
			java.rmi.RemoteException {
		try {
			// The long is the method-hash argument of RemoteRef.invoke; the single parameter goes
			// into a one-element array.
			Object $result = ref.invoke(this, $method_connect_0,
					new java.lang.Object[] { $param_WfConnectInfo_1 },
					2101047409018948448L);
			return ((java.lang.String) $result);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (java.lang.Exception e) {
			// Checked exceptions other than RemoteException are not rethrown as they are but
			// wrapped, with the original kept as the cause.
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	// implementation of disconnect(String)
	public void disconnect(java.lang.String $param_String_1)
			throws com.pelletia.workflow.api.exception.WfConnectException,
			java.rmi.RemoteException {
		try {
			ref.invoke(this, $method_disconnect_1,
					new java.lang.Object[] { $param_String_1 },
					1113063878920970388L);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	// implementation of invoke(String, Object[], Class[])
	public java.lang.Object invoke(java.lang.String $param_String_1, java.lang.Object[] $param_arrayOf_Object_2, java.lang.Class[] $param_arrayOf_Class_3)
			throws com.pelletia.workflow.api.exception.WfException,
			java.rmi.RemoteException {
		try {
			// The order of the arguments in the array must match the parameter order of the Method
			// resolved for invoke.
			Object $result = ref.invoke(this, $method_invoke_2, new java.lang.Object[] { $param_String_1, $param_arrayOf_Object_2, $param_arrayOf_Class_3 }, -5129533900136446350L);
			return ((java.lang.Object) $result);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}
}
