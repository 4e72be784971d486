package com.pelletia.workflow.api.client;

import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.resources.ResourceProvider;

/**
 * 此接口为客户端的远程代理接口
 * 
 */
public interface WfClientProxy {

	
	/**
	 * 远程代理调用接口
	 * 
	 * 该方法提供远程代理的统一调用接口，用于客户端的远程委托
	 * 
	 * @param resourceName 操作名称
	 * @param parameter 操作参数值列表
	 * @param parameterClass 操作参数类型列表
	 * @return 操作执行结果
	 * @throws WfException 工作流API层异常
	 */
    public Object invoke(String resourceName, Object[] parameter, Class[] parameterClass) throws WfException;

    /**
     * Opens a session with the engine; invoke relies on it having succeeded.
     */
    public void connect(WfConnectInfo connectInfo) throws WfConnectException;

    /**
     * Ends the session opened by connect.
     */
    public void disconnect() throws WfConnectException;

    /**
     * Obtained through the same remote call path as other operations.
     */
    public ResourceProvider getResourceProvider() throws WfException;
}
