/*
 * Adapts process participants for JAXB: marshal copies id, name, description, participant type and
 * extended attributes from a ParticipantEntity, and unmarshal returns the WfParticipantEntity as
 * the WfParticipant.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.client.webservice.cxf.entity.WfParticipantEntity;
import com.pelletia.workflow.api.difinition.WfParticipant;
import com.pelletia.workflow.xpdl.entity.ParticipantEntity;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class WfParticipantAdapter extends XmlAdapter<WfParticipantEntity , WfParticipant>{

	@Override
	public WfParticipantEntity marshal(WfParticipant value) throws Exception {
		WfParticipantEntity entity = null;
		// Null and implementations other than ParticipantEntity fall through and marshal to null.
		if(value instanceof ParticipantEntity){
			ParticipantEntity partObj = (ParticipantEntity)value;
			entity = new WfParticipantEntity(partObj.getId(), partObj.getName(), partObj.getDescription(), 
					partObj.getParticipantType(), partObj.getExtendedAttributes());
		}
		return entity;
	}

	@Override
	public WfParticipant unmarshal(WfParticipantEntity value) throws Exception {
		return value;
	}

}
