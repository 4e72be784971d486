/*
 * Groups several activity participants under one id and assignment policy, and extends
 * ExtObjectEntity. Cloning runs the copy constructor, which builds a new HashSet and fills it with
 * one cloneActivityParticipant result per source member, so the copy does not share its set with
 * the source.
 */
package com.pelletia.workflow.xpdl.entity.ext;

import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ActivityParticipantSetEntity extends ExtObjectEntity implements ActivityParticipantSet{
	public ActivityParticipantSetEntity(){
		
	}
	private static final long serialVersionUID = 2261330979102994425L;
	private String id;
	private String assignPolicy;
	private Set activityParticipants;
	
	public ActivityParticipantSetEntity(String id, String assignPolicy,
			Set activityParticipants) {
		super();
		this.id = id;
		this.assignPolicy = assignPolicy;
		this.activityParticipants = activityParticipants;
	}
	
	

	public ActivityParticipantSetEntity(ActivityParticipantSetEntity ap) {
		super();
		this.id = ap.id;
		this.assignPolicy = ap.assignPolicy;
		this.activityParticipants = ap.activityParticipants;
		// Each member must be an ActivityParticipantEntity or the cast throws. A null or empty
		// source set leaves the copy with an empty set, not null.
		this.activityParticipants = new HashSet();
		if(ap.activityParticipants != null && ap.activityParticipants.size() > 0){
			Iterator it = ap.activityParticipants.iterator();
			while(it.hasNext()){
				this.activityParticipants.add(((ActivityParticipantEntity)it.next()).cloneActivityParticipant());
			}
		}
	}
	
	public ActivityParticipantSet cloneActivityParticipantSet(){
		ActivityParticipantSet ap = null;
		ap = new ActivityParticipantSetEntity(this);
		return ap;
	}

	public Set getActivityParticipants() {
		return activityParticipants;
	}

	/**
	 * Same fallback as for a single participant: a null or empty policy reads as "single", while
	 * the stored field stays as it was set.
	 */
	public String getAssignPolicy() {
		if(assignPolicy != null && assignPolicy.length() > 0){ 
			return assignPolicy;
		} else {
			return "single";
		}
	}

	public String getId() {
		return id;
	}

	public void setActivityParticipants(Set activityParticipants) {
		this.activityParticipants = activityParticipants;
	}

	public void setAssignPolicy(String assignPolicy) {
		this.assignPolicy = assignPolicy;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	
}
