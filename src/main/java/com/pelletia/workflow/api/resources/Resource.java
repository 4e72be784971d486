package com.pelletia.workflow.api.resources;

/**
 * A resource other than a user, role or organization unit that a provider can hand out.
 */
public class Resource extends AbstractParticipant {
	private static final long serialVersionUID = 7720455218620942711L;

	/**
	 * No constructor is declared, so instances start empty and are filled through these setters.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
