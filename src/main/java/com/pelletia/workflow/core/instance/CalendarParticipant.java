/*
 * Links a participant, given by an id and a type string, to a calendar through a Long calendar id;
 * the update time has both Timestamp and String setters.
 */
package com.pelletia.workflow.core.instance;

import java.sql.Timestamp;

public interface CalendarParticipant {

	Long getId();

	void setId(Long Id);

	Long getCalendarId();

	void setCalendarId(Long CalendarId);

	Timestamp getUpdateTime();

	void setUpdateTime(Timestamp UpdateTime);

	void setUpdateTime(String UpdateTime);

	String getParticipantId();

	void setParticipantId(String ParticipantId);

	String getParticipantType();

	void setParticipantType(String ParticipantType);
}
