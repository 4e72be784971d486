/*
 * Holds the id, name, description and instCode fields that participant subclasses expose.
 */
package com.pelletia.workflow.api.resources;

public abstract class AbstractParticipant implements Participant {
	protected String id;
	protected String name;
	protected String description;
	protected String instCode;
	
}
