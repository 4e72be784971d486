/*
 * Workflow exception whose codes and messages come from WfException and NestableRuntimeException.
 */
package com.pelletia.workflow.api.exception;

/**
 * 工作流参与者没有在分配前获取到指定属性抛出的异常
 */
public class WfAttributeAssignExcepton extends WfException {
	private static final long serialVersionUID = 4423513711348662085L;

	public WfAttributeAssignExcepton(String msg) {
		super(msg);
	}

	public WfAttributeAssignExcepton(Throwable cause) {
		super(cause);
	}

	public WfAttributeAssignExcepton(String msg, Throwable cause) {
		super(msg, cause);
	}

	/**
	 * A message "ERROR:12 bad" stores "ERROR:12", so getMessage gives "ERROR:12 bad" rather than
	 * using the ERROR:05 default.
	 */
	public String getErrorCode() {
		return this.ErrorCode == null ? "ERROR:05" : this.ErrorCode;
	}
}
