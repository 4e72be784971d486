package com.pelletia.workflow.datastore.db.entity;

import com.pelletia.workflow.core.instance.Calendar;
import com.pelletia.workflow.util.StringUtil;
import com.pelletia.workflow.util.TimeAndStr;

import java.sql.Timestamp;

/**
 * Persistent form of a working calendar. The update time is stored as a string and converted
 * through TimeAndStr on access.
 */
public class CalendarEntity implements Calendar {
	private Long id;
	private String name;
	/**
	 * A primitive, so an entity that was never given a value reports false rather than null.
	 */
	private boolean isDefault;
	private String description;
	private String updateTime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Name and description are trimmed on read; the setters keep the values untouched.
	 */
	public String getName() {
		return StringUtil.trim(name);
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
		return StringUtil.trim(description);
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The text is parsed back on every read, so a value set through the String overload must be in
	 * the form TimeAndStr reads.
	 */
	public Timestamp getUpdateTime() {
		return TimeAndStr.StringToTime(StringUtil.trim(updateTime));
	}

	public void setUpdateTime(Timestamp updateTime) {
		this.updateTime = TimeAndStr.TimeToString(updateTime);
	}

	/**
	 * Stores the text as given, for values already in the stored format.
	 */
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
