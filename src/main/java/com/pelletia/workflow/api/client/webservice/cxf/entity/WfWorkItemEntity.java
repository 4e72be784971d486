/*
 * Carries one work item over the web service as the XML type WfWorkItem and serves the client as a
 * WfWorkItem. JAXB fills it by calling the no-argument constructor and then the setters; callers
 * can instead use the 21-argument constructor in one call. The accessors store and return each
 * value unchanged. Of its 23 fields, five are Dates, priority is an int, masterUserIds is a List
 * and the other sixteen are Strings.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.WfWorkItem;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

/**
 * Wire form of a work item (see WfWorkItemAdapter); expiration time and starter are set through
 * their setters.
 */
@XmlType(name = "WfWorkItem")
public class WfWorkItemEntity implements WfWorkItem {
	/**
	 * If an instance goes through Java serialization, this value is checked when it is read back;
	 * changing it makes earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = 8967575941408769396L;
	private String name;
	private String id;
	private String processInstanceId;
	private String activityInstanceId;
	private String state;
	private String participant;
	/**
	 * A primitive, so an instance built empty reads 0 until it is set; the value is stored without
	 * any range check.
	 */
	private int priority;
	/**
	 * receiveTime, completeTime and createTime are independent Dates; nothing here orders them or
	 * requires completeTime to be set.
	 */
	private Date receiveTime;
	private Date completeTime;
	private Date createTime;
	private String howClosed;
	/**
	 * Kept beside state as a separate field. Nothing here updates it when setState is called, so
	 * callers set both.
	 */
	private String previousState;
	private String instCode;
	private String processModelId;
	private String actDefId;
	/**
	 * Stored as given; setState does not change it.
	 */
	private Date lastStateChangeTime;
	private String procDefId;
	private String description;
	private String groupId;
	/**
	 * A raw List held by reference from the constructor or the setter, so later changes to the
	 * caller's list show through.
	 */
	private List masterUserIds;
	/**
	 * A single String, not a structured object; its content is not parsed here.
	 */
	private String executionLimit;
	private Date expirationTime;
	private String workitemStarter;

	/**
	 * Leaves every reference field null and priority at 0; JAXB uses this constructor before
	 * calling the setters.
	 */
	public WfWorkItemEntity() {
	}

	/**
	 * Takes twenty-one arguments in field order, from name to executionLimit. name comes before
	 * id, and receiveTime, completeTime and createTime follow priority in that order. Most
	 * neighbouring arguments share a type, String or Date, so a swap still compiles without error.
	 */
	public WfWorkItemEntity(String name, String id, String processInstanceId, String activityInstanceId, String state, String participant, int priority, Date receiveTime, Date completeTime, Date createTime, String howClosed, String previousState, String instCode, String processModelId, String actDefId, Date lastStateChangeTime, String procDefId, String description, String groupId, List masterUserIds, String executionLimit) {
		this.name = name;
		this.id = id;
		this.processInstanceId = processInstanceId;
		this.activityInstanceId = activityInstanceId;
		this.state = state;
		this.participant = participant;
		this.priority = priority;
		this.receiveTime = receiveTime;
		this.completeTime = completeTime;
		this.createTime = createTime;
		this.howClosed = howClosed;
		this.previousState = previousState;
		this.instCode = instCode;
		this.processModelId = processModelId;
		this.actDefId = actDefId;
		this.lastStateChangeTime = lastStateChangeTime;
		this.procDefId = procDefId;
		this.description = description;
		this.groupId = groupId;
		this.masterUserIds = masterUserIds;
		this.executionLimit = executionLimit;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public String getActivityInstanceId() {
		return activityInstanceId;
	}

	public void setActivityInstanceId(String activityInstanceId) {
		this.activityInstanceId = activityInstanceId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getParticipant() {
		return participant;
	}

	public void setParticipant(String participant) {
		this.participant = participant;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public Date getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(Date receiveTime) {
		this.receiveTime = receiveTime;
	}

	public Date getCompleteTime() {
		return completeTime;
	}

	public void setCompleteTime(Date completeTime) {
		this.completeTime = completeTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getHowClosed() {
		return howClosed;
	}

	public void setHowClosed(String howClosed) {
		this.howClosed = howClosed;
	}

	public String getPreviousState() {
		return previousState;
	}

	public void setPreviousState(String previousState) {
		this.previousState = previousState;
	}

	public String getInstCode() {
		return instCode;
	}

	public void setInstCode(String instCode) {
		this.instCode = instCode;
	}

	public String getProcessModelId() {
		return processModelId;
	}

	public void setProcessModelId(String processModelId) {
		this.processModelId = processModelId;
	}

	public String getActDefId() {
		return actDefId;
	}

	public void setActDefId(String actDefId) {
		this.actDefId = actDefId;
	}

	public Date getLastStateChangeTime() {
		return lastStateChangeTime;
	}

	public void setLastStateChangeTime(Date lastStateChangeTime) {
		this.lastStateChangeTime = lastStateChangeTime;
	}

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public List getMasterUserIds() {
		return masterUserIds;
	}

	public void setMasterUserIds(List masterUserIds) {
		this.masterUserIds = masterUserIds;
	}

	public String getExecutionLimit() {
		return executionLimit;
	}

	public void setExecutionLimit(String executionLimit) {
		this.executionLimit = executionLimit;
	}

	public Date getExpirationTime() {
		return expirationTime;
	}

	public void setExpirationTime(Date expirationTime) {
		this.expirationTime = expirationTime;
	}

	public String getWorkitemStarter() {
		return workitemStarter;
	}

	public void setWorkitemStarter(String workitemStarter) {
		this.workitemStarter = workitemStarter;
	}
}
