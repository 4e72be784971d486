/*
 * Describes who takes part in an activity: an id, an assignment policy, a participant reference
 * and a set of tools. Cloning runs the copy constructor, which gives the copy its own tool set
 * holding one cloneTool result per source tool.
 */
package com.pelletia.workflow.xpdl.entity.ext;

import com.pelletia.workflow.api.xpdlext.ActivityParticipant;
import com.pelletia.workflow.xpdl.entity.ToolEntity;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ActivityParticipantEntity implements ActivityParticipant{
	public ActivityParticipantEntity(){}

	private static final long serialVersionUID = 8196417808175369766L;
	private String id;
	private String assignPolicy;
	private String participant;
	private Set tools;
	
	public ActivityParticipantEntity(String id, String assignPolicy,
			String participant, Set tools) {
		super();
		this.id = id;
		this.assignPolicy = assignPolicy;
		this.participant = participant;
		this.tools = tools;
	}
	
	public ActivityParticipantEntity(ActivityParticipantEntity ap){
		this.id = ap.id;
		this.assignPolicy = ap.assignPolicy;
		this.participant = ap.participant;
		// The copy always gets a fresh HashSet, so its tools are never null even when the source's
		// are. Each source element must be a ToolEntity or the cast throws.
		this.tools = new HashSet();
		if(ap.tools != null && ap.tools.size() > 0){
			Iterator it = ap.tools.iterator();
			while(it.hasNext()){
				this.tools.add(((ToolEntity)it.next()).cloneTool());
			}
		}
	}

	public ActivityParticipant cloneActivityParticipant() {
		ActivityParticipant ap = null;
		ap = new ActivityParticipantEntity(this);
		return ap;
	}

	/**
	 * A null or empty policy falls back to "single"; for example, after setAssignPolicy("") this
	 * returns "single".
	 */
	public String getAssignPolicy() {
		if(assignPolicy != null && assignPolicy.length() > 0){ 
			return assignPolicy;
		} else {
			return "single";
		}
	}

	public void setAssignPolicy(String assignPolicy) {
		this.assignPolicy = assignPolicy;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParticipant() {
		return participant;
	}

	public void setParticipant(String participant) {
		this.participant = participant;
	}

	public Set getTools() {
		return tools;
	}

	public void setTools(Set tools) {
		this.tools = tools;
	}
	
	
}
