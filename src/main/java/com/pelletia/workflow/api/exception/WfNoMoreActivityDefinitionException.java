/*
 * Subclass of WfNoMoreDataException, so handlers for that class or WfException also catch it.
 */
package com.pelletia.workflow.api.exception;

/**
 * 活动定义不可修改之异常
 */
public class WfNoMoreActivityDefinitionException extends WfNoMoreDataException {
	private static final long serialVersionUID = 6184911033877011261L;

	public WfNoMoreActivityDefinitionException(String message) {
		super(message);
	}

	public WfNoMoreActivityDefinitionException(String message, Throwable cause) {
		super(message, cause);
	}

	public WfNoMoreActivityDefinitionException(Throwable cause) {
		super(cause);
	}

	/**
	 * Replaces the parent's ERROR:33 with ERROR:29; a message "ERROR:31 dup" still stores
	 * ERROR:31.
	 */
	public String getErrorCode() {
		return this.ErrorCode == null ? "ERROR:29" : this.ErrorCode;
	}
}
