/*
 * Stand-in for ILOG JRules (ilog.rules.*), a commercial rule engine that no registry serves.
 * Only what IlogRuleInvocationToolAgent and AsynchronousInvocationToolAgent call is here.
 * The stand-in runs no rules: execute hands back the ruleset parameters as they were set, so
 * in-and-out parameters keep their values and out parameters stay unset.
 */
package ilog.rules.engine;

import java.util.HashMap;

public class IlrContext {

	private IlrRuleset ruleset;

	private IlrExceptionHandler exceptionHandler;

	private IlrExceptionHandler ruleflowExceptionHandler;

	private IlrParameterMap parameters = new IlrParameterMap(new HashMap());

	public IlrContext(IlrRuleset ruleset) {
		this.ruleset = ruleset;
	}

	public void setExceptionHandler(IlrExceptionHandler exceptionHandler) {
		this.exceptionHandler = exceptionHandler;
	}

	public void setRuleflowExceptionHandler(IlrExceptionHandler ruleflowExceptionHandler) {
		this.ruleflowExceptionHandler = ruleflowExceptionHandler;
	}

	public void setParameters(IlrParameterMap parameters) {
		this.parameters = parameters;
	}

	public IlrParameterMap execute() {
		return new IlrParameterMap(parameters.getMap());
	}
}
