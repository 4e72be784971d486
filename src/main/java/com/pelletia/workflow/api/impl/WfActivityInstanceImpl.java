/*
 * Carries a snapshot of one activity instance. The 32-argument constructor sets every value at
 * once, while the no-argument constructor leaves every field at its Java default. After
 * construction only backState can change, through setBackState, and every other field is read-only
 * through its getter. Getters return the stored references directly, so the fromNodes list and the
 * Date objects are shared with whoever built the instance, and changes on either side are visible
 * to both.
 */
package com.pelletia.workflow.api.impl;

import com.pelletia.workflow.api.WfActivityInstance;

import java.util.Date;
import java.util.List;

public class WfActivityInstanceImpl implements WfActivityInstance {
	private static final long serialVersionUID = -9033942618092409669L;

	public String getActivityStarter() {
		return activityStarter;
	}

	/**
	 * Arguments are positional and most are String, so swapping two of them compiles and silently
	 * stores each value under the other field. Several names differ from their fields: procInstId
	 * feeds processInstanceId, procInstance feeds the separate procInstId field, processId feeds
	 * processModelId and actDefId feeds actDefinitionId.
	 */
	public WfActivityInstanceImpl(String name, String id,String procInstId,String procDefId,
			String state, String priority, String activityLevel, String actor, String actorType, int createNum, int duration,
			String performer,String activityType,String actDefId,boolean isBack,String procInstance,List fromNodes,String processId,String expression,Date receiveTime,
			Date completeTime,String subFlowId,String parentActInstId,String previousState,String instCode,String description,Date createTime,Date lastStateChangeTime,
			String ownerActivitySetId,String executionLimit,String activityStarter,String backState){
		this.name=name;
		this.id=id;
		this.processInstanceId=procInstId;
		this.procDefId=procDefId;
		this.state=state;
		this.priority=priority;
		this.activityLevel=activityLevel;
		this.actor=actor;
		this.actorType=actorType;
		this.createNum=createNum;
		this.duration=duration;
		this.performer=performer;
		this.activityType=activityType;
		this.actDefinitionId=actDefId;
		this.isBack=isBack;
		// Not the same value as processInstanceId: this field receives the procInstance argument,
		// and no getter in this class reads it.
		this.procInstId=procInstance;
		this.fromNodes=fromNodes;
		this.processModelId=processId;
		this.expression=expression;
		this.receiveTime=receiveTime;
		this.completeTime=completeTime;
		this.subFlowId=subFlowId;
		this.parentActInstId=parentActInstId;
		this.previousState=previousState;
		this.instCode=instCode;
		this.description=description;
		this.createTime=createTime;
		this.lastStateChangeTime=lastStateChangeTime;
		this.ownerActivitySetId=ownerActivitySetId;
		this.executionLimit=executionLimit;
		this.activityStarter=activityStarter;
		this.backState=backState;
	}

	/**
	 * Object getters return null, getCreateNum and getDuration return 0, and getIsBack returns
	 * false until something changes them, and only backState can change.
	 */
	public WfActivityInstanceImpl() {
	}

	private String name;
	private String id;
	private String processInstanceId;
	private String state;
	private String priority;
	private String activityLevel;
	private String actor;
	private String actorType;
	private int createNum;
	private int duration;
	private String performer;
	private String activityType;
	private String actDefinitionId;
	private boolean isBack;
	private String procInstId;
	/**
	 * A raw List with no element type, so callers must cast what getFromNodes returns.
	 */
	private List fromNodes;
	private String processModelId;
	private String expression;
	private java.util.Date receiveTime;
	private java.util.Date completeTime;
	private String subFlowId;
	private String parentActInstId;
	private String previousState;
	private String instCode;
	private String procDefId;
	private String description;
	private java.util.Date createTime;
	private java.util.Date lastStateChangeTime;
	private String ownerActivitySetId;
	private String executionLimit;
	private String activityStarter;
	private String backState;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPriority() {
		return priority;
	}

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public String getState() {
		return state;
	}

	public String getActDefinitionId() {
		return actDefinitionId;
	}

	public String getActivityLevel() {
		return activityLevel;
	}

	public String getActivityType() {
		return activityType;
	}

	public String getActor() {
		return actor;
	}

	public String getActorType() {
		return actorType;
	}

	public int getCreateNum() {
		return createNum;
	}

	public int getDuration() {
		return duration;
	}

	public String getExpression() {
		return expression;
	}

	public List getFromNodes() {
		return fromNodes;
	}

	public boolean getIsBack() {
		return isBack;
	}

	public String getPerformer() {
		return performer;
	}

	public String getProcessModelId() {
		return processModelId;
	}

	public java.util.Date getReceiveTime() {
		return receiveTime;
	}

	public java.util.Date getCompleteTime() {
		return completeTime;
	}


	/**
	 * Reads subFlowId, though the getter's name spells it Subflow with a lower-case f.
	 */
	public String getSubflowId() {
		return subFlowId;
	}

	public String getParentActInstId() {
		return parentActInstId;
	}

	public String getPreviousState() {
		return previousState;
	}

	public String getInstCode() {
		return instCode;
	}

	public String getProcDefId() {
		return procDefId;
	}

	public String getDescription() {
		return description;
	}

	public java.util.Date getCreateTime() {
		return createTime;
	}

	public java.util.Date getLastStateChangeTime() {
		return lastStateChangeTime;
	}

	public String getOwnerActivitySetId() {
		return ownerActivitySetId;
	}

	public String getExecutionLimit() {
		return executionLimit;
	}
	public String getBackState() {
		return backState;
	}

	/**
	 * The only mutator in the class: backState may be updated after construction, while every
	 * other field keeps its constructor value.
	 */
	public void setBackState(String backState) {
		this.backState = backState;
	}
	
}
