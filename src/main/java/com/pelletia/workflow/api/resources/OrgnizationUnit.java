/*
 * Represents one organization unit whose parent link forms the tree. The constructor and setParent
 * store the parent object as given, so nothing here stops a unit from becoming its own ancestor.
 */
package com.pelletia.workflow.api.resources;

/**
 * An organization unit; units form a tree through their parent, which is null for the root (see
 * OrgnizationUnitManger).
 */
public class OrgnizationUnit extends AbstractParticipant {
	private static final long serialVersionUID = 3861507223937510498L;

	/**
	 * Protected, so subclasses can read or replace the parent directly, without going through
	 * setParent.
	 */
	protected OrgnizationUnit parent;

	public OrgnizationUnit() {
	}

	public OrgnizationUnit(String id, String name, OrgnizationUnit parent, String description) {
		this.id = id;
		this.name = name;
		this.parent = parent;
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

	public OrgnizationUnit getParent() {
		return parent;
	}

	public void setParent(OrgnizationUnit parent) {
		this.parent = parent;
	}
}
