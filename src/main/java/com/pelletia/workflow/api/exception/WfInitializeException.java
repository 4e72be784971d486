/*
 * Workflow exception with default code ERROR:10; its constructors delegate to WfException.
 */
package com.pelletia.workflow.api.exception;

/**
 * 工作流实例化抛出的异常类
 */
public class WfInitializeException extends WfException {
	private static final long serialVersionUID = -3348934916238670216L;

	public WfInitializeException(String message) {
		super(message);
	}

	public WfInitializeException(String message, Throwable cause) {
		super(message, cause);
	}

	public WfInitializeException(Throwable cause) {
		super(cause);
	}

	/**
	 * The cause-only constructor takes the message from cause.getMessage(), with any leading code
	 * stripped, so a null cause throws NullPointerException.
	 */
	public String getErrorCode() {
		return this.ErrorCode == null ? "ERROR:10" : this.ErrorCode;
	}
}
