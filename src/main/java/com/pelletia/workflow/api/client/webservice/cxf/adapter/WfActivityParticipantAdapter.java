/*
 * Converts activity participants for the CXF client's JAXB binding. marshal copies the id, assign
 * policy, participant and tools of an ActivityParticipantEntity into the wire entity, and returns
 * null for other implementations or null. unmarshal hands back the wire entity itself as the
 * participant.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.client.webservice.cxf.entity.WfActivityParticipantEntity;
import com.pelletia.workflow.api.xpdlext.ActivityParticipant;
import com.pelletia.workflow.xpdl.entity.ext.ActivityParticipantEntity;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * WfActivityParticipant API.
 * @see com.pelletia.workflow.api
 *  */
public class WfActivityParticipantAdapter extends
		XmlAdapter<WfActivityParticipantEntity, ActivityParticipant> {

	@Override
	public WfActivityParticipantEntity marshal(ActivityParticipant v)
			throws Exception {
		WfActivityParticipantEntity entity = null;
		if (v instanceof ActivityParticipantEntity) {
			ActivityParticipantEntity actPart = (ActivityParticipantEntity) v;
			entity = new WfActivityParticipantEntity(actPart.getId(), actPart
					.getAssignPolicy(), actPart.getParticipant(), actPart
					.getTools());
		}
		return entity;
	}

	@Override
	public ActivityParticipant unmarshal(WfActivityParticipantEntity v)
			throws Exception {
		// No copy is made; the wire entity already implements ActivityParticipant.
		return v;
	}

}
