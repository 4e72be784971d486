/*
 * One weekly entry of a calendar, linked by a Long calendar id, with the week held as a String and
 * an update time that can be set as a Timestamp or a String.
 */
package com.pelletia.workflow.core.instance;

import java.sql.Timestamp;

public interface WeeklyCalendar {

	Long getId();

	void setId(Long Id);

	Long getCalendarId();

	void setCalendarId(Long CalendarId);

	Timestamp getUpdateTime();

	void setUpdateTime(Timestamp UpdateTime);

	void setUpdateTime(String UpdateTime);

	String getWeek();

	void setWeek(String week);
}
