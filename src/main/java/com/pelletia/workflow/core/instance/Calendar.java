/*
 * Describes a named calendar with a default flag, description and update time; its Long id has the
 * same type as the calendar id carried by the daily, weekly and annual entries.
 */
package com.pelletia.workflow.core.instance;

import java.sql.Timestamp;

public interface Calendar {

	Long getId();

	void setId(Long Id);

	String getName();

	void setName(String Name);

	boolean getIsDefault();

	void setIsDefault(boolean IsDefault);

	String getDescription();

	void setDescription(String Description);

	Timestamp getUpdateTime();

	void setUpdateTime(Timestamp UpdateTime);

	void setUpdateTime(String UpdateTime);
}
