/*
 * Adapts extended attributes for JAXB: marshal copies name, value and the attached extension
 * object from an ExtendedAttributeEntity into a new WfExtendedAttributeEntity, and unmarshal
 * returns that entity as the attribute.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfExtendedAttributeEntity;
import com.pelletia.workflow.xpdl.entity.ExtendedAttributeEntity;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class WfExtendedAttributeAdapter extends XmlAdapter<WfExtendedAttributeEntity , WfExtendedAttribute>{

	@Override
	public WfExtendedAttributeEntity marshal(WfExtendedAttribute value)
			throws Exception {
		WfExtendedAttributeEntity entity = null;
		// Values of another implementation, or null, produce null rather than an exception.
		if(value instanceof ExtendedAttributeEntity){
			ExtendedAttributeEntity obj = (ExtendedAttributeEntity)value;
			entity = new WfExtendedAttributeEntity(obj.getName() , obj.getValue() , obj.getExtObject());
		}
		return entity;
	}

	@Override
	public WfExtendedAttribute unmarshal(WfExtendedAttributeEntity value)
			throws Exception {
		return value;
	}

}
