/*
 * Adapts participant meta-models for JAXB: marshal answers a ParticipantMetaModelEntity with a new
 * WfParticipantMetaModelEntity and anything else with null, and unmarshal returns the entity as
 * the meta-model.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.client.webservice.cxf.entity.WfParticipantMetaModelEntity;
import com.pelletia.workflow.api.difinition.WfParticipantMetaModel;
import com.pelletia.workflow.xpdl.entity.ParticipantMetaModelEntity;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class WfParticipantMetaModelAdapter extends XmlAdapter<WfParticipantMetaModelEntity , WfParticipantMetaModel>{

	@Override
	public WfParticipantMetaModelEntity marshal(WfParticipantMetaModel value)
			throws Exception {
		WfParticipantMetaModelEntity entity = null;
		if(value instanceof ParticipantMetaModelEntity){
			ParticipantMetaModelEntity partMetaModel = (ParticipantMetaModelEntity)value;
			// The entity is built with the no-argument constructor, so no values from
			// partMetaModel are set on it.
			entity = new WfParticipantMetaModelEntity();
		}
		return entity;
	}

	@Override
	public WfParticipantMetaModel unmarshal(WfParticipantMetaModelEntity value)
			throws Exception {
		return value;
	}

}
