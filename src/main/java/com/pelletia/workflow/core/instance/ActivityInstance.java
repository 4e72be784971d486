/*
 * Declares what an activity instance offers on top of ExecutionObject: its definition id and
 * model, the owning ProcessInstance, its work items and predecessor nodes, an optional enclosing
 * block activity and child sub-flow processes. Callers read and write plain properties such as
 * performer, actor, limit, duration and back state through paired getters and setters, while the
 * navigation methods return other instance types.
 */
package com.pelletia.workflow.core.instance;

import com.pelletia.workflow.api.WfActivityDefinition;

import java.sql.Timestamp;
import java.util.List;
import java.util.Set;

public interface ActivityInstance extends ExecutionObject {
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

	/**
	 * Only a getter is declared for the owning process, so callers cannot relink an activity to
	 * another process through this interface.
	 */
	public ProcessInstance getProcessInstance();

	/**
	 * Returns a raw Set, so element types are not checked and callers must cast each item.
	 */
	public Set getWorkItems();

	public List getFromNodes();

	public void setFromNodes(List fromNodes);

	public Timestamp getReceiveTime();

	public String getExpression();

	public void setExpression(String su);

	/**
	 * The parent block is itself an ActivityInstance, so nested blocks can be walked upward by
	 * calling this again on the result.
	 */
	public ActivityInstance getParentBlockActivity();

	public void setParentBlockActivity(ActivityInstance blockActivity);

	public ProcessInstance getSubFlowInstance();

	/**
	 * Unlike getSubFlowInstance, which returns one process, this list form can carry several child
	 * processes.
	 */
	public List getSubFlowInstanceList();

	public Set getActivities();

	public String getSystemVariableValue(String name);

	public String getParentBlockActivityDefId();

	public Integer getBackAim();

	public String getRecordState();

	public void setRecordState(String recordState);

	public Long getBlockActInstId();

	public void setBlockActInstId(Long blockActInstId);

	public Set getActivityRelevantDataEntities();

	public String getActivityStarter();

	public void setActivityStarter(String activityStarter);

	public String getBackState();

	public void setBackState(String backState);
}
