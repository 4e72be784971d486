/*
 * Holds a snapshot of one workflow process instance as a plain data object bound to the XML schema
 * type WfProcessInstance, and exposes it through the WfProcessInstance interface. Values arrive
 * either through the full constructor or through the no-argument constructor followed by setters.
 * Nothing is validated, derived or copied, so each getter returns exactly what was last stored.
 * The execution limit and the five extended fields have no setters and can be filled only by the
 * full constructor. getCompleteTime reads the same field as getLastStateChangeTime rather than a
 * separate completion timestamp.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.WfProcessInstance;

import java.util.Date;

import javax.xml.bind.annotation.XmlType;

/**
 * Model object of a process instance
 */
@XmlType(name = "WfProcessInstance")
public class WfProcessInstanceEntity implements WfProcessInstance {

	private String name;
	private String id;
	/**
	 * The explicit null is the value the field would get by default anyway; it stays null until
	 * the full constructor or setProcessDefinitionId assigns it.
	 */
	private String processDefinitionId = null;
	private String state;
	/**
	 * The array is kept by reference: the constructor, setter and getter all hand over the same
	 * array object, so changing its elements through any holder changes what this instance
	 * reports.
	 */
	private String[] participants;
	/**
	 * This is a primitive int, so an instance built with the no-argument constructor reports
	 * priority 0 rather than null.
	 */
	private int priority;
	private String creator;
	private String assignMode;
	private String description;
	private Date createTime;
	private Date lastStateChangeTime;
	private String previousState;
	private String processModelId;
	private String instCode;// 流程实例编号
	/**
	 * Kept as a String rather than a number, so no arithmetic or range check applies to it here.
	 */
	private String reviveNum;// 恢复次数
	private Date startTime;// 创建流程实例时间
	private String parentActInstId;// 父活动实例id
	/**
	 * Like the five extended fields below, this has a getter but no setter, so after the
	 * no-argument constructor it remains null.
	 */
	private String executionLimit;
	private String extendedField1;
	private String extendedField2;
	private String extendedField3;
	private String extendedField4;
	private String extendedField5;

	/**
	 * Leaves every reference field null and priority 0, to be filled through the setters.
	 */
	public WfProcessInstanceEntity() {
	}

	/**
	 * Constructor - To initialize a WfProcessInstanceEntity object with needed properties
	 *
	 */
	public WfProcessInstanceEntity(String name, String id, String processDefinitionId, String state, String[] participants, int priority, String creator, String assignMode, String description,
			Date createTime, Date lastStateChangeTime, String previousState, String processModelId, String instCode, String reviveNum, Date startTime, String parentActInstId,
			String executionLimit, String extendedField1, String extendedField2, String extendedField3, String extendedField4, String extendedField5) {
		// Each argument is stored as given, including nulls. Callers must match the argument order
		// exactly, since many neighbouring parameters are Strings and a swap would still compile.
		this.name = name;
		this.id = id;
		this.processDefinitionId = processDefinitionId;
		this.state = state;
		this.participants = participants;
		this.priority = priority;
		this.creator = creator;
		this.assignMode = assignMode;
		this.description = description;
		this.createTime = createTime;
		this.lastStateChangeTime = lastStateChangeTime;
		this.previousState = previousState;
		this.processModelId = processModelId;
		this.instCode = instCode;
		this.reviveNum = reviveNum;
		this.startTime = startTime;
		this.parentActInstId = parentActInstId;
		this.executionLimit = executionLimit;
		this.extendedField1 = extendedField1;
		this.extendedField2 = extendedField2;
		this.extendedField3 = extendedField3;
		this.extendedField4 = extendedField4;
		this.extendedField5 = extendedField5;

	}

	public String getAssignMode() {
		return assignMode;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public String getCreator() {
		return creator;
	}

	public String getDescription() {
		return description;
	}

	public String getId() {
		return id;
	}

	public Date getLastStateChangeTime() {
		return lastStateChangeTime;
	}

	public String getName() {
		return name;
	}

	public String[] getParticipants() {
		return participants;
	}

	public int getPriority() {
		return priority;
	}

	public String getProcessDefinitionId() {
		return processDefinitionId;
	}

	public String getState() {
		return state;
	}

	public String getPreviousState() {
		return previousState;
	}

	public String getProcessModelId() {
		return processModelId;
	}

	/**
	 * Returns lastStateChangeTime, so this is a completion time only if the last recorded state
	 * change was the completion; a later setLastStateChangeTime changes the result of both
	 * getters.
	 */
	public Date getCompleteTime() {
		return lastStateChangeTime;
	}

	public String getInstCode() {
		return this.instCode;
	}

	public String getReviveNum() {
		return this.reviveNum;
	}

	public Date getStartTime() {
		return this.startTime;
	}

	public String getParentActInstId() {
		return this.parentActInstId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setProcessDefinitionId(String processDefinitionId) {
		this.processDefinitionId = processDefinitionId;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setParticipants(String[] participants) {
		this.participants = participants;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setAssignMode(String assignMode) {
		this.assignMode = assignMode;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setLastStateChangeTime(Date lastStateChangeTime) {
		this.lastStateChangeTime = lastStateChangeTime;
	}

	public void setPreviousState(String previousState) {
		this.previousState = previousState;
	}

	public void setProcessModelId(String processModelId) {
		this.processModelId = processModelId;
	}

	public void setInstCode(String instCode) {
		this.instCode = instCode;
	}

	public void setReviveNum(String reviveNum) {
		this.reviveNum = reviveNum;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public void setParentActInstId(String parentActInstId) {
		this.parentActInstId = parentActInstId;
	}

	/**
	 * No setter exists for this field or the extended fields below, so these getters return
	 * whatever the full constructor received, or null after the no-argument constructor.
	 */
	public String getExecutionLimit() {
		return executionLimit;
	}

	public String getExtendedField1() {
		return extendedField1;
	}

	public String getExtendedField2() {
		return extendedField2;
	}

	public String getExtendedField3() {
		return extendedField3;
	}

	public String getExtendedField4() {
		return extendedField4;
	}

	public String getExtendedField5() {
		return extendedField5;
	}

}
