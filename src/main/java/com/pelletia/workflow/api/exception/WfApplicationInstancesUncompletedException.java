package com.pelletia.workflow.api.exception;

/**
 * 流程实例存在未完成部分子流程抛出的异常
 */
public class WfApplicationInstancesUncompletedException extends WfException {
	private static final long serialVersionUID = 9079572234041974293L;

	/**
	 * Constructor
	 * 
	 * @param msg the detail message
	 */
	public WfApplicationInstancesUncompletedException(String msg) {
		super(msg);
	}

	/**
	 * Constructor
	 * 
	 * @param cause the nested exception
	 */
	public WfApplicationInstancesUncompletedException(Throwable cause) {
		super(cause);
	}

	/**
	 * Constructor
	 * 
	 * @param msg the detail message
	 * @param cause the nested exception
	 */
	public WfApplicationInstancesUncompletedException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public String getErrorCode() {
		return this.ErrorCode == null ? "ERROR:04" : this.ErrorCode;
	}
}
