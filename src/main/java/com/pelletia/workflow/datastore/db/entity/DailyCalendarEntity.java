/*
 * Holds one working-hours window of a calendar: begin and end times, plus the dates between which
 * the window applies, all kept as strings. Each string getter trims through StringUtil, so stored
 * values keep any padding while callers see trimmed text. Only the update time is typed. It is
 * stored as text and converted through TimeAndStr when written from a Timestamp and again on every
 * read.
 */
package com.pelletia.workflow.datastore.db.entity;

import com.pelletia.workflow.core.instance.DailyCalendar;
import com.pelletia.workflow.util.StringUtil;
import com.pelletia.workflow.util.TimeAndStr;

import java.sql.Timestamp;

/**
 * Persistent working-hours window of a calendar, linked to it through calendarId.
 */
public class DailyCalendarEntity implements DailyCalendar {
	private Long id;
	private Long calendarId;
	private String beginTime;
	private String endTime;
	private String updateTime;
	private String validityStartDate;
	private String validityEndDate;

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
	 * Returned as text, not parsed. Comparing it with getEndTime, or checking that the window lies
	 * inside the validity dates, happens outside this class.
	 */
	public String getBeginTime() {
		return StringUtil.trim(beginTime);
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return StringUtil.trim(endTime);
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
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

	public String getValidityStartDate() {
		return StringUtil.trim(validityStartDate);
	}

	public void setValidityStartDate(String validityStartDate) {
		this.validityStartDate = validityStartDate;
	}

	public String getValidityEndDate() {
		return StringUtil.trim(validityEndDate);
	}

	public void setValidityEndDate(String validityEndDate) {
		this.validityEndDate = validityEndDate;
	}
}
