/*
 * Serializable weekly entry of a calendar: id and update time are read-only, while calendarId and
 * the week String can be set; web service marshalling goes through WfWeeklyCalendarAdapter.
 */
package com.pelletia.workflow.api;

import com.pelletia.workflow.api.client.webservice.cxf.adapter.WfWeeklyCalendarAdapter;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlJavaTypeAdapter(WfWeeklyCalendarAdapter.class)
public interface WfWeeklyCalendar extends Serializable {
	public Long getId();

	public Long getCalendarId();

	public void setCalendarId(Long calendarId);

	public Date getUpdateTime();

	public String getWeek();

	public void setWeek(String week);
}
