/*
 * Serializable annual calendar entry: a date held as a String plus a type, tied to a calendar by
 * calendarId; JAXB maps it through WfAnnualCalendarAdapter.
 */
package com.pelletia.workflow.api;

import com.pelletia.workflow.api.client.webservice.cxf.adapter.WfAnnualCalendarAdapter;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlJavaTypeAdapter(WfAnnualCalendarAdapter.class)
public interface WfAnnualCalendar extends Serializable {
	
	/**
	 * Id and update time are read-only here; only calendarId, date and type have setters.
	 */
	public Long getId();
	
	public Long getCalendarId();

	public void setCalendarId(Long calendarId);

	public Date getUpdateTime();

	public String getDate();

	public void setDate(String date);

	public String getType();

	public void setType(String type);
	
}
