/*
 * Extends WfException directly, not WfInvalidObjectException, so handlers for invalid objects do
 * not catch it.
 */
package com.pelletia.workflow.api.exception;

/**
 * 连接不能通过验证导致的异常类
 */
public class WfInvalidAuthenticationException extends WfException {
	private static final long serialVersionUID = 494501581254812105L;

	public WfInvalidAuthenticationException(Throwable cause) {
		super(cause);
	}

	public WfInvalidAuthenticationException(String message, Throwable cause) {
		super(message, cause);
	}

	public WfInvalidAuthenticationException(String message) {
		super(message);
	}

	/**
	 * ERROR:15 is the fallback; a NestableRuntimeException cause's code takes precedence, e.g.
	 * wrapping a WfIoException gives ERROR:23.
	 */
	public String getErrorCode() {
		return this.ErrorCode == null ? "ERROR:15" : this.ErrorCode;
	}
}
