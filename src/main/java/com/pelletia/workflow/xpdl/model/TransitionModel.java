package com.pelletia.workflow.xpdl.model;

import java.util.List;

/**
 * Transition drawn from stored XPDL text for the model image: the ids of its two activities, its
 * condition and the bend points of its line.
 */
public class TransitionModel {
	private String id;

	/**
	 * from and to hold activity ids as plain strings; nothing here checks that the two activities
	 * exist.
	 */
	private String from;

	private String to;

	/**
	 * The type and the expression are stored separately, and both stay null for a transition whose
	 * condition was never set.
	 */
	private String conditionType;

	private String conditionXPression;

	/**
	 * Bend points are kept as strings, not parsed into coordinates here; null until set.
	 */
	private List<String> bendPoints;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getConditionType() {
		return conditionType;
	}

	public void setConditionType(String conditionType) {
		this.conditionType = conditionType;
	}

	public String getConditionXPression() {
		return conditionXPression;
	}

	public void setConditionXPression(String conditionXPression) {
		this.conditionXPression = conditionXPression;
	}

	public List<String> getBendPoints() {
		return bendPoints;
	}

	public void setBendPoints(List<String> bendPoints) {
		this.bendPoints = bendPoints;
	}
}
