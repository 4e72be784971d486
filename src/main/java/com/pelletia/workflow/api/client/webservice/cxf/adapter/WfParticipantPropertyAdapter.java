/*
 * Adapts participant properties for JAXB: marshal copies length, name, type and value from a
 * ParticipantPropertyEntity into a WfParticipantPropertyEntity, and unmarshal returns that entity
 * as the WfParticipantProperty.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.client.webservice.cxf.entity.WfParticipantPropertyEntity;
import com.pelletia.workflow.api.difinition.WfParticipantProperty;
import com.pelletia.workflow.xpdl.entity.ParticipantPropertyEntity;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class WfParticipantPropertyAdapter extends XmlAdapter<WfParticipantPropertyEntity, WfParticipantProperty>{

	@Override
	public WfParticipantPropertyEntity marshal(WfParticipantProperty value)
			throws Exception {
		WfParticipantPropertyEntity entity = null;
		// A null argument or another WfParticipantProperty implementation skips construction, so
		// the method returns null.
		if(value instanceof ParticipantPropertyEntity){
			ParticipantPropertyEntity propertyEntity = (ParticipantPropertyEntity)value;
			entity = new WfParticipantPropertyEntity(propertyEntity.getLength(), propertyEntity.getName(), propertyEntity.getType()
					, propertyEntity.getValue());
		}
		return entity;
	}

	@Override
	public WfParticipantProperty unmarshal(WfParticipantPropertyEntity value)
			throws Exception {
		// Returned as is, because WfParticipantPropertyEntity is assignable to
		// WfParticipantProperty.
		return value;
	}

}
