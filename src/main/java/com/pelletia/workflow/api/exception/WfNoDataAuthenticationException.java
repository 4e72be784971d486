/*
 * Workflow exception extending WfException directly, beside the other authentication exception
 * rather than beneath it.
 */
package com.pelletia.workflow.api.exception;

/**
 * 没有数据认证异常类
 */
public class WfNoDataAuthenticationException extends WfException {
	private static final long serialVersionUID = -947366707536209496L;

	public WfNoDataAuthenticationException(String message) {
		super(message);
	}

	public WfNoDataAuthenticationException(String message, Throwable cause) {
		super(message, cause);
	}

	public WfNoDataAuthenticationException(Throwable cause) {
		super(cause);
	}

	/**
	 * Used only while ErrorCode is null; "ERROR:15 denied" instead stores ERROR:15 with message
	 * text "denied".
	 */
	public String getErrorCode() {
		return this.ErrorCode == null ? "ERROR:26" : this.ErrorCode;
	}
}
