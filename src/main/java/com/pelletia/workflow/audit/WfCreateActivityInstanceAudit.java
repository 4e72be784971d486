/*
 * Audit record for creating an activity instance. It holds the instance id, its definition name,
 * an application id and the state the instance was created in, on top of the shared prefix and
 * suffix.
 */
package com.pelletia.workflow.audit;

/**
 * Audit of workflow event : create activity instance.
 * 
 */
public class WfCreateActivityInstanceAudit extends WfAbstractAudit {
	
	private String activityInstanceId;
	private String activityDefinitionName;
	private String applicationId;
	/**
	 * Unlike WfChangeActivityInstanceStateAudit, only one state is recorded here, with no previous
	 * state beside it.
	 */
	private String activityState;
	
	/**
	 * The constructor fills only the inherited prefix and suffix; the four fields above stay null
	 * until set.
	 */
	public WfCreateActivityInstanceAudit(CWADPrefix prefix, CWADSuffix suffix) {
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
	public String getActivityState() {
		return activityState;
	}
	public void setActivityState(String activityState) {
		this.activityState = activityState;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	@Override
	public String toString() {
		return null;
	}

}
