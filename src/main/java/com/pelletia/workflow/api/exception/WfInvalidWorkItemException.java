/*
 * WfInvalidObjectException subclass whose constructors forward to the parent unchanged.
 */
package com.pelletia.workflow.api.exception;

/**
 * 无效工作项 类
 */
public class WfInvalidWorkItemException extends WfInvalidObjectException {
	private static final long serialVersionUID = -1603060241873102430L;

	public WfInvalidWorkItemException(String message) {
		super(message);
	}

	public WfInvalidWorkItemException(String message, Throwable cause) {
		super(message, cause);
	}

	public WfInvalidWorkItemException(Throwable cause) {
		super(cause);
	}

	/**
	 * ERROR:22 is returned only when ErrorCode is null; setErrorCode("ERROR:01") later makes this
	 * return "ERROR:01".
	 */
	public String getErrorCode() {
		return this.ErrorCode == null ? "ERROR:22" : this.ErrorCode;
	}
}
