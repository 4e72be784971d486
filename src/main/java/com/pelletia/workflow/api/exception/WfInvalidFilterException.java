/*
 * WfInvalidObjectException subclass whose constructors all forward unchanged.
 */
package com.pelletia.workflow.api.exception;

/**
 * 不可用过滤器抛出的异常
 */
public class WfInvalidFilterException extends WfInvalidObjectException {
	private static final long serialVersionUID = -1858843894743019171L;

	public WfInvalidFilterException(String message) {
		super(message);
	}

	public WfInvalidFilterException(String message, Throwable cause) {
		super(message, cause);
	}

	public WfInvalidFilterException(Throwable cause) {
		super(cause);
	}

	/**
	 * Overrides the parent's ERROR:18 fallback with ERROR:17; codes parsed from the message or
	 * copied from a cause still win.
	 */
	public String getErrorCode() {
		return this.ErrorCode == null ? "ERROR:17" : this.ErrorCode;
	}
}
