package com.pelletia.workflow.xpdl.model;

import com.pelletia.workflow.xpdl.entity.ActivityModelEntity;

/**
 * Activity drawn from stored XPDL text for the model image. It is read as a WfActivityDefinition,
 * so it answers the id, name, type and position from its own fields.
 */
public class ActivityModel extends ActivityModelEntity {
	private static final long serialVersionUID = 1L;

	/**
	 * The getters below answer from these fields only, and each one stays null or zero until its
	 * setter runs.
	 */
	private String id;

	private String name;

	private String type;

	private int x;

	private int y;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Read through the name getXOffset but written through setX; both refer to this one field.
	 */
	public int getXOffset() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getYOffset() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}
}
