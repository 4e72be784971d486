/*
 * Carries one activity instance of a workflow run as a flat JAXB-mapped bean: a getter for every
 * field, most implementing WfActivityInstance, plus setters and an all-fields constructor for
 * filling it. No field is validated or derived, and each getter hands back the stored value, with
 * fromNodes as the one lazily created collection. subFlowId is exposed under two getter spellings,
 * while processInstanceId and procInstId are separate fields with separate getters.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.WfActivityInstance;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

/**
 * The XML schema type is named WfActivityInstance, the interface name, rather than taking the
 * default derived from this class name.
 */
@XmlType(name="WfActivityInstance")
public class WfActivityInstanceEntity implements WfActivityInstance {
	
	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public String getPriority() {
		return this.priority;
	}

	@Override
	public String getProcessInstanceId() {
		return this.processInstanceId;
	}

	@Override
	public String getState() {
		return this.state;
	}

	@Override
	public String getActDefinitionId() {
		return this.actDefinitionId;
	}

	@Override
	public String getActivityLevel() {
		return this.activityLevel;
	}

	@Override
	public String getActivityType() {
		return this.activityType;
	}

	@Override
	public String getActor() {
		return this.actor;
	}

	@Override
	public String getActorType() {
		return this.actorType;
	}

	public int getCreateNum() {
		return this.createNum;
	}

	@Override
	public int getDuration() {
		return this.duration;
	}

	@Override
	public String getExpression() {
		return this.expression;
	}

	@Override
	public List getFromNodes() {
		// A null list, whether from the no-arg constructor, the full constructor or setFromNodes,
		// is replaced here by an empty ArrayList and stored. Callers never receive null, and items
		// added to the returned list stay in this entity.
		if(this.fromNodes==null) {this.fromNodes = new ArrayList();}
		return this.fromNodes;
	}

	@Override
	public boolean getIsBack() {
		return this.isBack;
	}

	@Override
	public String getPerformer() {
		return this.performer;
	}

	@Override
	public String getProcessModelId() {
		return this.processModelId;
	}

	/**
	 * Returns the stored Date itself, not a copy, so changing it alters this entity; the same
	 * holds for the other Date getters.
	 */
	@Override
	public Date getReceiveTime() {
		return this.receiveTime;
	}

	@Override
	public Date getCompleteTime() {
		return this.completeTime;
	}

	@Override
	public String getSubflowId() {
		return this.subFlowId;
	}

	@Override
	public String getParentActInstId() {
		return this.parentActInstId;
	}

	@Override
	public String getPreviousState() {
		return this.previousState;
	}

	@Override
	public String getInstCode() {
		return this.instCode;
	}

	@Override
	public String getProcDefId() {
		return this.procDefId;
	}

	@Override
	public String getDescription() {
		return this.description;
	}

	@Override
	public Date getCreateTime() {
		return this.createTime;
	}

	@Override
	public Date getLastStateChangeTime() {
		return this.lastStateChangeTime;
	}

	@Override
	public String getOwnerActivitySetId() {
		return this.ownerActivitySetId;
	}

	public String getProcInstId() {
		return this.procInstId;
	}

	/**
	 * Reads the same subFlowId field as getSubflowId above, and setSubFlowId is the only setter,
	 * so both names always agree.
	 */
	public String getSubFlowId() {
		//有歧义！！！//
		return this.subFlowId;
	}

	/**
	 * processInstanceId and procInstId below are independent fields: setting one through its
	 * setter or constructor argument leaves the other and its getter untouched.
	 */
	private String name;
	private String id;
	private String processInstanceId;
	private String state;
	private String priority;
	private String activityLevel;
	private String actor;
	private String actorType;
	/**
	 * createNum and duration are primitives, so an entity built with the no-arg constructor
	 * reports 0 for both instead of null.
	 */
	private int createNum;
	private int duration;
	private String performer;
	private String activityType;
	private String actDefinitionId;
	/**
	 * isBack is read through getIsBack but written through setBack, so the two do not share one
	 * bean property name.
	 */
	private boolean isBack;
	private String procInstId;
	private List fromNodes;
	private String processModelId;
	private String expression;
	private Date receiveTime;
	private Date completeTime;
	private String subFlowId;
	private String parentActInstId;
	private String previousState;
	private String instCode;
	private String procDefId;
	private String description;
	private Date createTime;
	private Date lastStateChangeTime;
	private String ownerActivitySetId;
	private String executionLimit;
	private String activityStarter;
	
