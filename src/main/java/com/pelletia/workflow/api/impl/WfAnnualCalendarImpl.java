/*
 * Carries one annual entry of a calendar as it is stored. Id and update time have no setters and
 * are set only through the full constructor; calendarId, date and type can still be changed
 * afterwards.
 */
package com.pelletia.workflow.api.impl;

import com.pelletia.workflow.api.WfAnnualCalendar;

import java.sql.Timestamp;
import java.util.Date;

/**
 * A month/day ("MMdd") of every year that a calendar excludes or includes (type "exclude" or
 * "include").
 */
public class WfAnnualCalendarImpl implements WfAnnualCalendar {
	private static final long serialVersionUID = 2390245181635470633L;
	private Long id;
	private Long calendarId;
	/**
	 * The month/day text is stored without any check of its format.
	 */
	private String date;
	private String type;
	/**
	 * Returned as a Date by getUpdateTime; since a Timestamp is a Date, the caller gets this same
	 * object.
	 */
	private Timestamp updateTime;

	public WfAnnualCalendarImpl() {
	}

	public WfAnnualCalendarImpl(Long id, Long calendarId, String date,
			String type, Timestamp updateTime) {
		this.id = id;
		this.calendarId = calendarId;
		this.date = date;
		this.type = type;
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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
