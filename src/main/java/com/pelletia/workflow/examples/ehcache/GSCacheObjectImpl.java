/*
 * Mutable holder implementing GSCacheObject, filled in by GSWorkflowCache. Each setter stores its
 * argument unchanged and each getter returns it, so a blank instance, whether made by
 * DefaultCacheObjectsPool or directly, has every field null. getMyself hands back this instance,
 * so code holding only a WorkflowCacheObject can cast it to GSCacheObject.
 */
package com.pelletia.workflow.examples.ehcache;

public class GSCacheObjectImpl implements GSCacheObject {

	/**
	 * Pins the serialization version so cached entries written earlier deserialize after
	 * recompiling, provided the fields stay compatible.
	 */
	private static final long serialVersionUID = 7348973458883318601L;
	private String processInstanceId;
	/**
	 * GSWorkflowCache never sets this field, so entries it loads keep it null.
	 */
	private String processInstanceName;
	private String activityInstanceId;
	private String activityInstanceName;
	private String workItemId;
	private String performer;
	private String startTime;
	private String curState;
	

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public String getProcessInstanceName() {
		return processInstanceName;
	}

	public void setProcessInstanceName(String processInstanceName) {
		this.processInstanceName = processInstanceName;
	}

	public String getActivityInstanceId() {
		return activityInstanceId;
	}

	public void setActivityInstanceId(String activityInstanceId) {
		this.activityInstanceId = activityInstanceId;
	}

	public String getActivityInstanceName() {
		return activityInstanceName;
	}

	public void setActivityInstanceName(String activityInstanceName) {
		this.activityInstanceName = activityInstanceName;
	}
	
	public String getWorkItemId() {
		return workItemId;
	}

	public void setWorkItemId(String workItemId) {
		this.workItemId = workItemId;
	}

	public String getPerformer() {
		return performer;
	}

	public void setPerformer(String performer) {
		this.performer = performer;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getCurState() {
		return curState;
	}

	public void setCurState(String curState) {
		this.curState = curState;
	}

	@Override
	public Object getMyself() {
		// Returns the same object, not a copy; changes made through it change this entry.
		return this;
	}

}
