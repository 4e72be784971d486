/*
 * Links one participant, given by an id string and a type string, to a calendar by calendarId. The
 * participant strings are stored raw and trimmed through StringUtil whenever they are read. The
 * Timestamp overload of setUpdateTime fills the single update-time string through TimeAndStr, and
 * getUpdateTime converts it back on each read.
 */
package com.pelletia.workflow.datastore.db.entity;

import com.pelletia.workflow.core.instance.CalendarParticipant;
import com.pelletia.workflow.util.StringUtil;
import com.pelletia.workflow.util.TimeAndStr;

import java.sql.Timestamp;

/**
 * Persistent link of a participant (id and type) to a calendar through calendarId.
 */
public class CalendarParticipantEntity implements CalendarParticipant {
	private Long id;
	private Long calendarId;
	private String updateTime;
	private String participantId;
	private String participantType;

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

	public Timestamp getUpdateTime() {
		return TimeAndStr.StringToTime(StringUtil.trim(updateTime));
	}

	public void setUpdateTime(Timestamp updateTime) {
		this.updateTime = TimeAndStr.TimeToString(updateTime);
	}

	/**
	 * Stores the text without conversion, so it must already be in the form
	 * TimeAndStr.StringToTime reads back when getUpdateTime is called.
	 */
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getParticipantId() {
		return StringUtil.trim(participantId);
	}

	public void setParticipantId(String participantId) {
		this.participantId = participantId;
	}

	public String getParticipantType() {
		return StringUtil.trim(participantType);
	}

	public void setParticipantType(String participantType) {
		this.participantType = participantType;
	}
}
