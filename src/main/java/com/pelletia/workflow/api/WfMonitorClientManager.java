/*
 * Eagerly created singleton that obtains a WfMonitorClient by JNDI. For type EJB,
 * getWfMonitorClient builds an InitialContext from params, looks up the jndi name and casts the
 * result; for any other type, null included, it returns null without reading params.
 */
package com.pelletia.workflow.api;

import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.logging.Logger;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.naming.InitialContext;

public class WfMonitorClientManager implements Serializable {
	private static final long serialVersionUID = -6208432799033635820L;

	public static final String SEVICE_TYPE_EJB = "EJB";

	private static Logger logger = Logger.getLogger("com.pelletia.workflow.api.WfMonitorClientManager");

	private static WfMonitorClientManager wfMonitorClientManager = new WfMonitorClientManager();

	public static WfMonitorClientManager getInstance() {
		return wfMonitorClientManager;
	}

	public WfMonitorClient getWfMonitorClient(String type, String jndi, Map params) {
		WfMonitorClient wfMonitorClient = null;
		if (SEVICE_TYPE_EJB.equals(type)) {
			Properties properties = new Properties();
			// params must be non-null for EJB, since it is iterated before the try.
			Iterator keys = params.keySet().iterator();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				String value = (String) params.get(key);
				// Null and empty values are skipped; keys and values must be Strings or the casts
				// throw.
				if (value != null && value.length() > 0) {
					properties.setProperty(key, value);
				}
			}
			try {
				InitialContext context = new InitialContext(properties);
				wfMonitorClient = (WfMonitorClient) context.lookup(jndi);
			} catch (Exception e) {
				e.printStackTrace();
				String errorString = logger.generateLocaleString(new String[] { "WfMonitorClientManager.GET_SERVICE_FAILED",
						e.getMessage() });
				logger.error(errorString);
				throw new WfException(errorString);
			}
		}
		return wfMonitorClient;
	}

}
