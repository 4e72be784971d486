/*
 * Describes one participant of an activity, with its id, assignment policy, participant string and
 * tools, as a JAXB-mapped bean implementing ActivityParticipant.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.WfToolDefinition;
import com.pelletia.workflow.api.xpdlext.ActivityParticipant;

import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlType;

/**
 * Published under the XML type name ActivityParticipant instead of the class-derived default.
 */
@XmlType(name="ActivityParticipant")
public class WfActivityParticipantEntity implements ActivityParticipant{

	private String id;
	private String assignPolicy;
	private String participant;
	private Set<WfToolDefinition> tools;
	public WfActivityParticipantEntity() {
	}
	public WfActivityParticipantEntity(String id, String assignPolicy,
			String participant, Set<WfToolDefinition> tools) {
		super();
		this.id = id;
		this.assignPolicy = assignPolicy;
		this.participant = participant;
		this.tools = tools;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAssignPolicy() {
		// A null or empty policy reads as "single", but the stored field keeps its raw value, so
		// after setAssignPolicy("") this still returns "single".
		return (assignPolicy != null && assignPolicy.length()>0)? assignPolicy : "single";
	}
	public void setAssignPolicy(String assignPolicy) {
		this.assignPolicy = assignPolicy;
	}
	public String getParticipant() {
		return participant;
	}
	public void setParticipant(String participant) {
		this.participant = participant;
	}
	public Set<WfToolDefinition> getTools() {
		// A null tools set is replaced by an empty HashSet and stored, so additions to the
		// returned set persist.
		if(tools == null) this.tools = new HashSet<WfToolDefinition>();
		return tools;
	}
	public void setTools(Set<WfToolDefinition> tools) {
		this.tools = tools;
	}
	
	
	
}
