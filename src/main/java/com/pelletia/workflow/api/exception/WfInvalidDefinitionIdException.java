/*
 * Extends WfException directly, so a catch for WfInvalidObjectException will not intercept it.
 */
package com.pelletia.workflow.api.exception;

/**
 * 不可能的定义Id抛出的异常
 */
public class WfInvalidDefinitionIdException extends WfException {
	private static final long serialVersionUID = 6551981634993935177L;

	public WfInvalidDefinitionIdException(Throwable cause) {
		super(cause);
	}

	public WfInvalidDefinitionIdException(String message, Throwable cause) {
		super(message, cause);
	}

	public WfInvalidDefinitionIdException(String message) {
		super(message);
	}

	/**
	 * ERROR:16 applies only while no code has been set; a wrapped WfException cause sets ERROR:08
	 * here instead.
	 */
	public String getErrorCode() {
		return this.ErrorCode == null ? "ERROR:16" : this.ErrorCode;
	}
}
