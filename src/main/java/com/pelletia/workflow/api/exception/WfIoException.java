/*
 * Workflow exception whose constructors pass through to WfException.
 */
package com.pelletia.workflow.api.exception;

/**
 * 工作流文件输出异常类
 */
public class WfIoException extends WfException {
	private static final long serialVersionUID = 175414773973361571L;

	public WfIoException(String msg) {
		super(msg);
	}

	public WfIoException(Throwable cause) {
		super(cause);
	}

	public WfIoException(String msg, Throwable cause) {
		super(msg, cause);
	}

	/**
	 * Default ERROR:23; the message "disk full" is reported by getMessage as "ERROR:23 disk full".
	 */
	public String getErrorCode() {
		return this.ErrorCode == null ? "ERROR:23" : this.ErrorCode;
	}
}
