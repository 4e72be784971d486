/*
 * Each constructor passes its single argument unchanged to the matching WfException constructor.
 */
package com.pelletia.workflow.api.exception;

/**
 * 工具代理调用异常类
 */
public class ToolAgentGeneralException extends WfException {
	private static final long serialVersionUID = 1L;

	public ToolAgentGeneralException(String msg) {
		super(msg);
	}

	public ToolAgentGeneralException(Throwable cause) {
		super(cause);
	}
}
