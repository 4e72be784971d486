package com.pelletia.workflow.api.time;

import java.sql.Timestamp;

/**
 * 执行超时任务的时间的接口
 */
public interface TimeManager {
	/**
	 * 
	 * @return 返回Timestamp的系统时间点
	 */
	public Timestamp getCurrentTimeStamp();

}
