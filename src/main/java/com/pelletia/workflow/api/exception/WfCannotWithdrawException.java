/*
 * Workflow exception defaulting to ERROR:45; message and cause handling live in WfException.
 */
package com.pelletia.workflow.api.exception;

/**
 * 流程不可以撤消时的异常类
 */
public class WfCannotWithdrawException extends WfException {
	private static final long serialVersionUID = 7364218878479539757L;

	public WfCannotWithdrawException(String message) {
		super(message);
	}

	public WfCannotWithdrawException(String message, Throwable cause) {
		super(message, cause);
	}

	public WfCannotWithdrawException(Throwable cause) {
		super(cause);
	}

	/**
	 * ERROR:45 shows only while ErrorCode is null; setErrorCode or an "ERROR:NN" message prefix
	 * replaces it.
	 */
	public String getErrorCode() {
		return this.ErrorCode == null ? "ERROR:45" : this.ErrorCode;
	}
}
