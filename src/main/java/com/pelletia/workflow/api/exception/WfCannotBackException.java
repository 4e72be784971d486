/*
 * Workflow exception with default code ERROR:47; each constructor defers to WfException.
 */
package com.pelletia.workflow.api.exception;

/**
 * 不可以返回时的异常类
 */
public class WfCannotBackException extends WfException {
	private static final long serialVersionUID = -4603132082244057069L;

	public WfCannotBackException(String msg) {
		super(msg);
	}

	public WfCannotBackException(String message, Throwable cause) {
		super(message, cause);
	}

	public WfCannotBackException(Throwable cause) {
		super(cause);
	}

	/**
	 * A cause that is a plain WfException copies its own default, so this returns ERROR:08, not
	 * ERROR:47.
	 */
	public String getErrorCode() {
		return this.ErrorCode == null ? "ERROR:47" : this.ErrorCode;
	}
}
