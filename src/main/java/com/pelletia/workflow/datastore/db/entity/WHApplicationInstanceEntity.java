/*
 * Holds the stored record of one tool application run under a work item: its application
 * definition id, state, handling count, performer, type, and the ids of its process and activity
 * instances. String getters pass values through StringUtil.trim while setters store them as given,
 * and the two instance ids are kept as Long but read and written as strings. getExtendedAttribute
 * carries the only real logic, walking from the work item's activity definition in the process
 * model to the named tool and then to one of its extended attributes.
 */
package com.pelletia.workflow.datastore.db.entity;

import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfToolDefinition;
import com.pelletia.workflow.api.difinition.WfToolActivityDefinition;
import com.pelletia.workflow.api.exception.WorkflowStoreException;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.core.instance.WHApplicationInstance;
import com.pelletia.workflow.core.instance.WHWorkItem;
import com.pelletia.workflow.toolagent.ToolMetaData;
import com.pelletia.workflow.util.ActivityModelUtil;
import com.pelletia.workflow.util.StringUtil;

import java.util.Iterator;
import java.util.Map;

public class WHApplicationInstanceEntity extends ExecutionEntity implements
		WHApplicationInstance {
	private String appDefId; // 应用定义的id
	private String state; // 状态
	private Integer disposeTimes; // 处理次数
	private WHWorkItemEntity workItemInstanceEntity; // 工作项
	private String performer; // 处理人
	private String type;
	private Long procInstId;
	private Long actInstId;

	/**
	 * @return the state
	 */
	public String getState() {
		return StringUtil.trim(state);
	}

	/**
	 * @param state
	 *            the state to set
	 */
	public void setState(String state) {
		this.state = state;
	}

	/**
	 * @return the workItemInstanceEntity
	 */
	public WHWorkItemEntity getWorkItemInstanceEntity() {
		return workItemInstanceEntity;
	}

	/**
	 * @param workItemInstanceEntity
	 *            the workItemInstanceEntity to set
	 */
	public void setWorkItemInstanceEntity(
			WHWorkItemEntity workItemInstanceEntity) {
		this.workItemInstanceEntity = workItemInstanceEntity;
	}

	/**
	 * @return the disposeTimes
	 */
	public Integer getDisposeTimes() {
		return disposeTimes;
	}

	/**
	 * @param disposeTimes
	 *            the disposeTimes to set
	 */
	public void setDisposeTimes(Integer disposeTimes) {
		this.disposeTimes = disposeTimes;
	}

	/**
	 * @return the appDefId
	 */
	public String getAppDefId() {
		return StringUtil.trim(appDefId);
	}

	/**
	 * @param appDefId
	 *            the appDefId to set
	 */
	public void setAppDefId(String appDefId) {
		this.appDefId = appDefId;
	}

	public void setPerformer(String performer) {
		this.performer = performer;
	}

	public String getPerformer() {
		return StringUtil.trim(performer);
	}

	/**
	 * getExtendedAttribute reads the activity definition id through this method, so the work item
	 * entity must be set before that call.
	 */
	public WHWorkItem getWorkItem() {
		return getWorkItemInstanceEntity();
	}

	public ToolMetaData getToolMetaData() {
		return null;
	}

	public WfExtendedAttribute getExtendedAttribute(String name) {
		WfExtendedAttribute ea = null;

		String procModelId = getProcModelId().toString();// 获得流程定义Id

		// The activity is looked up by the inherited process model id and the work item's activity
		// definition id, then cast to a tool activity, so a non-tool activity raises
		// ClassCastException.
		String actDefId = getWorkItem().getActDefId().trim();
		// 获得工作项对应的活动的定义Id
		WfToolActivityDefinition ta = (WfToolActivityDefinition) WorkflowManagerFactory
				.getModelManager().getActivity(procModelId, actDefId);
		String toolDefId = getAppDefId().trim();
		ActivityParticipantSet aps = ActivityModelUtil
				.getActivityParticipantSet(ta);
		WfToolDefinition tool = null;
		// An activity with a participant set finds the tool through that set; otherwise the
		// activity itself is asked for the tool whose id is this entity's appDefId.
		if (aps == null) {// 非MultiTool
			tool = ta.getTool(toolDefId);
		} else {
			tool = ActivityModelUtil.getTool(aps, toolDefId);
		}
		WfExtendedAttribute tempea = null;
		// A missing tool and a missing attribute both leave ea null, so the caller cannot tell the
		// two apart.
		if (tool != null) {
			Iterator ets = tool.getExtendedAttributes().iterator();
			while (ets.hasNext()) {
				tempea = (WfExtendedAttribute) ets.next();
				// Names match ignoring case and the first match wins, so a request for "Timeout"
				// returns an attribute named "timeout".
				if (tempea.getName().equalsIgnoreCase(name)) {
					ea = tempea;
					break;
				}
			}
		}
		return ea;

	}

	// not supported
	public Object getRelevantData(WfDataField dataField)
			throws WorkflowStoreException {
		return null;
	}

	public void setResult(Map relatedDataMap) throws WorkflowStoreException {
		; // empty
	}

	public Map getResult() throws WorkflowStoreException {
		return null;
	}

	public void setRelevantData(WfDataField dataField, Object value)
			throws WorkflowStoreException {
		; // empty
	}

	public void removeRelevantData(WfDataField dataField)
			throws WorkflowStoreException {
		; // empty
	}

	// not supported
	public Map getAttribute() throws WorkflowStoreException {

		return null;
	}

	/**
	 * The id must be set first, since toString on a null Long throws NullPointerException.
	 */
	public String getProcInstId() {
		return StringUtil.trim(procInstId.toString());
	}

	/**
	 * new Long parses decimal text, so "42" stores 42 while null, blank or non-numeric text throws
	 * NumberFormatException.
	 */
	public void setProcInstId(String procInstId) {
		this.procInstId = new Long(procInstId);
	}

	public String getActInstId() {
		return StringUtil.trim(actInstId.toString());
	}

	public void setActInstId(String actInstId) {
		this.actInstId = new Long(actInstId);
	}

	public String getType() {
		return (this.type);
	}

	public void setType(String type) {
		this.type = type;
	}
}
