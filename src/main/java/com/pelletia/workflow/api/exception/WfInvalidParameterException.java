/*
 * WfInvalidObjectException subclass whose constructors pass their arguments through unchanged.
 */
package com.pelletia.workflow.api.exception;

/**
 * 不可用参数异常
 */
public class WfInvalidParameterException extends WfInvalidObjectException {
	private static final long serialVersionUID = 5617507774133326525L;

	public WfInvalidParameterException(String message) {
		super(message);
	}

	public WfInvalidParameterException(String message, Throwable cause) {
		super(message, cause);
	}

	public WfInvalidParameterException(Throwable cause) {
		super(cause);
	}

	/**
	 * With ErrorCode null this gives ERROR:19, so a message "bad id" is reported by getMessage as
	 * "ERROR:19 bad id".
	 */
	public String getErrorCode() {
		return this.ErrorCode == null ? "ERROR:19" : this.ErrorCode;
	}
}
