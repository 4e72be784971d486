package com.pelletia.workflow.api.resources;

/**
 * A resource other than a user, role or organization unit that a provider can hand out.
 */
public class Resource extends AbstractParticipant {
	private static final long serialVersionUID = 7720455218620942711L;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
