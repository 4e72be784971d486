/*
 * Subclass of WfInvalidObjectException that is caught by handlers for that parent and WfException.
 */
package com.pelletia.workflow.api.exception;

/**
 * 工作流中活动没被实例化
 */
public class WfInvalidActivityInstaneException extends WfInvalidObjectException {
	private static final long serialVersionUID = 6603888906107095867L;

	public WfInvalidActivityInstaneException(Throwable cause) {
		super(cause);
	}

	public WfInvalidActivityInstaneException(String message, Throwable cause) {
		super(message, cause);
	}

	public WfInvalidActivityInstaneException(String message) {
		super(message);
	}

	/**
	 * Its default ERROR:12 replaces ERROR:18, but "ERROR:19 x" stores ERROR:19 and getMessage
	 * returns "ERROR:19 x".
	 */
	public String getErrorCode() {
		return this.ErrorCode == null ? "ERROR:12" : this.ErrorCode;
	}
}
