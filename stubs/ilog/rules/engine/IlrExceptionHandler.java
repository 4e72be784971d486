/*
 * Stand-in for ILOG JRules (ilog.rules.*), a commercial rule engine that no registry serves.
 * Only what IlogRuleInvocationToolAgent and AsynchronousInvocationToolAgent call is here.
 */
package ilog.rules.engine;

public interface IlrExceptionHandler {

	/** Returns false to treat the failure as a false outcome; may rethrow it. */
	boolean handleException(IlrUserRuntimeException ex);
}
