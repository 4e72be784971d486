package com.pelletia.workflow.api;

import com.pelletia.workflow.api.client.webservice.cxf.adapter.WfProcessInstanceAdapter;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * An instance of a process in the workflow system.
 */
@XmlJavaTypeAdapter(WfProcessInstanceAdapter.class)
public interface WfProcessInstance extends WorkflowInstance {
	/**
	 * Gets the name of this process instance.
	 * 
	 * @return the name of this process
	 */
	public String getName();

	/**
	 * Gets the id of this process instance.
	 * 
	 * @return the id of this process instance
	 */
	public String getId();

	/**
	 * Gets the id of the process definition of this process instance.
	 * 
	 * @return the id of the process definition
	 */
	public String getProcessDefinitionId();

	/**
	 * Gets the state of this process instance.
	 * 
	 * @return the state of this process.
	 */
	public String getState();

	/**
	 * Gets the priority of this process instance.
	 * 
	 * @return the priority of this process instance.
	 */
	public int getPriority();

	/**
	 * Gets the creator of this process instance.
	 * 
	 * @return the creator name.
	 */
	public String getCreator();

	/**
	 * getPriority returns int here but a String on the process definition, so convert when
	 * comparing the two.
	 */
	public String getAssignMode();

	public String getDescription();

	public Date getCreateTime();

	public Date getLastStateChangeTime();

	public Date getCompleteTime();

	public String getPreviousState();

	public String getProcessModelId();

	public String getInstCode();

	/**
	 * The revive count is returned as a String, not a number.
	 */
	public String getReviveNum();

	public Date getStartTime();

	/**
	 * Set when the instance was started from an activity instance of a parent process as a
	 * subflow.
	 */
	public String getParentActInstId();

	public String getExecutionLimit();
	
	/**
	 * Five free-form extension fields whose meaning belongs to the application.
	 */
	public String getExtendedField1();

	public String getExtendedField2();

	public String getExtendedField3();
	
	public String getExtendedField4();

	public String getExtendedField5();
}
