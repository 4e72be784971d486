/*
 * Workflow exception whose constructors all forward to WfException.
 */
package com.pelletia.workflow.api.exception;

/**
 * 工作流各种事件（设置、第三方变量等）限制抛出的异常
 */
public class WfExecuteLimitEventException extends WfException {
	private static final long serialVersionUID = 153286308990454547L;

	public WfExecuteLimitEventException(String message) {
		super(message);
	}

	public WfExecuteLimitEventException(String message, Throwable cause) {
		super(message, cause);
	}

	public WfExecuteLimitEventException(Throwable cause) {
		super(cause);
	}
	
	/**
	 * Wrapping a WfConnectException("timeout") copies its code, giving the message "timeout" and
	 * code ERROR:07 rather than ERROR:09.
	 */
	public String getErrorCode(){
		return this.ErrorCode==null?"ERROR:09":this.ErrorCode;
	}
}
