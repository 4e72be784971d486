/*
 * Links one participant, given as an id and a type string, to a calendar id. Id and update time
 * are fixed by the full constructor; calendar, participant id and type have setters. Nothing here
 * checks that the calendar or the participant exists.
 */
package com.pelletia.workflow.api.impl;

import com.pelletia.workflow.api.WfCalendarParticipant;

import java.sql.Timestamp;
import java.util.Date;

/**
 * A participant (user, role...) that works by a calendar.
 */
public class WfCalendarParticipantImpl implements WfCalendarParticipant {
	private static final long serialVersionUID = -3187560418263306290L;
	private Long id;
	private Long calendarId;
	private String participantId;
	/**
	 * Free text: no list of allowed participant types is checked here.
	 */
	private String participantType;
	/**
	 * Returned as a Date by getUpdateTime; the caller gets this same Timestamp object.
	 */
	private Timestamp updateTime;

	public WfCalendarParticipantImpl() {
	}

	public WfCalendarParticipantImpl(Long id, Long calendarId,
			String participantId, String participantType, Timestamp updateTime) {
		this.id = id;
		this.calendarId = calendarId;
		this.participantId = participantId;
		this.participantType = participantType;
		this.updateTime = updateTime;
	}

	public Long getId() {
		return id;
	}

	public Long getCalendarId() {
		return calendarId;
	}

	public void setCalendarId(Long calendarId) {
		this.calendarId = calendarId;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public String getParticipantId() {
		return participantId;
	}

	public void setParticipantId(String participantId) {
		this.participantId = participantId;
	}

	public String getParticipantType() {
		return participantType;
	}

	public void setParticipantType(String participantType) {
		this.participantType = participantType;
	}
}
