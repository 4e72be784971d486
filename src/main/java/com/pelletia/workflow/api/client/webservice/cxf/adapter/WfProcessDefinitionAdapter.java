/*
 * Adapts process definitions for JAXB. marshal accepts only a ProcessDefinitionEntity: it walks
 * the transition and activity sets, keeps just each element's id, and passes those id sets,
 * alongside the definition's other properties, to the WfProcessDefinitionEntity constructor. Any
 * other value, null included, marshals to null. unmarshal returns the received entity as the
 * WfProcessDefinition.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.WfTransitionDefinition;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfProcessDefinitionEntity;
import com.pelletia.workflow.xpdl.entity.ProcessDefinitionEntity;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class WfProcessDefinitionAdapter extends XmlAdapter<WfProcessDefinitionEntity , WfProcessDefinition>{

	@SuppressWarnings({ "unused", "rawtypes" })
	@Override
	public WfProcessDefinitionEntity marshal(WfProcessDefinition value)
			throws Exception {
		WfProcessDefinitionEntity entity = null;
		if(value instanceof ProcessDefinitionEntity){
			ProcessDefinitionEntity obj = (ProcessDefinitionEntity)value;
			// HashSet collapses repeated ids: three transitions with ids t1, t2 and t1 give
			// transitionsId {t1, t2}; a null or empty source leaves the set empty rather than
			// null.
			Set<Object> transitionsId = new HashSet<>();
			Set<Object> activitiesId = new HashSet<>();
			WfTransitionDefinition wfTransDef = null;
			WfActivityDefinition wfActDef = null;
			Set<WfTransitionDefinition> wfTranDefSet =  obj.getTransitions();
			if(wfTranDefSet != null && wfTranDefSet.size() > 0){
				Iterator it = wfTranDefSet.iterator();
				while(it.hasNext()){
					// The cast is needed because the raw Iterator returns Object.
					wfTransDef = (WfTransitionDefinition)it.next();
					transitionsId.add(wfTransDef.getId());
				}
			}
			Set<WfActivityDefinition> wfActDefSet =  obj.getActivities();
			if(wfActDefSet != null && wfActDefSet.size() > 0){
				Iterator it = wfActDefSet.iterator();
				while(it.hasNext()){
					wfActDef = (WfActivityDefinition)it.next();
					activitiesId.add(wfActDef.getId());
				}
			}
			
			// Two null arguments sit just before the activity and transition id sets; every
			// argument is positional and must follow the constructor's parameter order.
			entity = new WfProcessDefinitionEntity(obj.getPackageId(), obj.getId(), obj.getName(), obj.getDescription(), 
					obj.getCreatedDate(), obj.getPriority(), obj.getLimit(), obj.getValidFrom(), obj.getValidTo(), obj.getWaitingTime(), 
					obj.getWorkingTime(), obj.getDuration(), obj.getDurationUnit(), obj.getAccessLevel(), obj.getExtendedAttributes()
					, obj.getFormalParameters(), obj.getDataTypes(), obj.getDataFields(), obj.getParticipants(), obj.getApplications()
					, obj.getParticipantMetaModel(), obj.isValid(), obj.getState(), obj.getProcessModelId(), obj.getVersion()
					, obj.getActivitySets() , null , null , activitiesId ,transitionsId , obj.getDepartId());
		}
		return entity;
	}

	@Override
	public WfProcessDefinition unmarshal(WfProcessDefinitionEntity value)
			throws Exception {
		return value;
	}

}
