/*
 * Adapts context name/value pairs for JAXB: marshal copies name and value from a ContextEntity
 * into a WfContextEntity, and unmarshal returns the entity as the Context.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.client.webservice.cxf.entity.WfContextEntity;
import com.pelletia.workflow.api.xpdlext.Context;
import com.pelletia.workflow.xpdl.entity.ext.ContextEntity;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class WfContextAdapter extends XmlAdapter<WfContextEntity , Context>{

	@Override
	public WfContextEntity marshal(Context value) throws Exception {
		WfContextEntity entity = null;
		// Other Context implementations and null marshal to null.
		if(value instanceof ContextEntity){
			ContextEntity context = (ContextEntity)value;
			entity = new WfContextEntity(context.getName(),context.getValue());
		}
		return entity;
	}

	@Override
	public Context unmarshal(WfContextEntity value) throws Exception {
		return value;
	}

}
