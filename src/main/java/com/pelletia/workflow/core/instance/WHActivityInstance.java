/*
 * An activity contract parallel to ActivityInstance whose navigation yields WH types: its process
 * and sub-flow are WHProcessInstance and its parent block is WHActivityInstance. It also differs
 * in shape: work items come back as a List instead of a Set, receive time has a setter, and unit,
 * resource set and resource properties are added. It lacks getBackAim and
 * getActivityRelevantDataEntities, which ActivityInstance declares.
 */
package com.pelletia.workflow.core.instance;

import com.pelletia.workflow.api.WfActivityDefinition;

import java.sql.Timestamp;
import java.util.List;
import java.util.Set;

/**
 * 流程运行活动实例
 */
public interface WHActivityInstance extends ExecutionObject {

	public String getActDefId();

	public String getOwnerActivitySetId();

	public void setOwnerActivitySetId(String ownerActivitySetId);

	public void setActDefId(String actDefId);

	public WfActivityDefinition getActivityModel();

	public Integer getCreateNum();

	public void setCreateNum(Integer createNum);

	public String getPerformer();

	public void setPerformer(String performer);

	public void setActivityLimit(String time);

	public String getActivityLimit();

	public void setIsBack(boolean IsBack);

	public boolean getIsBack();

	public void setActivityType(String activityType);

	public String getActivityType();

	public void setActorType(String actorType);

	public String getActorType();

	public void setActor(String Actor);

	public String getActor();

	public void setDuration(Long Duration);

	public Long getDuration();

	public void setActivityLevel(String ActivityLevel);

	public String getActivityLevel();

	public WHProcessInstance getProcessInstance();

	/**
	 * A List, unlike the Set in ActivityInstance, so order is kept and duplicates are not
	 * excluded.
	 */
	public List getWorkItems();

	public List getFromNodes();

	public void setFromNodes(List fromNodes);

	public Timestamp getReceiveTime();

	public void setReceiveTime(Timestamp time);

	public String getExpression();

	public void setExpression(String su);

	public WHActivityInstance getParentBlockActivity();

	/**
	 * The setter takes an ActivityInstance while the getter returns WHActivityInstance, so the two
	 * sides of this property use different types, and what the getter yields after a set depends
	 * on the implementation.
	 */
	public void setParentBlockActivity(ActivityInstance blockActivity);

	public WHProcessInstance getSubFlowInstance();

	public Set getActivities();

	public String getSystemVariableValue(String name);

	public String getParentBlockActivityDefId();

	public String getRecordState();

	public void setRecordState(String recordState);

	public String getUnit();

	public void setUnit(String unit);

	public String getResourceSet();

	public void setResourceSet(String resourceSet);

	public String getResource();

	public void setResource(String resource);

	public Long getBlockActInstId();

	public void setBlockActInstId(Long blockActInstId);

	public List getSubFlowInstanceList();

	public String getActivityStarter();

	public void setActivityStarter(String activityStarter);

	public String getBackState();

	public void setBackState(String backState);

}
