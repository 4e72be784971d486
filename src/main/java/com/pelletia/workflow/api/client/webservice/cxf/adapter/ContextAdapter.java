/*
 * Converts a Context into a WfContextEntity carrying its name and value, and returns the wire
 * entity unchanged when reading.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.client.webservice.cxf.entity.WfContextEntity;
import com.pelletia.workflow.api.xpdlext.Context;
import com.pelletia.workflow.xpdl.entity.ext.ContextEntity;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class ContextAdapter extends XmlAdapter<WfContextEntity, Context> {

	/**
	 * The result is never null: null or a non-ContextEntity input gives an empty entity with name
	 * and value unset.
	 */
	@Override
	public WfContextEntity marshal(Context v) throws Exception {
		WfContextEntity entity=new WfContextEntity();
		if(v instanceof ContextEntity){
			ContextEntity context=(ContextEntity)v;
			entity.setName(context.getName());
			entity.setValue(context.getValue());
		}
		return entity;
	}

	@Override
	public Context unmarshal(WfContextEntity v) throws Exception {
		return v;
	}

}
