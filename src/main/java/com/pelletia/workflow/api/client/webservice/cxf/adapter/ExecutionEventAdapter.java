/*
 * Turns an ExecutionEvent into a WfExecutionEventEntity built from its id, name, execution class
 * and context list. When reading, it returns the wire entity as the event.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.client.webservice.cxf.entity.WfExecutionEventEntity;
import com.pelletia.workflow.api.xpdlext.ExecutionEvent;
import com.pelletia.workflow.xpdl.entity.ext.ExecutionEventEntity;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class ExecutionEventAdapter extends XmlAdapter<WfExecutionEventEntity, ExecutionEvent> {

	/**
	 * Null or any type other than ExecutionEventEntity yields null.
	 */
	@Override
	public WfExecutionEventEntity marshal(ExecutionEvent v) throws Exception {
		WfExecutionEventEntity entity=null;
		if(v instanceof ExecutionEventEntity){
			ExecutionEventEntity execuEvent=(ExecutionEventEntity)v;
			entity=new WfExecutionEventEntity(execuEvent.getId(), execuEvent.getName(), 
					execuEvent.getExecutionClass(), execuEvent.getContextList());
		}
		return entity;
	}

	/**
	 * WfExecutionEventEntity is an ExecutionEvent, so the wire object is returned directly.
	 */
	@Override
	public ExecutionEvent unmarshal(WfExecutionEventEntity v) throws Exception {
		return v;
	}

}
