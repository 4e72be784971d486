/*
 * Serializable session holding a map of application parameters, with put, get, remove, clear and
 * whole-map get and set methods shaped like java.util.Map's.
 */
package com.pelletia.workflow.api;

import java.io.Serializable;
import java.util.Map;

public interface WfSession extends Serializable {
	public Object putAppParam(Object key, Object value);

	public void putAllAppParams(Map map);

	public Object getAppParam(Object key);

	public Object removeAppParam(Object key);

	public void clearAppParamMap();

	public Map getAppParamMap();

	public void setAppParamMap(Map map);
}
