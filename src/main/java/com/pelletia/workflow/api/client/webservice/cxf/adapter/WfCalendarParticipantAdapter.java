/*
 * Adapts calendar participant links for JAXB: marshal copies a WfCalendarParticipantImpl's id,
 * calendar id, participant id, participant type and update time into a new entity, and unmarshal
 * returns the entity itself, which the return type shows is a WfCalendarParticipant.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.WfCalendarParticipant;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfCalendarParticipantEntity;
import com.pelletia.workflow.api.impl.WfCalendarParticipantImpl;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class WfCalendarParticipantAdapter extends XmlAdapter<WfCalendarParticipantEntity , WfCalendarParticipant>{

	@Override
	public WfCalendarParticipantEntity marshal(WfCalendarParticipant value)
			throws Exception {
		WfCalendarParticipantEntity entity = null;
		// Null and other implementations skip the copy and marshal to null.
		if(value instanceof WfCalendarParticipantImpl){
			WfCalendarParticipantImpl obj = (WfCalendarParticipantImpl)value;
			entity = new WfCalendarParticipantEntity(obj.getId(),obj.getCalendarId(),obj.getParticipantId(),
					obj.getParticipantType(),obj.getUpdateTime());
		}
		return entity;
	}

	@Override
	public WfCalendarParticipant unmarshal(WfCalendarParticipantEntity value)
			throws Exception {
		return value;
	}

}
