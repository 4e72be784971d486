package com.pelletia.workflow.api.exception;

/**
 * 工作流请求监听异常类。
 */
public class WfListenerException extends WfException {
	private static final long serialVersionUID = 3600347679883909716L;

    /**
     * 构造函数
     * @param msg the detail message
     */
    public WfListenerException(String msg) {
        super(msg);
    }

    /**
     * 构造函数
     * @param cause the nested exception
     */
    public WfListenerException(Throwable cause) {
        super(cause);
    }

    /**
     * 构造函数
     * @param msg the detail message
     * @param cause the nested exception
     */
    public WfListenerException(String msg, Throwable cause) {
        super(msg, cause);
    }
    
    /**
     * Default code "ERROR:25". A message that starts with "ERROR:NN", or a nested
     * NestableRuntimeException, sets the code instead.
     */
    public String getErrorCode(){
    	return this.ErrorCode==null?"ERROR:25":this.ErrorCode;
    }
}
