/*
 * Stores one cached work item as string fields plus an int type, implementing AppCacheObject. Each
 * setter stores its argument unchanged and each getter returns it, so a new instance has every
 * string null until filled. getMyself returns this same object, which is how cache code reaches
 * the concrete entry behind a WorkflowCacheObject reference.
 */
package com.pelletia.workflow.examples.ehcache;

public class AppCacheObjectImpl implements AppCacheObject {

	/**
	 * Fixes the serialized form's version so stored entries stay readable after recompiling, as
	 * long as the fields remain compatible.
	 */
	private static final long serialVersionUID = -7440858322967518593L;
	private String workItemId;
	private String processDefId;
	private String activityDefId;
	private String participant;
	private String workitemStarter;
	/**
	 * Times are kept as plain strings; no format is checked or parsed anywhere in this class.
	 */
	private String createTime;
	private String curState;
	private String completeTime;
	/**
	 * Starts at 0 until setWorkitemType is called; no meaning for any value is defined here.
	 */
	private int workitemType = 0;
	
	
	public String getProcessDefId() {
		return processDefId;
	}

	public void setProcessDefId(String processDefID) {
		this.processDefId = processDefID;
	}

	public String getActivityDefId() {
		return activityDefId;
	}

	public void setActivityDefId(String activityDefID) {
		this.activityDefId = activityDefID;
	}
	
	public String getCompleteTime() {
		return completeTime;
	}

	public void setCompleteTime(String completeTime) {
		this.completeTime = completeTime;
	}
	
	public String getCurState() {
		return curState;
	}

	public void setCurState(String curState) {
		this.curState = curState;
	}

	public String getWorkItemId() {
		return workItemId;
	}

	public void setWorkItemId(String workItemId) {
		this.workItemId = workItemId;
	}

	/**
	 * Returns this instance itself, not a copy, so changes made through the result alter this
	 * entry.
	 */
	public Object getMyself() {
		return this;
	}

	/**
	 * 工作项启动者
	 */
	public String getWorkitemStarter() {
		return workitemStarter;
	}
	/**
	 * 获取参与者
	 */
	public String getParticipant() {
		return participant;
	}

	public void setParticipant(String participant) {
		this.participant = participant;
	}

	public int getWorkitemType() {
		return workitemType;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setWorkitemType(int workitemType) {
		this.workitemType = workitemType;
	}

	public void setWorkitemStarter(String wStarter) {
		this.workitemStarter = wStarter;
	}

}
