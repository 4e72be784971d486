/*
 * Final WfException subclass whose three constructors pass message and cause straight to the
 * parent.
 */
package com.pelletia.workflow.api.exception;

public final class TransactionException extends WfException {
	private static final long serialVersionUID = -7102782178531288986L;

	public TransactionException(String msg, Throwable nested) {
		super(msg, nested);
	}

	public TransactionException(Throwable nested) {
		super(nested);
	}

	public TransactionException(String msg) {
		super(msg);
	}

	/**
	 * Returns ERROR:03 only while ErrorCode is null, meaning neither the message nor a
	 * NestableRuntimeException cause supplied a code.
	 */
	public String getErrorCode() {
		return this.ErrorCode == null ? "ERROR:03" : this.ErrorCode;
	}
}
