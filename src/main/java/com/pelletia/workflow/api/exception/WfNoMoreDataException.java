/*
 * Shared parent of the no-more exceptions; each subclass here overrides getErrorCode with its own
 * fallback.
 */
package com.pelletia.workflow.api.exception;

/**
 * 不再生成辅助数据类的异常
 */
public class WfNoMoreDataException extends WfException {
	private static final long serialVersionUID = -7473961194128615395L;

	public WfNoMoreDataException(String message) {
		super(message);
	}

	public WfNoMoreDataException(String message, Throwable cause) {
		super(message, cause);
	}

	public WfNoMoreDataException(Throwable cause) {
		super(cause);
	}

	/**
	 * ERROR:33 is the fallback for direct instances; a wrapper of one copies ERROR:33 from it.
	 */
	public String getErrorCode() {
		return this.ErrorCode == null ? "ERROR:33" : this.ErrorCode;
	}
}
