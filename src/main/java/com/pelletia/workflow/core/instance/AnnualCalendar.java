/*
 * Holds one dated entry of a calendar, with its own id, a Long calendar id linking it to a
 * calendar, and a String date and type.
 */
package com.pelletia.workflow.core.instance;

import java.sql.Timestamp;

public interface AnnualCalendar {

	Long getId();

	void setId(Long Id);

	Long getCalendarId();

	void setCalendarId(Long CalendarId);

	Timestamp getUpdateTime();

	void setUpdateTime(Timestamp UpdateTime);

	void setUpdateTime(String UpdateTime);

	String getDate();

	void setDate(String date);

	String getType();

	void setType(String type);
}
