/*
 * Supplies the workflow engine's current time from the local system clock, converted to a SQL
 * Timestamp.
 */
package com.pelletia.workflow.examples.time;

import com.pelletia.workflow.api.time.TimeManager;

import java.sql.Timestamp;


public class AppTimeManager implements TimeManager {

	@Override
	public Timestamp getCurrentTimeStamp() {

		//下面为演示时间获取代码，app使用自己的时间修改下面代码
		return new Timestamp(System.currentTimeMillis());
	}

}
