/*
 * Carries one excluded weekday of a calendar. Id and update time are fixed by the full
 * constructor, while calendarId and week have setters. The weekday string is stored without any
 * range check.
 */
package com.pelletia.workflow.api.impl;

import com.pelletia.workflow.api.WfWeeklyCalendar;

import java.sql.Timestamp;
import java.util.Date;

/**
 * A weekday ("1" Monday to "7" Sunday) that a calendar excludes.
 */
public class WfWeeklyCalendarImpl implements WfWeeklyCalendar {
	private static final long serialVersionUID = -5316512180432946532L;
	private Long id;
	private Long calendarId;
	private String week;
	/**
	 * Returned as a Date by getUpdateTime; the caller gets this same object.
	 */
	private Timestamp updateTime;

	public WfWeeklyCalendarImpl() {
	}

	public WfWeeklyCalendarImpl(Long id, Long calendarId, String week,
			Timestamp updateTime) {
		this.id = id;
		this.calendarId = calendarId;
		this.week = week;
		this.updateTime = updateTime;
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

	public Date getUpdateTime() {
		return updateTime;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}
}
