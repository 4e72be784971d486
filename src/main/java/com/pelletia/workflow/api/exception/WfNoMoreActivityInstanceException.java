/*
 * WfNoMoreDataException subclass whose constructors forward unchanged to the parent.
 */
package com.pelletia.workflow.api.exception;

/**
 * 工作流不可以在新建一个活动类的异常
 */
public class WfNoMoreActivityInstanceException extends WfNoMoreDataException {
	private static final long serialVersionUID = -7257506502742255765L;

	public WfNoMoreActivityInstanceException(String message) {
		super(message);
	}

	public WfNoMoreActivityInstanceException(String message, Throwable cause) {
		super(message, cause);
	}

	public WfNoMoreActivityInstanceException(Throwable cause) {
		super(cause);
	}

	/**
	 * ERROR:30 appears only while ErrorCode is null; a cause of the same type copies its code.
	 */
	public String getErrorCode() {
		return this.ErrorCode == null ? "ERROR:30" : this.ErrorCode;
	}
}
