/*
 * Adapts process instances for JAXB: marshal copies twenty-two properties of a
 * WfProcessInstanceImpl, from name and ids through state, timing and revival count to five
 * extended fields, into a WfProcessInstanceEntity, and unmarshal returns the entity as the
 * WfProcessInstance.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.WfProcessInstance;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfProcessInstanceEntity;
import com.pelletia.workflow.api.impl.WfProcessInstanceImpl;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class WfProcessInstanceAdapter extends XmlAdapter<WfProcessInstanceEntity, WfProcessInstance>{

	@Override
	public WfProcessInstanceEntity marshal(WfProcessInstance value)
			throws Exception {
		WfProcessInstanceEntity entity = null;
		// Null and other WfProcessInstance implementations produce null.
		if(value instanceof WfProcessInstanceImpl){
			WfProcessInstanceImpl obj = (WfProcessInstanceImpl)value;
			// Every argument is positional, so adding a property means changing this call and the
			// entity constructor in the same order.
			entity = new WfProcessInstanceEntity(obj.getName(), obj.getId(), obj.getProcessDefinitionId(), obj.getState()
					, obj.getParticipants(), obj.getPriority(), obj.getCreator(), obj.getAssignMode(), obj.getDescription()
					, obj.getCreateTime(), obj.getLastStateChangeTime(), obj.getPreviousState(), obj.getProcessModelId(), obj.getInstCode(), obj.getReviveNum()
					, obj.getStartTime(), obj.getParentActInstId(), 
					obj.getExecutionLimit(), obj.getExtendedField1(), obj.getExtendedField2(), obj.getExtendedField3(), 
					obj.getExtendedField4(), obj.getExtendedField5());
			
		}
		return entity;
	}

	@Override
	public WfProcessInstance unmarshal(WfProcessInstanceEntity value)
			throws Exception {
		return value;
	}

}
