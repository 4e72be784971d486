/*
 * WfNoMoreDataException subclass whose three constructors pass straight through.
 */
package com.pelletia.workflow.api.exception;

/**
 * 工作流中不能再生成属性之异常
 */
public class WfNoMoreAttributeException extends WfNoMoreDataException {
	private static final long serialVersionUID = -9201076084046536675L;

	public WfNoMoreAttributeException(String message) {
		super(message);
	}

	public WfNoMoreAttributeException(String message, Throwable cause) {
		super(message, cause);
	}

	public WfNoMoreAttributeException(Throwable cause) {
		super(cause);
	}

	/**
	 * Returns ERROR:32 only while ErrorCode is null, so "x" reads back as "ERROR:32 x".
	 */
	public String getErrorCode() {
		return this.ErrorCode == null ? "ERROR:32" : this.ErrorCode;
	}
}
