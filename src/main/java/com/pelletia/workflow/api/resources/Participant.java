package com.pelletia.workflow.api.resources;

import java.io.Serializable;

/**
 * Common identity of a user or other participant. It is serializable so participants can be passed
 * over RMI.
 */
public interface Participant extends Serializable {
	/**
	 *  participant unique id
	 */
	public String getId();
	/**
	 * participant name
	 */
	public String getName();
	/**
	 * participant description
	 */
	public String getDescription();
}