	/**
	 * JAXB needs a no-argument constructor to create instances while unmarshalling; fields stay
	 * null, false or 0 until set.
	 */
	public WfActivityInstanceEntity(){}
	/**
	 * Assigns every argument to its field one to one with no checks or copies, so the fromNodes
	 * list and the Date objects are shared with the caller and later changes to them show through
	 * the getters. backState, the last argument, fills the field declared further down.
	 */
	public WfActivityInstanceEntity(String name,
			String id, String processInstanceId, String state,
			String priority, String activityLevel, String actor,
			String actorType, int createNum, int duration, String performer,
			String activityType, String actDefinitionId, boolean isBack, 
			String procInstId, List fromNodes, String processModelId,
			String expression, Date receiveTime, Date completeTime,
			String subFlowId,String parentActInstId, String previousState,
			String instCode, String procDefId, String description,
			Date createTime, Date lastStateChangeTime, String ownerActivitySetId,
			String executionLimit, String activityStarter, String backState) {
		super();
		this.name = name;
		this.id = id;
		this.processInstanceId = processInstanceId;
		this.state = state;
		this.priority = priority;
		this.activityLevel = activityLevel;
		this.actor = actor;
		this.actorType = actorType;
		this.createNum = createNum;
		this.duration = duration;
		this.performer = performer;
		this.activityType = activityType;
		this.actDefinitionId = actDefinitionId;
		this.isBack = isBack;
		this.procInstId = procInstId;
		this.fromNodes = fromNodes;
		this.processModelId = processModelId;
		this.expression = expression;
		this.receiveTime = receiveTime;
		this.completeTime = completeTime;
		this.subFlowId = subFlowId;
		this.parentActInstId = parentActInstId;
		this.previousState = previousState;
		this.instCode = instCode;
		this.procDefId = procDefId;
		this.description = description;
		this.createTime = createTime;
		this.lastStateChangeTime = lastStateChangeTime;
		this.ownerActivitySetId = ownerActivitySetId;
		this.executionLimit = executionLimit;
		this.activityStarter = activityStarter;
		this.backState = backState;
	}
	
	
	public void setName(String name) {
		this.name = name;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setPriority(String priority) {
		this.priority = priority;
	}
	public void setActivityLevel(String activityLevel) {
		this.activityLevel = activityLevel;
	}
	public void setActor(String actor) {
		this.actor = actor;
	}
	public void setActorType(String actorType) {
		this.actorType = actorType;
	}
	public void setCreateNum(int createNum) {
		this.createNum = createNum;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public void setPerformer(String performer) {
		this.performer = performer;
	}
	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}
	public void setActDefinitionId(String actDefinitionId) {
		this.actDefinitionId = actDefinitionId;
	}
	public void setBack(boolean isBack) {
		this.isBack = isBack;
	}
	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}
	/**
	 * The list is stored as given, not copied; passing null means the next getFromNodes call
	 * creates a fresh empty list.
	 */
	public void setFromNodes(List fromNodes) {
		this.fromNodes = fromNodes;
	}
	public void setProcessModelId(String processModelId) {
		this.processModelId = processModelId;
	}
	public void setExpression(String expression) {
		this.expression = expression;
	}
	public void setReceiveTime(Date receiveTime) {
		this.receiveTime = receiveTime;
	}
	public void setCompleteTime(Date completeTime) {
		this.completeTime = completeTime;
	}
	/**
	 * Sets the value returned by both getSubflowId and getSubFlowId.
	 */
	public void setSubFlowId(String subFlowId) {
		this.subFlowId = subFlowId;
	}
	public void setParentActInstId(String parentActInstId) {
		this.parentActInstId = parentActInstId;
	}
	public void setPreviousState(String previousState) {
		this.previousState = previousState;
	}
	public void setInstCode(String instCode) {
		this.instCode = instCode;
	}
	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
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
	public void setOwnerActivitySetId(String ownerActivitySetId) {
		this.ownerActivitySetId = ownerActivitySetId;
	}
	public String getExecutionLimit() {
		return executionLimit;
	}
	public String getActivityStarter() {
		return activityStarter;
	}
	
	public void setActivityStarter(String activityStarter) {
		this.activityStarter = activityStarter;
	}
	
	/**
	 * backState sits apart from the other fields but is set by the last constructor argument like
	 * them.
	 */
	private String backState;
	public String getBackState(){
	    return this.backState;
	}
	
	public void setBackState(String backState){
	    this.backState = backState;
	}
}
