/*
 * Carries a calendar's header over the web service as the XML type WfCalendar. The annual, weekly,
 * daily and participant entities point back to it through their calendarId.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.WfCalendar;

import java.util.Date;

import javax.xml.bind.annotation.XmlType;

/**
 * Wire form of a calendar (see WfCalendarAdapter).
 */
@XmlType(name = "WfCalendar")
public class WfCalendarEntity implements WfCalendar {
	private static final long serialVersionUID = 5280912179663401118L;
	private Long id;
	private String name;
	/**
	 * A primitive, so an instance built by the no-argument constructor reads false until it is
	 * set.
	 */
	private boolean isDefault;
	private String description;
	private Date updateTime;

	public WfCalendarEntity() {
	}

	public WfCalendarEntity(Long id, String name, boolean isDefault, String description, Date updateTime) {
		this.id = id;
		this.name = name;
		this.isDefault = isDefault;
		this.description = description;
		this.updateTime = updateTime;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The getIsDefault/setIsDefault pair makes the bound property name isDefault, taken from the
	 * accessor names rather than from the field.
	 */
	public boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
