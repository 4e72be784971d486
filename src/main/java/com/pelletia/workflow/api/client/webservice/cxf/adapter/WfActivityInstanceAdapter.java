/*
 * Converts activity instances for the CXF client's JAXB binding. marshal copies the fields of a
 * WfActivityInstanceImpl into a new WfActivityInstanceEntity. It passes an object that is already
 * an entity through unchanged and returns null for anything else, including null. unmarshal
 * returns the entity itself, since that type is a WfActivityInstance.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.WfActivityInstance;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfActivityInstanceEntity;
import com.pelletia.workflow.api.impl.WfActivityInstanceImpl;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * WfActivityInstance API.
 * @see com.pelletia.workflow.api
 *  */
public class WfActivityInstanceAdapter extends
		XmlAdapter<WfActivityInstanceEntity, WfActivityInstance> {

	@Override
	public WfActivityInstanceEntity marshal(WfActivityInstance v)
			throws Exception {
		WfActivityInstanceEntity entity = null;
		if (v instanceof WfActivityInstanceImpl) {
			WfActivityInstanceImpl obj = (WfActivityInstanceImpl) v;
			// Arguments are positional, so this list must match the entity constructor's parameter
			// order exactly; a shifted argument lands in another field.
			entity = new WfActivityInstanceEntity(obj.getName(), obj.getId(),
					obj.getProcessInstanceId(), obj.getState(),
					obj.getPriority(), obj.getActivityLevel(), obj.getActor(),
					obj.getActorType(), obj.getCreateNum(), obj.getDuration(),
					obj.getPerformer(), obj.getActivityType(),
					obj.getActDefinitionId(), obj.getIsBack(),
					obj.getProcessInstanceId(), obj.getFromNodes(),
					obj.getProcessModelId(), obj.getExpression(),
					obj.getReceiveTime(), obj.getCompleteTime(),
					obj.getSubflowId(), obj.getParentActInstId(),
					obj.getPreviousState(), obj.getInstCode(),
					obj.getProcDefId(), obj.getDescription(), obj.getCreateTime(),
					obj.getLastStateChangeTime(), obj
							.getOwnerActivitySetId(), obj.getExecutionLimit(), 
							obj.getActivityStarter(), obj.getBackState());
		}
		// This check runs after the impl branch, so an object that is both kinds is returned as
		// itself rather than copied. It also lets a value produced by unmarshal be marshalled
		// again without copying.
		if (v instanceof WfActivityInstanceEntity) {
			return (WfActivityInstanceEntity) v;
		}
		return entity;
	}

	@Override
	public WfActivityInstance unmarshal(WfActivityInstanceEntity v)
			throws Exception {
		return v;
	}

}
