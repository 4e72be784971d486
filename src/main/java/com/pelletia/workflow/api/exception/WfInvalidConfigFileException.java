/*
 * Subclass of WfInvalidObjectException whose constructors forward directly to the parent.
 */
package com.pelletia.workflow.api.exception;

/**
 * 抛出读取配置文件出错异常
 */
public class WfInvalidConfigFileException extends WfInvalidObjectException {
	private static final long serialVersionUID = -7781276366658290438L;

	public WfInvalidConfigFileException(String message) {
		super(message);
	}

	public WfInvalidConfigFileException(String message, Throwable cause) {
		super(message, cause);
	}

	public WfInvalidConfigFileException(Throwable cause) {
		super(cause);
	}
	
	/**
	 * Defaults to ERROR:46; the message "ERROR:07 missing" is stored as text "missing" with code
	 * ERROR:07.
	 */
	public String getErrorCode(){
		return this.ErrorCode==null?"ERROR:46":this.ErrorCode;
	}
}
