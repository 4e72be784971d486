/*
 * Converts an ActivityParticipant into the WfActivityParticipantEntity form used on the wire by
 * copying its assign policy, id, participant and tools, and hands the wire entity back unchanged
 * when reading.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.client.webservice.cxf.entity.WfActivityParticipantEntity;
import com.pelletia.workflow.api.xpdlext.ActivityParticipant;
import com.pelletia.workflow.xpdl.entity.ext.ActivityParticipantEntity;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class ActivityParticipantAdapter extends XmlAdapter<WfActivityParticipantEntity, ActivityParticipant> {

	/**
	 * Only ActivityParticipantEntity instances are copied; null or any other implementation gives
	 * null.
	 */
	@Override
	public WfActivityParticipantEntity marshal(ActivityParticipant v) throws Exception {
		WfActivityParticipantEntity entity=null;
		if(v instanceof ActivityParticipantEntity){
			ActivityParticipantEntity actPart=(ActivityParticipantEntity)v;
			entity=new WfActivityParticipantEntity();
			entity.setAssignPolicy(actPart.getAssignPolicy());
			entity.setId(actPart.getId());
			entity.setParticipant(actPart.getParticipant());
			entity.setTools(actPart.getTools());
		}
		return entity;
	}

	/**
	 * Returns the received entity as is, which compiles because WfActivityParticipantEntity is
	 * itself an ActivityParticipant.
	 */
	@Override
	public ActivityParticipant unmarshal(WfActivityParticipantEntity v) throws Exception {
		return v;
	}

}
