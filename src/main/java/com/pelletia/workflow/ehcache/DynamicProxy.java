/*
 * Forwards each call on a proxy to the wrapped real object. For method names that WorkflowEhCache
 * lists, it reads the property's old value, runs the call, then reports the old value and the
 * first argument to the cache. A call named getMyself returns the unwrapped object.
 */
package com.pelletia.workflow.ehcache;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * <p>Title:DynamicProxy </p>
 */
public class DynamicProxy implements InvocationHandler, Serializable {

	private static final long serialVersionUID = 1L;
	private Object realObject;
	private WorkflowEhCache cacheManger;

	public DynamicProxy() {

	}

	public DynamicProxy(Object obj, WorkflowEhCache cacheManger) {

		this.realObject = obj;
		this.cacheManger = cacheManger;
	}

	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {

		Object reObject = null;
		if (cacheManger.getMethodNames().contains(method.getName())) {

			// e.g. setParticipant -> Participant
			String propertyName = method.getName().substring(3);

			Object oldValue = cacheManger.getObjectProperty(propertyName,
					realObject);

			// The first argument is taken as the new value
			Object newValue = args[0];

			// The cache is told of a change only after the real call returns; an exception skips
			// the notification.
			reObject = invokeReal(method, args);

			cacheManger.objectValueChange(propertyName.substring(0, 1)
					.toLowerCase()
					+ propertyName.substring(1), realObject, oldValue, newValue);
		} else {
			if ("getMyself".equals(method.getName())) {

				return realObject;
			}

			reObject = invokeReal(method, args);
		}

		return reObject;
	}

	private Object invokeReal(Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(realObject, args);
		} catch (InvocationTargetException e) {
			// The target's own exception is rethrown instead of the reflection wrapper.
			throw e.getCause();
		}
	}
}
