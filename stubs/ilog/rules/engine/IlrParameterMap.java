/*
 * Stand-in for ILOG JRules (ilog.rules.*), a commercial rule engine that no registry serves.
 * Only what IlogRuleInvocationToolAgent and AsynchronousInvocationToolAgent call is here.
 * Ruleset parameters by name.
 */
package ilog.rules.engine;

import java.util.HashMap;
import java.util.Map;

public class IlrParameterMap {

	private Map map;

	public IlrParameterMap(Map map) {
		this.map = new HashMap(map);
	}

	public Map getMap() {
		return map;
	}
}
