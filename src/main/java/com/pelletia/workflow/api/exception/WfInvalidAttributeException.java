/*
 * WfInvalidObjectException subclass whose three constructors forward unchanged.
 */
package com.pelletia.workflow.api.exception;

/**
 * 不可用的属性类
 */
public class WfInvalidAttributeException extends WfInvalidObjectException {
	private static final long serialVersionUID = 7780046990082658329L;

	public WfInvalidAttributeException(String message) {
		super(message);
	}

	public WfInvalidAttributeException(String message, Throwable cause) {
		super(message, cause);
	}

	public WfInvalidAttributeException(Throwable cause) {
		super(cause);
	}

	/**
	 * Replaces ERROR:18 with ERROR:14, used while ErrorCode is null; a message such as "ERROR:33
	 * gone" stores "ERROR:33" instead.
	 */
	public String getErrorCode() {
		return this.ErrorCode == null ? "ERROR:14" : this.ErrorCode;
	}
}
