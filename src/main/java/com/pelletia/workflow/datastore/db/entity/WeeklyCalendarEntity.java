/*
 * Keeps a calendar's weekday setting, holding the update time as text so it can be set from a
 * Timestamp or a string and read back as a Timestamp.
 */
package com.pelletia.workflow.datastore.db.entity;

import com.pelletia.workflow.core.instance.WeeklyCalendar;
import com.pelletia.workflow.util.StringUtil;
import com.pelletia.workflow.util.TimeAndStr;

import java.sql.Timestamp;

/**
 * Persistent working-weekday setting of a calendar, linked to it through calendarId.
 */
public class WeeklyCalendarEntity implements WeeklyCalendar {
	private Long id;
	private Long calendarId;
	/**
	 * Stored as text by both setter forms; each getUpdateTime call trims and parses it again.
	 */
	private String updateTime;
	private String week;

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

	public Timestamp getUpdateTime() {
		return TimeAndStr.StringToTime(StringUtil.trim(updateTime));
	}

	public void setUpdateTime(Timestamp updateTime) {
		this.updateTime = TimeAndStr.TimeToString(updateTime);
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Trimmed on read, so stored padding never reaches callers.
	 */
	public String getWeek() {
		return StringUtil.trim(week);
	}

	public void setWeek(String week) {
		this.week = week;
	}
}
