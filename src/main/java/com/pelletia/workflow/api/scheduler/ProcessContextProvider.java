package com.pelletia.workflow.api.scheduler;

import java.util.Map;

/**
 * 提供所需的流程数据
 */
public interface ProcessContextProvider {
	/**
	 * 
	 * @return 返回流程数据的Map
	 */
	public Map getProcessContextProviderMap();
}
