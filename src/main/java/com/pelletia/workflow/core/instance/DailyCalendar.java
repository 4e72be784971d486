/*
 * Stores a daily time range for a calendar as begin and end time strings, valid between start and
 * end dates that are also strings, so any parsing or comparison of these values happens outside
 * this interface.
 */
package com.pelletia.workflow.core.instance;

import java.sql.Timestamp;

public interface DailyCalendar {

	Long getId();

	void setId(Long Id);

	Long getCalendarId();

	void setCalendarId(Long CalendarId);

	String getBeginTime();

	void setBeginTime(String BeginTime);

	String getEndTime();

	void setEndTime(String EndTime);

	Timestamp getUpdateTime();

	void setUpdateTime(Timestamp UpdateTime);

	void setUpdateTime(String UpdateTime);

	String getValidityStartDate();

	void setValidityStartDate(String ValidityStartDate);

	String getValidityEndDate();

	void setValidityEndDate(String ValidityEndDate);
}
