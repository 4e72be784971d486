/*
 * Shared parent of the invalid-object exceptions; each subclass here overrides getErrorCode with
 * its own fallback.
 */
package com.pelletia.workflow.api.exception;

/**
 * 无效工作流对象时抛出的异常
 */
public class WfInvalidObjectException extends WfException {
	private static final long serialVersionUID = 5021974301948300594L;

	public WfInvalidObjectException(String message) {
		super(message);
	}

	public WfInvalidObjectException(String message, Throwable cause) {
		super(message, cause);
	}

	public WfInvalidObjectException(Throwable cause) {
		super(cause);
	}

	/**
	 * Fallback for direct instances; wrapping one of these in WfException copies ERROR:18 into the
	 * wrapper.
	 */
	public String getErrorCode() {
		return this.ErrorCode == null ? "ERROR:18" : this.ErrorCode;
	}
}
