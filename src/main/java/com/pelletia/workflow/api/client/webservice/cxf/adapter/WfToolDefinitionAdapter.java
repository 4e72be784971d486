/*
 * Adapts tool definitions for JAXB: marshal copies id, description, type, actual parameters and
 * extended attributes from a ToolEntity into a WfToolDefinitionEntity, and unmarshal returns that
 * entity as the WfToolDefinition.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.WfToolDefinition;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfToolDefinitionEntity;
import com.pelletia.workflow.xpdl.entity.ToolEntity;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class WfToolDefinitionAdapter extends XmlAdapter<WfToolDefinitionEntity, WfToolDefinition>{

	@Override
	public WfToolDefinitionEntity marshal(WfToolDefinition value)
			throws Exception {
		WfToolDefinitionEntity entity = null;
		// Any value that is not a ToolEntity, null included, marshals to null.
		if(value instanceof ToolEntity){
			ToolEntity toolEntity = (ToolEntity)value;
			entity = new WfToolDefinitionEntity(toolEntity.getId(), toolEntity.getDescription(), 
					toolEntity.getType(), toolEntity.getActualParameters(), toolEntity.getExtendedAttributes());
		}
		return entity;
	}

	@Override
	public WfToolDefinition unmarshal(WfToolDefinitionEntity value)
			throws Exception {
		return value;
	}

}
