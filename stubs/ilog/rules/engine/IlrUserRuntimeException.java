/*
 * Stand-in for ILOG JRules (ilog.rules.*), a commercial rule engine that no registry serves.
 * Only what IlogRuleInvocationToolAgent and AsynchronousInvocationToolAgent call is here.
 * An exception thrown by user code inside a rule's conditions or actions.
 */
package ilog.rules.engine;

public class IlrUserRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private boolean inConditions;

	public IlrUserRuntimeException(Throwable cause, boolean inConditions) {
		super(cause);
		this.inConditions = inConditions;
	}

	public boolean isInConditions() {
		return inConditions;
	}
}
