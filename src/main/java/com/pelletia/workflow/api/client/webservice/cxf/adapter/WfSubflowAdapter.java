/*
 * Adapts subflow links for JAXB: marshal fills a new WfSubflowEntity through its setters with
 * twelve properties of a WfSubflowImpl, covering the parent process, activity and workitem ids,
 * the sub-process instance id, the synchro flag, the parent deal type, the back-to-parent and
 * back-to-sub flags and counts, and state; unmarshal returns the entity as the WfSubflow.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.WfSubflow;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfSubflowEntity;
import com.pelletia.workflow.api.impl.WfSubflowImpl;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class WfSubflowAdapter extends XmlAdapter<WfSubflowEntity , WfSubflow>{

	@Override
	public WfSubflowEntity marshal(WfSubflow value) throws Exception {
		WfSubflowEntity entity = null;
		// Null and other WfSubflow implementations return null.
		if(value instanceof WfSubflowImpl){
			WfSubflowImpl obj = (WfSubflowImpl)value;
			// Built with setters rather than a constructor, so each property is named at its call
			// and the order of these calls does not matter.
			entity	= new WfSubflowEntity();
			entity.setId(obj.getId());
			entity.setParentProcInstId(obj.getParentProcInstId());
			entity.setParentActInstId(obj.getParentActInstId());
			entity.setParentWorkitemId(obj.getParentWorkitemId());
			entity.setSubProcInstId(obj.getSubProcInstId());
			entity.setIsSynchro(obj.getIsSynchro());
			entity.setParentDealType(obj.getParentDealType());
			entity.setIsBackToParent(obj.getIsBackToParent());
			entity.setBackToParentTimes(obj.getBackToParentTimes());
			entity.setIsBackToSub(obj.getIsBackToSub());
			entity.setBackToSubTimes(obj.getBackToSubTimes());
			entity.setState(obj.getState());
		}
		return entity;
	}

	@Override
	public WfSubflow unmarshal(WfSubflowEntity value) throws Exception {
	
		return value;
	}

}
