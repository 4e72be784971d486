/*
 * Groups the participants of one activity, plus an id, an assignment policy and a complexContent
 * string, as a bean implementing ActivityParticipantSet and ExtObject. A set like this is what
 * WfActivityModelEntity reads to derive assignment data, and it uses the participant string only
 * when the set holds exactly one participant.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.xpdlext.ActivityParticipant;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;
import com.pelletia.workflow.api.xpdlext.ExtObject;

import java.util.HashSet;
import java.util.Set;

public class WfActivityParticipantSetEntity implements ActivityParticipantSet,ExtObject{

	private String id;
	private String assignPolicy;
	private Set<ActivityParticipant> activityParticipants;
	private String complexContent;
	
	public WfActivityParticipantSetEntity() {
	}

	public WfActivityParticipantSetEntity(String id, String assignPolicy,
			Set<ActivityParticipant> activityParticipants, String complexContent) {
		super();
		this.id = id;
		this.assignPolicy = assignPolicy;
		this.activityParticipants = activityParticipants;
		this.complexContent = complexContent;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Unlike WfActivityParticipantEntity, no default is applied here: a null or empty policy is
	 * returned unchanged.
	 */
	public String getAssignPolicy() {
		return assignPolicy;
	}

	public void setAssignPolicy(String assignPolicy) {
		this.assignPolicy = assignPolicy;
	}

	public Set<ActivityParticipant> getActivityParticipants() {
		// A null set is replaced by an empty HashSet and stored, so callers never see null and the
		// size check in WfActivityModelEntity treats it as having no single participant.
		if(activityParticipants == null) 
			this.activityParticipants = new HashSet<ActivityParticipant>();
		return activityParticipants;
	}

	public void setActivityParticipants(
			Set<ActivityParticipant> activityParticipants) {
		this.activityParticipants = activityParticipants;
	}

	public String getComplexContent() {
		return complexContent;
	}

	public void setComplexContent(String complexContent) {
		this.complexContent = complexContent;
	}
	
	
}
