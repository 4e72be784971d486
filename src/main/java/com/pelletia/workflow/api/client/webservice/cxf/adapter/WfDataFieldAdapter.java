/*
 * Adapts data fields for JAXB: marshal copies type, initial value, length, description, extended
 * attributes, id, name and array flag from a DataFieldEntity, and unmarshal returns the
 * WfDataFieldEntity as the field.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfDataFieldEntity;
import com.pelletia.workflow.xpdl.entity.DataFieldEntity;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class WfDataFieldAdapter  extends XmlAdapter<WfDataFieldEntity , WfDataField>{

	@Override
	public WfDataFieldEntity marshal(WfDataField value) throws Exception {
		WfDataFieldEntity entity = null;
		// Any other WfDataField, or null, marshals to null.
		if(value instanceof DataFieldEntity){
			DataFieldEntity obj = (DataFieldEntity)value;
			entity = new WfDataFieldEntity(obj.getDataType(), obj.getInitialValue(), obj.getLength()
					, obj.getDescription(), obj.getExtendedAttributes(), obj.getId(), obj.getName(), obj.isArray());
		}
		return entity;
	}

	@Override
	public WfDataField unmarshal(WfDataFieldEntity value) throws Exception {
		return value;
	}

}
