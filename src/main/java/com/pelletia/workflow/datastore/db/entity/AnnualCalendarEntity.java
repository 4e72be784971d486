/*
 * Holds one date entry of a calendar as a bean. The date and type strings are stored raw and
 * trimmed through StringUtil on every read. The update time lives in a single string field: both
 * setUpdateTime overloads write that field, and getUpdateTime converts it back through TimeAndStr.
 */
package com.pelletia.workflow.datastore.db.entity;

import com.pelletia.workflow.core.instance.AnnualCalendar;
import com.pelletia.workflow.util.StringUtil;
import com.pelletia.workflow.util.TimeAndStr;

import java.sql.Timestamp;

/**
 * Persistent calendar entry for one date, linked to its calendar through calendarId.
 */
public class AnnualCalendarEntity implements AnnualCalendar {
	private Long id;
	private Long calendarId;
	private String updateTime;
	private String date;
	private String type;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getCalendarId() {
		return calendarId;
	}

	public void setCalendarId(Long calendarId) {
		this.calendarId = calendarId;
	}

	/**
	 * Converts the stored text on each call, not when it is set. A value written through the
	 * String overload is therefore first converted here.
	 */
	public Timestamp getUpdateTime() {
		return TimeAndStr.StringToTime(StringUtil.trim(updateTime));
	}

	public void setUpdateTime(Timestamp updateTime) {
		this.updateTime = TimeAndStr.TimeToString(updateTime);
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getDate() {
		return StringUtil.trim(date);
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getType() {
		return StringUtil.trim(type);
	}

	public void setType(String type) {
		this.type = type;
	}
}
