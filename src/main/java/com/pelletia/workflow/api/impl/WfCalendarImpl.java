/*
 * Carries one working calendar for clients. Id and update time come only from the full
 * constructor, while name, default flag and description have setters. The empty constructor leaves
 * isDefault false and everything else null.
 */
package com.pelletia.workflow.api.impl;

import com.pelletia.workflow.api.WfCalendar;

import java.sql.Timestamp;
import java.util.Date;

/**
 * A working calendar as the clients see it.
 */
public class WfCalendarImpl implements WfCalendar {
	private static final long serialVersionUID = -1920456379215846316L;
	private Long id;
	private String name;
	/**
	 * The accessors are getIsDefault and setIsDefault, so bean introspection names the property
	 * isDefault rather than default.
	 */
	private boolean isDefault;
	private String description;
	private Timestamp updateTime;

	public WfCalendarImpl() {
	}

	public WfCalendarImpl(Long id, String name, boolean isDefault,
			String description, Timestamp updateTime) {
		this.id = id;
		this.name = name;
		this.isDefault = isDefault;
		this.description = description;
		this.updateTime = updateTime;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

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
}
