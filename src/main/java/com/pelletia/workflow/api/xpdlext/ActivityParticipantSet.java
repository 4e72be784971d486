package com.pelletia.workflow.api.xpdlext;

import com.pelletia.workflow.api.client.webservice.cxf.adapter.ActivityParticipantSetAdapter;

import java.io.Serializable;
import java.util.Set;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * 
 * A set of activity participants
 */
@XmlJavaTypeAdapter(value = ActivityParticipantSetAdapter.class)
public abstract interface ActivityParticipantSet extends Serializable {

	/**
	 * Return the sequence number of this participant set
	 * 
	 * @return
	 */
	public abstract String getId();

	/**
	 * Return the assign policy of this participant set
	 * 
	 * @return
	 */
	public abstract String getAssignPolicy();

	/**
	 * Return the set of all activity participants in this activity participant set
	 * 
	 * @return
	 */
	public abstract Set getActivityParticipants();
}
