package com.pelletia.workflow.api.exception;

/** 表示工作流相关异常的基类。
 */
public class WfException extends NestableRuntimeException {
	private static final long serialVersionUID = 6751388168010838333L;

	/**
	 * Codes kept as constants so callers can put them at the front of a message, for example
	 * "ERROR:42 ...".
	 */
	public static final String NOBRANCH = "ERROR:42"; // 缺少分支活动
	public static final String NOPERFORMER= "ERROR:43"; // 缺少参与者
	
	// 缺少关联或关联相应的数据域
	public static final String NORELATIVEDATAVALUE = "ERROR:44";
	
	/**
	 * Groups the three codes 42, 43 and 44; a public static array, so its elements can be changed
	 * by any caller.
	 */
	public static final String[] DOEXCEPTIONARRAY = {
		NOBRANCH, NOPERFORMER, NORELATIVEDATAVALUE
	};
	
    /**
     * 构造函数
     * @param msg the detail message
     */
    public WfException(String msg) {
        super(msg);
    }

    /**
     * 构造函数
     * @param cause the nested exception
     */
    public WfException(Throwable cause) {
        super(cause);
    }

    /**
     * 构造函数
     * @param msg the detail message
     * @param cause the nested exception
     */
    public WfException(String msg, Throwable cause) {
        super(msg, cause);
    }
    
    /**
     * Default code "ERROR:08" for any subclass that does not override this method.
     */
    public String getErrorCode(){
    	return this.ErrorCode==null?"ERROR:08":this.ErrorCode;
    }
}
