/*
 * Workflow exception whose constructors pass through to WfException, keeping its code parsing.
 */
package com.pelletia.workflow.api.exception;

/**
 * 不可以跳转时的异常类
 */
public class WfCannotJumpException extends WfException {
	private static final long serialVersionUID = 5718410514383299799L;

	public WfCannotJumpException(String message) {
		super(message);
	}

	public WfCannotJumpException(String message, Throwable cause) {
		super(message, cause);
	}

	public WfCannotJumpException(Throwable cause) {
		super(cause);
	}

	/**
	 * In the two-argument constructor, a NestableRuntimeException cause's code overwrites any code
	 * parsed from the message.
	 */
	public String getErrorCode() {
		return this.ErrorCode == null ? "ERROR:06" : this.ErrorCode;
	}
}
