package com.pelletia.workflow.api.resources;

/**
 * A role (post) that users hold. Roles keep the identity equality of Object, so maps keyed by a
 * role need the same instance.
 */
public class Role extends AbstractParticipant {
	private static final long serialVersionUID = -6420738425092270781L;

	/**
	 * Leaves id, name and description unset, for the setters to fill.
	 */
	public Role() {
	}

	/**
	 * Values are stored as given.
	 */
	public Role(String id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}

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
