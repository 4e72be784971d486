/*
 * Plain bean for one process as read for the model image: package id and name, process id and
 * name, and the lists of ActivityModel and TransitionModel the image is drawn from. Each getter
 * returns what its setter stored. The lists are kept by reference, so changes a caller makes to a
 * list after setting it show through the getters.
 */
package com.pelletia.workflow.xpdl.model;

import java.util.List;

/**
 * Process drawn from stored XPDL text for the model image: its package, id, name, activities
 * and transitions.
 */
public class ProcessModel {
	private String packageId;

	private String packageName;

	private String id;

	private String name;

	private List<ActivityModel> activityModels;

	private List<TransitionModel> transitionModels;

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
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

	public List<ActivityModel> getActivityModels() {
		return activityModels;
	}

	public void setActivityModels(List<ActivityModel> activityModels) {
		this.activityModels = activityModels;
	}

	public List<TransitionModel> getTransitionModels() {
		return transitionModels;
	}

	public void setTransitionModels(List<TransitionModel> transitionModels) {
		this.transitionModels = transitionModels;
	}
}
