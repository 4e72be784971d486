/*
 * Carries one weekly calendar entry over the web service as the XML type WfWeeklyCalendar, tied to
 * its calendar by calendarId.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.WfWeeklyCalendar;

import java.util.Date;

import javax.xml.bind.annotation.XmlType;

/**
 * Wire form of a weekly calendar entry (see WfWeeklyCalendarAdapter).
 */
@XmlType(name = "WfWeeklyCalendar")
public class WfWeeklyCalendarEntity implements WfWeeklyCalendar {
	private static final long serialVersionUID = 2875501381757629386L;
	private Long id;
	private Long calendarId;
	/**
	 * Held as a String whose format is neither parsed nor checked here.
	 */
	private String week;
	/**
	 * The only Date field; it is stored as given.
	 */
	private Date updateTime;

	public WfWeeklyCalendarEntity() {
	}

	/**
	 * Takes four arguments in field order; both ids are boxed Longs and may be null.
	 */
	public WfWeeklyCalendarEntity(Long id, Long calendarId, String week, Date updateTime) {
		this.id = id;
		this.calendarId = calendarId;
		this.week = week;
		this.updateTime = updateTime;
	}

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

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
