/*
 * WfInvalidObjectException subclass with message, cause and combined constructors.
 */
package com.pelletia.workflow.api.exception;

/**
 * 无效的流程实例
 */
public class WfInvalidProcessInstanceException extends WfInvalidObjectException {
	private static final long serialVersionUID = 4045837838526453578L;

	public WfInvalidProcessInstanceException(String message) {
		super(message);
	}

	public WfInvalidProcessInstanceException(String message, Throwable cause) {
		super(message, cause);
	}

	public WfInvalidProcessInstanceException(Throwable cause) {
		super(cause);
	}

	/**
	 * Yields ERROR:21 unless set; with both a message "ERROR:05 x" and a WfException cause, the
	 * cause's ERROR:08 wins.
	 */
	public String getErrorCode() {
		return this.ErrorCode == null ? "ERROR:21" : this.ErrorCode;
	}
}
