/*
 * Carries one daily working window of a calendar and its validity period, all as strings. Id and
 * update time are fixed by the full constructor, and the other fields have setters. Nothing is
 * parsed or compared here, so a begin after the end, or a start date after the end date, is stored
 * as given.
 */
package com.pelletia.workflow.api.impl;

import com.pelletia.workflow.api.WfDailyCalendar;

import java.sql.Timestamp;
import java.util.Date;

/**
 * A daily working window of a calendar ("HH:mm:ss" begin and end), valid between two dates.
 */
public class WfDailyCalendarImpl implements WfDailyCalendar {
	private static final long serialVersionUID = 6313713871932545427L;
	private Long id;
	private Long calendarId;
	private String beginTime;
	private String endTime;
	private Timestamp updateTime;
	/**
	 * Both validity dates stay null when the bean is built with the empty constructor.
	 */
	private String validityStartDate;
	private String validityEndDate;

	public WfDailyCalendarImpl() {
	}

	/**
	 * beginTime/endTime and validityStartDate/validityEndDate are adjacent String pairs, so
	 * swapping either pair still compiles and is stored silently.
	 */
	public WfDailyCalendarImpl(Long id, Long calendarId, String beginTime,
			String endTime, Timestamp updateTime, String validityStartDate,
			String validityEndDate) {
		this.id = id;
		this.calendarId = calendarId;
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.updateTime = updateTime;
		this.validityStartDate = validityStartDate;
		this.validityEndDate = validityEndDate;
	}

	public Long getId() {
		return id;
	}

	public Long getCalendarId() {
		return calendarId;
	}

	public void setCalendarId(Long calendarId) {
		this.calendarId = calendarId;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public String getValidityStartDate() {
		return validityStartDate;
	}

	public void setValidityStartDate(String validityStartDate) {
		this.validityStartDate = validityStartDate;
	}

	public String getValidityEndDate() {
		return validityEndDate;
	}

	public void setValidityEndDate(String validityEndDate) {
		this.validityEndDate = validityEndDate;
	}
}
