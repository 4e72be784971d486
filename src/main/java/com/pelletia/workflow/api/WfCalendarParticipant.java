/*
 * Serializable link between a calendarId and a participant given by id and type, with a read-only
 * id and update time; JAXB maps it through WfCalendarParticipantAdapter.
 */
package com.pelletia.workflow.api;

import com.pelletia.workflow.api.client.webservice.cxf.adapter.WfCalendarParticipantAdapter;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlJavaTypeAdapter(WfCalendarParticipantAdapter.class)
public interface WfCalendarParticipant extends Serializable {
	
	public Long getId();

	public Long getCalendarId();

	public void setCalendarId(Long calendarId);

	public Date getUpdateTime();

	public String getParticipantId();

	public void setParticipantId(String participantId);

	/**
	 * The type is a free String; this interface does not fix which values are allowed.
	 */
	public String getParticipantType();

	public void setParticipantType(String participantType);	
}
