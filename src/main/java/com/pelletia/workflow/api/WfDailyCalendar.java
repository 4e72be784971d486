/*
 * Describes one daily time window of a calendar: begin and end times plus a validity start and
 * end, all held as strings. The id and update time are read-only. JAXB reaches implementations
 * through WfDailyCalendarAdapter.
 */
package com.pelletia.workflow.api;

import com.pelletia.workflow.api.client.webservice.cxf.adapter.WfDailyCalendarAdapter;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlJavaTypeAdapter(WfDailyCalendarAdapter.class)
public interface WfDailyCalendar extends Serializable {
	public Long getId();

	public Long getCalendarId();

	public void setCalendarId(Long calendarId);

	public String getBeginTime();

	public void setBeginTime(String beginTime);

	public String getEndTime();

	public void setEndTime(String endTime);

	public Date getUpdateTime();

	public String getValidityStartDate();

	public void setValidityStartDate(String validityStartDate);

	public String getValidityEndDate();

	public void setValidityEndDate(String validityEndDate);
}
