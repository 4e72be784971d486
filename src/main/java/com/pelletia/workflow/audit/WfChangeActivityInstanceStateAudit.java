/*
 * Audit record for an activity instance moving between states. It keeps the instance id, its
 * definition name, an application id, and the states before and after the change.
 */
package com.pelletia.workflow.audit;

/**
 * Audit of workflow event : change activity instance state.
 * 
 */
public class WfChangeActivityInstanceStateAudit extends WfAbstractAudit {
	
	/**
	 * Held apart from the prefix's activity instance id; the two are set separately.
	 */
	private String activityInstanceId;
	private String activityDefinitionName;
	private String applicationId;
	/**
	 * Both states are free-form strings; nothing here checks that the new state differs from the
	 * previous one or matches a known state.
	 */
	private String newActivityState;
	private String preActivityState;
	
	/**
	 * The constructor fills only the inherited prefix and suffix; the other fields stay null until
	 * their setters run.
	 */
	public WfChangeActivityInstanceStateAudit(CWADPrefix prefix, CWADSuffix suffix) {
		super(prefix, suffix);
	}
	
	public String getActivityDefinitionName() {
		return activityDefinitionName;
	}
	public void setActivityDefinitionName(String activityDefinitionName) {
		this.activityDefinitionName = activityDefinitionName;
	}
	public String getActivityInstanceId() {
		return activityInstanceId;
	}
	public void setActivityInstanceId(String activityInstanceId) {
		this.activityInstanceId = activityInstanceId;
	}
	public String getApplicationId() {
		return applicationId;
	}
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}
	public String getNewActivityState() {
		return newActivityState;
	}
	public void setNewActivityState(String newActivityState) {
		this.newActivityState = newActivityState;
	}
	public String getPreActivityState() {
		return preActivityState;
	}
	public void setPreActivityState(String preActivityState) {
		this.preActivityState = preActivityState;
	}
	@Override
	public String toString() {
		return null;
	}

}
