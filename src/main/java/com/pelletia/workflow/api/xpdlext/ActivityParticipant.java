package com.pelletia.workflow.api.xpdlext;

import com.pelletia.workflow.api.client.webservice.cxf.adapter.WfActivityParticipantAdapter;

import java.io.Serializable;
import java.util.Set;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * 
 * Provides access to the participant, assign policy and tools of each execution
 */
@XmlJavaTypeAdapter(value = WfActivityParticipantAdapter.class)
public abstract interface ActivityParticipant extends Serializable {

	/**
	 * Return the sequence number of this execution participant
	 * 
	 * @return
	 */
	public abstract String getId();

	/**
	 * Return the participant value of this activity participant
	 * 
	 * @return
	 */
	public abstract String getParticipant();

	/**
	 * Return the assign policy of this activity participant
	 * 
	 * @return
	 */
	public abstract String getAssignPolicy();

	/**
	 * Return the set of tools of this activity participant
	 * 
	 * @return
	 */
	public abstract Set getTools();
}
