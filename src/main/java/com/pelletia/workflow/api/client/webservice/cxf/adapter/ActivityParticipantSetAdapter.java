/*
 * Turns an ActivityParticipantSet into a WfActivityParticipantSetEntity built from its id, assign
 * policy, participants and complex content. When reading, it returns the wire entity itself.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.client.webservice.cxf.entity.WfActivityParticipantSetEntity;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;
import com.pelletia.workflow.xpdl.entity.ext.ActivityParticipantSetEntity;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class ActivityParticipantSetAdapter extends XmlAdapter<WfActivityParticipantSetEntity, ActivityParticipantSet> {

	/**
	 * Null or any type other than ActivityParticipantSetEntity gives null.
	 */
	@Override
	public WfActivityParticipantSetEntity marshal(ActivityParticipantSet v) throws Exception {
		WfActivityParticipantSetEntity entity=null;
		if(v instanceof ActivityParticipantSetEntity){
			ActivityParticipantSetEntity actParSet=(ActivityParticipantSetEntity)v;
			entity=new WfActivityParticipantSetEntity(actParSet.getId(), actParSet.getAssignPolicy(), 
					actParSet.getActivityParticipants(), actParSet.getComplexContent());
		}
		return entity;
	}

	/**
	 * The wire entity is itself an ActivityParticipantSet, so no conversion is needed.
	 */
	@Override
	public ActivityParticipantSet unmarshal(WfActivityParticipantSetEntity v) throws Exception {
		return v;
	}

}
