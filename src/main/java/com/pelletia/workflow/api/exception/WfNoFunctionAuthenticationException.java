/*
 * WfException subclass with message, cause and combined constructors.
 */
package com.pelletia.workflow.api.exception;

/**
 * 没有功能验证异常类
 */
public class WfNoFunctionAuthenticationException extends WfException {
	private static final long serialVersionUID = -2475206226031797964L;

	public WfNoFunctionAuthenticationException(String message) {
		super(message);
	}

	public WfNoFunctionAuthenticationException(String message, Throwable cause) {
		super(message, cause);
	}

	public WfNoFunctionAuthenticationException(Throwable cause) {
		super(cause);
	}

	/**
	 * Falls back to ERROR:27; a WfNoDataAuthenticationException cause copies ERROR:26 into this
	 * exception.
	 */
	public String getErrorCode() {
		return this.ErrorCode == null ? "ERROR:27" : this.ErrorCode;
	}
}
