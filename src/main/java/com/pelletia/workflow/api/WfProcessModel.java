/*
 * Read-only view of a stored process model. It pairs storage fields (numeric id, definition id,
 * raw XPDL string, import and change timestamps, version, state, validity, model type) with
 * definition accessors also found on WfProcessDefinition, and getDefinition returns the
 * WfProcessDefinition itself.
 */
package com.pelletia.workflow.api;

import com.pelletia.workflow.api.difinition.WfActivitySet;
import com.pelletia.workflow.api.difinition.WfParticipant;
import com.pelletia.workflow.api.difinition.WfParticipantMetaModel;

import java.sql.Timestamp;
import java.util.List;
import java.util.Set;

public interface WfProcessModel extends WorkflowDefinition {
	/**
	 * A Long, separate from the String definition id returned by getDefId.
	 */
	public Long getId();

	public String getDefId();

	public String getXpdlString();

	public String getName();

	public String getPackageId();

	public Timestamp getLastChangeTime();

	public Timestamp getImportTime();

	/**
	 * Version, state and validity are boxed, so code that unboxes them must allow for null, unlike
	 * WfProcessDefinition's int getVersion and boolean isValid.
	 */
	public Integer getVersion();

	public String getDepartId();
	
	public Integer getState();

	public Boolean getValidity();

	public String getModelType();
	
	/**
	 * 获取流程定义
	 */
	public WfProcessDefinition getDefinition();
	
	public String getAccessLevel();
	
	public Set getActivities();
	
	public WfActivityDefinition getActivity(String id);
	
	public WfActivitySet getActivitySet(String id);
	
	public Set getActivitySets();
	
	public WfApplicationDefinition getApplication(String id);

	public Set getApplications();

	public String getCreatedDate();

	public WfDataField getDataField(String id);

	public Set getDataTypes();

	public String getDescription();

	public String getDuration();

	public char getDurationUnit();

	public List getExtendedAttributes();

	public String getLimit();

	public WfParticipant getParticipant(String id);

	public Set getParticipants();

	public String getPriority();

	public String getStartActivityId();

	public WfTransitionDefinition getTransition(String id);

	public Set getTransitions();

	public boolean isEndOfProcess(String id);

	public boolean isEnabled();

	/**
	 * Takes two activity definition objects, where WfProcessDefinition.hasPath takes two ids.
	 */
	public boolean canTran(WfActivityDefinition def1, WfActivityDefinition def2);

	public List getFormalParameters();

	public Set getDataFields();

	public WfParticipantMetaModel getParticipantMetaModel();
	
	/**
	 * 流程定义生效时间（xpdl属性）
	 */
	public String getValidFrom();

	/**
	 * 流程定义失效时间（xpdl属性）
	 */
	public String getValidTo();
	
    /**
     * 等待时限
     * */
    public String getWaitingTime();
    /**
     * 办理时限
     * */
    public String getWorkingTime();
	
	/**
	 * @return the uuid
	 */
	public String getUuid();
}
