/*
 * Carries one annual calendar entry over the web service as the XML type WfAnnualCalendar, linked
 * to its calendar by calendarId rather than by an object reference.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.WfAnnualCalendar;

import java.util.Date;

import javax.xml.bind.annotation.XmlType;

/**
 * Wire form of an annual calendar entry (see WfAnnualCalendarAdapter).
 */
@XmlType(name = "WfAnnualCalendar")
public class WfAnnualCalendarEntity implements WfAnnualCalendar {
	private static final long serialVersionUID = 3998625287516801637L;
	private Long id;
	private Long calendarId;
	/**
	 * The day is kept as a String and its format is not checked here; only updateTime is a Date.
	 */
	private String date;
	private String type;
	private Date updateTime;

	public WfAnnualCalendarEntity() {
	}

	/**
	 * Arguments follow field order; the Long ids are boxed and may be null.
	 */
	public WfAnnualCalendarEntity(Long id, Long calendarId, String date, String type, Date updateTime) {
		this.id = id;
		this.calendarId = calendarId;
		this.date = date;
		this.type = type;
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

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
