/*
 * WfException subclass built from a single string, whose optional "ERROR:NN" prefix overrides the
 * ERROR:28 default.
 */
package com.pelletia.workflow.api.exception;

/**
 * 活动指定的参与者没有得到辅助数据异常类
 */
public class WfNoInputException extends WfException {
	private static final long serialVersionUID = 3906501943517650901L;

	public WfNoInputException(String string) {
		super(string);
	}

	public String getErrorCode() {
		return this.ErrorCode == null ? "ERROR:28" : this.ErrorCode;
	}
}
