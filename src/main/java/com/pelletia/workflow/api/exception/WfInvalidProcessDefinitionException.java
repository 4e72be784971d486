/*
 * WfInvalidObjectException subclass taking only a message, whose "ERROR:NN" prefix, if present,
 * overrides the ERROR:20 default.
 */
package com.pelletia.workflow.api.exception;

/**
 * 无效的流程定义异常
 */
public class WfInvalidProcessDefinitionException extends WfInvalidObjectException {
	private static final long serialVersionUID = 8168410720437046426L;

	public WfInvalidProcessDefinitionException(String msg) {
		super(msg);
	}

	public String getErrorCode() {
		return this.ErrorCode == null ? "ERROR:20" : this.ErrorCode;
	}
}
