/*
 * Holds a read-only snapshot of one application instance. It can only be built through the
 * 19-argument constructor, because the class has no no-argument constructor and no setter. The
 * getters hand back the stored values directly, and the Date fields are shared references, so
 * changing a returned Date also changes this instance. The two counts are boxed Integers and may
 * be null.
 */
package com.pelletia.workflow.api.impl;

import com.pelletia.workflow.api.WfApplicationInstance;

import java.util.Date;

public class WfApplicationInstanceImpl implements WfApplicationInstance {
	private static final long serialVersionUID = 1227182779008270815L;

	/**
	 * Arguments are positional, with many adjacent Strings, so a swapped pair compiles and is
	 * stored under the wrong fields. Several names differ from their fields: processId lands in
	 * processModelId, state in ApplicationInstanceState and isMustBeDone in mustBeDone.
	 */
	public WfApplicationInstanceImpl(String processId, String processInstId,
			String actInstId, String workItemId, String appInstId,
			String state, String previousState, Integer disposeTimes,
			String appDefId, String type, boolean isMustBeDone,
			String description, Integer maxDisposeTimes, Date createTime,
			Date startTime, Date completeTime, Date lastStateChangeTime,
			String name, String performer) {
		this.processModelId = processId;
		this.ProcessInstanceId = processInstId;
		this.ActivityInstanceId = actInstId;
		this.WorkItemId = workItemId;
		this.ApplicationInstanceId = appInstId;
		this.ApplicationInstanceState = state;
		this.previousState = previousState;
		this.disposeTimes = disposeTimes;
		this.applicationDefId = appDefId;
		this.type = type;
		this.mustBeDone = isMustBeDone;
		this.description = description;
		this.maxDisposeTimes = maxDisposeTimes;
		this.createTime = createTime;
		this.startTime = startTime;
		this.completeTime = completeTime;
		this.lastStateChangeTime = lastStateChangeTime;
		this.name = name;
		this.performer = performer;
	}

	private String ProcessInstanceId;
	private String ActivityInstanceId;
	private String WorkItemId;
	private String ApplicationInstanceId;
	private String ApplicationInstanceState;
	private String processModelId;
	private String previousState;
	/**
	 * Boxed, so both counts can be null, and a caller that compares disposeTimes with
	 * maxDisposeTimes through unboxing throws a NullPointerException if either was passed as null.
	 */
	private Integer disposeTimes;
	private String applicationDefId;
	private String type;
	private boolean mustBeDone;
	private String description;
	private Integer maxDisposeTimes;
	private java.util.Date createTime;
	private java.util.Date startTime;
	private java.util.Date completeTime;
	private java.util.Date lastStateChangeTime;
	private String name;
	private String performer;

	public String getProcessInstanceId() {
		return ProcessInstanceId;
	}

	public String getActivityInstanceId() {
		return ActivityInstanceId;
	}

	public String getWorkItemId() {
		return WorkItemId;
	}

	public String getApplicationInstanceId() {
		return ApplicationInstanceId;
	}

	/**
	 * Returns ApplicationInstanceState, which holds the constructor's state argument.
	 */
	public String getState() {
		return ApplicationInstanceState;
	}

	public String getPreviousState() {
		return previousState;
	}

	public Integer getDisposeTimes() {
		return disposeTimes;
	}

	public String getApplicationDefId() {
		return applicationDefId;
	}

	public String getProcessModelId() {
		return processModelId;
	}

	public String getType() {
		return this.type;
	}

	public boolean isMustBeDone() {
		return this.mustBeDone;
	}

	public String getDescription() {
		return this.description;
	}

	public Integer getMaxDisposeTimes() {
		return maxDisposeTimes;
	}

	public java.util.Date getCompleteTime() {
		return this.completeTime;
	}

	public java.util.Date getCreateTime() {
		return createTime;
	}

	public java.util.Date getLastStateChangeTime() {
		return lastStateChangeTime;
	}

	public String getName() {
		return name;
	}

	public String getPerformer() {
		return this.performer;
	}

	public java.util.Date getStartTime() {
		return this.startTime;
	}
}
