/*
 * Adapts formal parameters for JAXB: marshal copies description, data type, id, index and mode
 * from a FormalParameterEntity into a WfFormalParameterEntity, and unmarshal returns the received
 * entity as the parameter.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.WfFormalParameter;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfFormalParameterEntity;
import com.pelletia.workflow.xpdl.entity.FormalParameterEntity;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class WfFormalParameterAdapter extends XmlAdapter<WfFormalParameterEntity, WfFormalParameter>{

	@Override
	public WfFormalParameterEntity marshal(WfFormalParameter value)
			throws Exception {
		WfFormalParameterEntity entity = null;
		// Only FormalParameterEntity is handled; for any other value, null included, the method
		// returns null.
		if(value instanceof FormalParameterEntity){
			FormalParameterEntity formalParamEntity = (FormalParameterEntity)value;
			entity = new WfFormalParameterEntity(formalParamEntity.getDescription(), formalParamEntity.getDataType(), formalParamEntity.getId()
					, formalParamEntity.getIndex(), formalParamEntity.getMode());
		}
		return entity;
	}

	@Override
	public WfFormalParameter unmarshal(WfFormalParameterEntity value)
			throws Exception {
		return value;
	}

}
