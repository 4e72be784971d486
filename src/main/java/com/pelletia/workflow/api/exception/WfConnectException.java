/*
 * Workflow exception that reports ERROR:07 unless another code is supplied.
 */
package com.pelletia.workflow.api.exception;

/**
 * 工作流连接异常类
 */
public class WfConnectException extends WfException {
	private static final long serialVersionUID = -1673028106523926628L;

	public WfConnectException(String msg) {
		super(msg);
	}

	public WfConnectException(Throwable cause) {
		super(cause);
	}

	public WfConnectException(String msg, Throwable cause) {
		super(msg, cause);
	}

	/**
	 * A message with no "ERROR:" prefix leaves ErrorCode null, so "timeout" reads back as
	 * "ERROR:07 timeout".
	 */
	public String getErrorCode() {
		return this.ErrorCode == null ? "ERROR:07" : this.ErrorCode;
	}
}
