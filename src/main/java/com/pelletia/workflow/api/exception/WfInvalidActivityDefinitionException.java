/*
 * WfInvalidObjectException subclass, so catching WfInvalidObjectException also catches it; it
 * replaces the parent's ERROR:18 default with ERROR:11.
 */
package com.pelletia.workflow.api.exception;

/**
 * 不正确的活动异常
 */
public class WfInvalidActivityDefinitionException extends WfInvalidObjectException {
	private static final long serialVersionUID = 103320583804761047L;

	public WfInvalidActivityDefinitionException(String message) {
		super(message);
	}

	public WfInvalidActivityDefinitionException(String message, Throwable cause) {
		super(message, cause);
	}

	public WfInvalidActivityDefinitionException(Throwable cause) {
		super(cause);
	}

	/**
	 * Falls back to ERROR:11 only when no code came from the message, a wrapped
	 * NestableRuntimeException cause or setErrorCode.
	 */
	public String getErrorCode() {
		return this.ErrorCode == null ? "ERROR:11" : this.ErrorCode;
	}
}
