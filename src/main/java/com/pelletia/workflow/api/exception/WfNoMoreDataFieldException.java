/*
 * WfNoMoreDataException subclass built from a message only, defaulting to ERROR:34 unless the
 * message begins with a code.
 */
package com.pelletia.workflow.api.exception;

/**
 * 已经有数据域之异常类
 */
public class WfNoMoreDataFieldException extends WfNoMoreDataException {
	private static final long serialVersionUID = 9151486515502601492L;

	public WfNoMoreDataFieldException(String message) {
		super(message);
	}
	public String getErrorCode() {
		return this.ErrorCode == null ? "ERROR:34" : this.ErrorCode;
	}
}
