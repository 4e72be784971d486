/*
 * Carries one link between a calendar and a participant over the web service as the XML type
 * WfCalendarParticipant. calendarId names the calendar, and participantId with participantType
 * names the participant.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.WfCalendarParticipant;

import java.util.Date;

import javax.xml.bind.annotation.XmlType;

/**
 * Wire form of a calendar participant (see WfCalendarParticipantAdapter).
 */
@XmlType(name = "WfCalendarParticipant")
public class WfCalendarParticipantEntity implements WfCalendarParticipant {
	private static final long serialVersionUID = 7323774348931877584L;
	private Long id;
	private Long calendarId;
	/**
	 * Both participant fields are free Strings; nothing here checks that the type is a known one
	 * or that the id exists.
	 */
	private String participantId;
	private String participantType;
	private Date updateTime;

	public WfCalendarParticipantEntity() {
	}

	/**
	 * Arguments follow field order; participantId comes before participantType, and both are
	 * Strings, so swapping them still compiles.
	 */
	public WfCalendarParticipantEntity(Long id, Long calendarId, String participantId, String participantType, Date updateTime) {
		this.id = id;
		this.calendarId = calendarId;
		this.participantId = participantId;
		this.participantType = participantType;
		this.updateTime = updateTime;
	}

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

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
