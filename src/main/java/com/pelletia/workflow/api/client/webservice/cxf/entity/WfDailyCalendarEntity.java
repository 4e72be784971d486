/*
 * Carries one daily calendar entry over the web service as the XML type WfDailyCalendar: a begin
 * and end time for its calendar, with a start and end date bounding when the entry is valid.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.WfDailyCalendar;

import java.util.Date;

import javax.xml.bind.annotation.XmlType;

/**
 * Wire form of a daily calendar entry (see WfDailyCalendarAdapter).
 */
@XmlType(name = "WfDailyCalendar")
public class WfDailyCalendarEntity implements WfDailyCalendar {
	private static final long serialVersionUID = 7410474781235626565L;
	private Long id;
	private Long calendarId;
	/**
	 * beginTime, endTime and both validity dates are Strings whose format this class neither
	 * parses nor checks, and nothing here requires begin to come before end.
	 */
	private String beginTime;
	private String endTime;
	/**
	 * The only Date field; it is set as given, with no check against the other times.
	 */
	private Date updateTime;
	private String validityStartDate;
	private String validityEndDate;

	public WfDailyCalendarEntity() {
	}

	/**
	 * Takes seven arguments. updateTime sits between endTime and the two validity dates, and the
	 * Strings on either side of it still compile if swapped.
	 */
	public WfDailyCalendarEntity(Long id, Long calendarId, String beginTime, String endTime, Date updateTime, String validityStartDate, String validityEndDate) {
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

	public void setId(Long id) {
		this.id = id;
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

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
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
