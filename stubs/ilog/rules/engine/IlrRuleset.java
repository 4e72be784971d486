/*
 * Stand-in for ILOG JRules (ilog.rules.*), a commercial rule engine that no registry serves.
 * Only what IlogRuleInvocationToolAgent and AsynchronousInvocationToolAgent call is here.
 * A ruleset holds the archive entries the parser read; the stand-in interprets no rule language.
 */
package ilog.rules.engine;

import java.util.LinkedHashMap;
import java.util.Map;

public class IlrRuleset {

	private Map entries = new LinkedHashMap();

	public Map getEntries() {
		return entries;
	}
}
