/*
 * Supplies the current timestamp by delegating to a TimeManager bean fetched from WorkflowConfig
 * once at class load.
 */
package com.pelletia.workflow.util;

import com.pelletia.workflow.api.time.TimeManager;

import java.sql.Timestamp;

public class TimeUtil {
	public static TimeManager timeManager = (TimeManager) WorkflowConfig.getBean("timeManager");

	
	public static Timestamp getCurrentTimeStamp() {
		return timeManager.getCurrentTimeStamp();
	}
}
