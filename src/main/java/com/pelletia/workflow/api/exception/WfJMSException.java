/*
 * Workflow exception with default code ERROR:24, built on WfException.
 */
package com.pelletia.workflow.api.exception;

/**
 * 工作流遇到消息异常时的类
 */
public class WfJMSException extends WfException {
	private static final long serialVersionUID = -8294300147196853819L;

	public WfJMSException(String message) {
		super(message);
	}

	public WfJMSException(String message, Throwable cause) {
		super(message, cause);
	}

	public WfJMSException(Throwable cause) {
		super(cause);
	}

	/**
	 * A cause that is not a NestableRuntimeException leaves ErrorCode null, so ERROR:24 is used.
	 */
	public String getErrorCode() {
		return this.ErrorCode == null ? "ERROR:24" : this.ErrorCode;
	}
}
