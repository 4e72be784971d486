package com.pelletia.workflow.api;

import com.pelletia.workflow.api.client.webservice.cxf.adapter.WfWorkItemAdapter;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlJavaTypeAdapter(WfWorkItemAdapter.class)
public interface WfWorkItem extends WorkflowInstance {
	public String getName();

	/**
	 * Gets the state of this workItem.
	 * 
	 * @return the state of this workItem.
	 */
	public String getState();

	/**
	 * Gets the id of this workItem.
	 * 
	 * @return the id of this workItem
	 */
	public String getId();

	/**
	 * Gets the id of parent process instance.
	 * 
	 * @return the id of the parent process instance
	 */
	public String getProcessInstanceId();

	/**
	 * Gets the id of the process model.
	 * 
	 * @return the id of the process model.
	 */
	public String getProcessModelId();

	/**
	 * Gets the id of the activity instance.
	 * 
	 * @return the id of the activity instance
	 */
	public String getActivityInstanceId();

	/**
	 * Gets the priority of this workItem.
	 * 
	 * @return the priority of this workItem.
	 */
	public int getPriority();

	/**
	 * Gets the participant of this workItem.
	 * 
	 * @return the participant of this workItem
	 */
	public String getParticipant();

	/**
	 * Gets the time this workItem was received.
	 * 
	 * @return the receive time
	 */
	public Date getReceiveTime();

	/**
	 * Gets the time this workItem was completed.
	 * 
	 * @return the complete time
	 */
	public Date getCompleteTime();

	/**
	 * Records how the work item was closed, in addition to its final state.
	 */
	public String getHowClosed();

	public String getPreviousState();

	public String getInstCode();

	public Date getCreateTime();

	public String getActDefId();

	public Date getLastStateChangeTime();

	public String getProcDefId();

	public String getDescription();

	/**
	 * getGroupId and getMasterUserIds describe group assignment: a group and its principal users.
	 */
	public String getGroupId();

	public List getMasterUserIds();

	/**
	 * The time limit setting, kept as a String; getExpirationTime gives the resulting deadline.
	 */
	public String getExecutionLimit();

	public Date getExpirationTime();

	/**
	 * 获取工作项的发起人
	 */
	public String getWorkitemStarter();
}
