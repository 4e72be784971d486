package com.pelletia.workflow.api.monitor;

import java.sql.Connection;

/**
 * <p>流程监控管理接口</p>
 */

public interface FlowMonitorManager {
	/**
	 * 获取配置数据
	 * @return
	 */
	public String getConfig();
	
	/**
	 * 重新初始化配置
	 * @return
	 */
	public boolean reInitConfig(String config);
	
	/**
	 * 获取数据库连接
	 * @return
	 */
	public Connection getConnection();
}
