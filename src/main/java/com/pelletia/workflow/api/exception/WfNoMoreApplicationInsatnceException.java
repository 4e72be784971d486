/*
 * WfNoMoreDataException subclass, caught by handlers for that parent and for WfException.
 */
package com.pelletia.workflow.api.exception;

/**
 * 已经有应用实例之异常
 */
public class WfNoMoreApplicationInsatnceException extends WfNoMoreDataException {
	private static final long serialVersionUID = -2826558457707138394L;

	public WfNoMoreApplicationInsatnceException(String message) {
		super(message);
	}

	public WfNoMoreApplicationInsatnceException(String message, Throwable cause) {
		super(message, cause);
	}

	public WfNoMoreApplicationInsatnceException(Throwable cause) {
		super(cause);
	}

	/**
	 * Default ERROR:31; the cause-only constructor takes the cause's message minus any "ERROR:NN"
	 * prefix.
	 */
	public String getErrorCode() {
		return this.ErrorCode == null ? "ERROR:31" : this.ErrorCode;
	}
}
