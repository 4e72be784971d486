/*
 * Converts application definitions for the CXF client's JAXB binding. marshal copies an
 * ApplicationEntity into a new wire entity and returns null for other implementations or null.
 * unmarshal returns the wire entity itself.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.WfApplicationDefinition;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfApplicationDefinitionEntity;
import com.pelletia.workflow.xpdl.entity.ApplicationEntity;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * WfApplicationDefinition API.
 * @see com.pelletia.workflow.api
 *  */
public class WfApplicationDefinitionAdapter extends
		XmlAdapter<WfApplicationDefinitionEntity, WfApplicationDefinition> {

	@Override
	public WfApplicationDefinitionEntity marshal(WfApplicationDefinition v)
			throws Exception {
		WfApplicationDefinitionEntity entity = null;
		if (v instanceof ApplicationEntity) {
			ApplicationEntity appEntity = (ApplicationEntity) v;
			// The constructor order here is description, formal parameters, extended attributes,
			// id, name; it differs from the id-first order of the other adapters, so check it
			// against the constructor when editing.
			entity = new WfApplicationDefinitionEntity(
					appEntity.getDescription(),
					appEntity.getFormalParameters(),
					appEntity.getExtendedAttributes(), appEntity.getId(),
					appEntity.getName());
		}
		return entity;
	}

	@Override
	public WfApplicationDefinition unmarshal(WfApplicationDefinitionEntity v)
			throws Exception {

		// The wire entity is returned uncopied, as it is itself a WfApplicationDefinition.
		return v;
	}

}
