package com.pelletia.workflow.api.scheduler;

import java.util.Map;

/**
 * 可视化项目执行时初始化的流程数据的Map
 */
public interface InitProcessContxtMap {
	/**
	 * 
	 * @return 返回流程数据的Map
	 */
	public Map getInitProcessContxtMap();
}
