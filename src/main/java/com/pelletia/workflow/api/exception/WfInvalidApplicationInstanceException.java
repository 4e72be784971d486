/*
 * WfInvalidObjectException subclass built from a message alone; its code comes from an "ERROR:NN"
 * prefix or defaults to ERROR:13.
 */
package com.pelletia.workflow.api.exception;

/**
 * 流程实例不初始化抛出的异常
 */
public class WfInvalidApplicationInstanceException extends WfInvalidObjectException {
	private static final long serialVersionUID = -4230593431864286044L;

	public WfInvalidApplicationInstanceException(String msg) {
		super(msg);
	}

	public String getErrorCode(){
		return this.ErrorCode==null?"ERROR:13":this.ErrorCode;
	}
}
