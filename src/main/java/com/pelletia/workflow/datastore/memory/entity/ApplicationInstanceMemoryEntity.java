/*
 * Keeps in memory the state of one application instance of a work item and answers questions about
 * it by looking its tool up in the process model on each call. The activity comes from this
 * entity's process model id and the work item's activity id. The tool comes from the activity's
 * participant set if it has one, otherwise from the activity itself. getToolMetaData binds the
 * application's formal parameters to the tool's actual ones and reads their values from the work
 * item, and getResult builds on it. The work item must be set before these calls, and
 * relevant-data and attribute access always throw a logged WfException.
 */
package com.pelletia.workflow.datastore.memory.entity;

import com.pelletia.workflow.api.WfApplicationDefinition;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfFormalParameter;
import com.pelletia.workflow.api.WfToolDefinition;
import com.pelletia.workflow.api.difinition.WfToolActivityDefinition;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WorkflowStoreException;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;
import com.pelletia.workflow.core.ApplicationInstanceRunner;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.core.instance.ApplicationInstance;
import com.pelletia.workflow.core.instance.WorkItem;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.toolagent.AppParameter;
import com.pelletia.workflow.toolagent.ToolMetaData;
import com.pelletia.workflow.util.ActivityModelUtil;
import com.pelletia.workflow.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ApplicationInstanceMemoryEntity extends ExecutionMemoryEntity implements
		ApplicationInstance {

	private static Logger logger = Logger
			.getLogger("com.pelletia.workflow.datastore.db.entity.ApplicationInstanceEntity");

	private String appDefId;

	private String type;

	private String state;

	private Integer disposeTimes;
	
	/**
	 * The owning work item; the model lookups read from it the activity id, the process model used
	 * for data fields and the relevant data, so it must be set first.
	 */
	private WorkItemMemoryEntity workItemInstanceEntity;
	
	private String performer;
	
	/**
	 * Last value given to setWorkState, or the suspended marker written by getWorkState, which
	 * returns it only in that case.
	 */
	private String workState;
	
	/**
	 * Ids are kept as Long but exchanged as String; the setters parse with new Long, so a null or
	 * non-numeric string throws NumberFormatException.
	 */
	private Long procInstId;
	
	private Long actInstId;

	/**
	 * Stored strings are trimmed when read, not when written.
	 */
	public String getState() {
		return StringUtil.trim(state);
	}

	public void setState(String state) {
		this.state = state;
	}

	public WorkItemMemoryEntity getWorkItemInstanceEntity() {
		return workItemInstanceEntity;
	}

	public void setWorkItemInstanceEntity(WorkItemMemoryEntity workItemInstanceEntity) {
		this.workItemInstanceEntity = workItemInstanceEntity;
	}

	public Integer getDisposeTimes() {
		return disposeTimes;
	}

	public void setDisposeTimes(Integer disposeTimes) {
		this.disposeTimes = disposeTimes;
	}

	public String getAppDefId() {
		return StringUtil.trim(appDefId);
	}

	public void setAppDefId(String appDefId) {
		this.appDefId = appDefId;
	}

	public void setPerformer(String performer) {
		this.performer = performer;

	}

	public String getPerformer() {
		return StringUtil.trim(performer);
	}

	@Override
	public WorkItem getWorkItem() {
		return getWorkItemInstanceEntity();
	}

	@Override
	public ToolMetaData getToolMetaData() {

		// The ids are always filled; tool attributes, application details and parameters are added
		// only when a tool is found.
		ToolMetaData tmd = new ToolMetaData();
		tmd.setProcessInstanceId(getProcInstId());
		tmd.setActivityInstanceId(getActInstId());
		tmd.setWorkitemId(getWorkItem().getId());
		tmd.setId(getId());

		// Get tool defination
		String procModelId = getProcModelId().toString();
		String actDefId = getWorkItem().getActDefId().trim();
		WfToolActivityDefinition ta = (WfToolActivityDefinition) WorkflowManagerFactory
				.getModelManager().getActivity(procModelId, actDefId);

		String toolDefId = this.getAppDefId().trim();

		WfToolDefinition tool = null;
		// The tool is picked from the participant set when the activity has one, otherwise
		// directly from the activity by tool id.
		ActivityParticipantSet aps = ActivityModelUtil
				.getActivityParticipantSet(ta);
		if (aps == null)
			tool = ta.getTool(toolDefId);
		else
			tool = ActivityModelUtil.getTool(aps, toolDefId);

		if (tool != null) {
			tmd.setToolExtendedAttribute(tool.getExtendedAttributes());

			WfApplicationDefinition app = WorkflowManagerFactory
					.getModelManager().getApplication(procModelId, toolDefId);
			tmd.setName(app.getName());
			tmd.setDescription(app.getDescription());
			tmd.setAppExtendedAttribute(app.getExtendedAttributes());

			String[] actualParameters = (String[]) tool
					.getActualParameters().toArray(new String[0]);

			WfFormalParameter[] formalParameters = (WfFormalParameter[]) app
					.getFormalParameters().toArray(new WfFormalParameter[0]);

			AppParameter[] appParameters = new AppParameter[actualParameters.length];
			tmd.setAppParameter(appParameters);

			// Binding is by position: formals (a, b) with actuals (x, y) bind a to x and b to y,
			// each parameter keeping its formal mode.
			for (int i = 0; i < formalParameters.length; i++) {
				WfFormalParameter formalParameter = formalParameters[i];
				appParameters[i] = new AppParameter(formalParameter.getMode());
				appParameters[i].setFormalParameter(formalParameter);
				appParameters[i].setFormalId(formalParameter.getId());

				appParameters[i].setActualName(actualParameters[i]);

				// Set formal parameter value
				WfDataField df = WorkflowManagerFactory.getModelManager()
						.getDataFieldByID(
								this.getWorkItem().getProcModelId().toString(),
								actualParameters[i]);
				// The actual name is a data field id, resolved in the work item's process model;
				// its value is the work item's current relevant data for that field.
				Object value = getWorkItem().getRelevantData(df);
				appParameters[i].setValue(value);
			}
		}
		return tmd;
	}

	@Override
	public WfExtendedAttribute getExtendedAttribute(String name) {
		WfExtendedAttribute ea = null;
		String procModelId = getProcModelId().toString();
		String actDefId = getWorkItem().getActDefId().trim();
		WfToolActivityDefinition ta = (WfToolActivityDefinition) WorkflowManagerFactory
				.getModelManager().getActivity(procModelId, actDefId);

		String toolDefId = getAppDefId().trim();

		WfToolDefinition tool = null;
		ActivityParticipantSet aps = ActivityModelUtil
				.getActivityParticipantSet(ta);
		if (aps == null)
			tool = ta.getTool(toolDefId);
		else
			tool = ActivityModelUtil.getTool(aps, toolDefId);

		if (tool != null) {

			// Returns the first tool extended attribute whose name matches ignoring case, e.g.
			// name timeout matches Timeout; null when there is no tool or no match.
			Iterator ets = tool.getExtendedAttributes().iterator();
			while (ets.hasNext()) {
				ea = (WfExtendedAttribute) ets.next();
				if (ea.getName().equalsIgnoreCase(name)) {
					return ea;
				}
			}
		}
		return null;
	}

	@Override
	public String getWorkState() {
		// compute the temp workstate
		ApplicationInstanceRunner runner = new ApplicationInstanceRunner(
				this.getId().toString());

		String procModelId = getProcModelId().toString();
		String actDefId = getWorkItem().getActDefId().trim();
		WfToolActivityDefinition ta = (WfToolActivityDefinition) WorkflowManagerFactory
				.getModelManager().getActivity(procModelId, actDefId);

		String toolDefId = this.getAppDefId();
		WfToolDefinition tool = null;

		ActivityParticipantSet aps = ActivityModelUtil
				.getActivityParticipantSet(ta);
		if (aps == null)
			tool = ta.getTool(toolDefId);
		else
			tool = ActivityModelUtil.getTool(aps, toolDefId);

		// With no tool found, the stored current state is returned as is.
		if (tool == null) {
			return getCurState();
		}

		List toolExtendedAttributes = tool.getExtendedAttributes();

		// The dispose-times check runs only when the precondition passes; failing either stores
		// open.not_running.suspended in workState and returns it as a temporary state, and this
		// method itself does not change curState.
		if (!runner.checkPreCondition(toolExtendedAttributes)) {
			this.workState = "open.not_running.suspended";
			return workState; // temp state
		} else {
			if (!runner.checkStartDisposeTimes(toolExtendedAttributes)) {
				this.workState = "open.not_running.suspended";
				return workState; // temp state
			}
		}

		// When both checks pass, the stored current state is returned, not the workState field.
		return getCurState();
	}

	@Override
	public void setWorkState(String workstate) {
		this.workState = workstate;
	}

	@Override
	public Object getRelevantData(WfDataField dataField) {
		// This entity keeps no relevant data of its own, so the call always logs a localized
		// message and throws WfException.
		String message = logger.generateLocaleString(new String[] {
				"ApplicationInstanceEntityProxy.getRelevantData",
				"RuntimeException",
				"Error.ApplicationNotSupportRelevantData" });
		logger.error(message);

		throw new WfException(message);

	}

	@Override
	public void setResult(Map relatedDataMap) {
		// Refused the same way as getRelevantData.
		String message = logger.generateLocaleString(new String[] {
				"ApplicationInstanceEntityProxy.setResult",
				"RuntimeException",
				"Error.ApplicationNotSupportRelevantData" });
		logger.error(message);

		throw new WfException(message);

	}

	@Override
	public Map getResult() {
		// Collects the values of the parameters whose mode is not In, keyed by data field. A fresh
		// ToolMetaData is built on each call, so the values are the work item's current ones.
		Map result = new HashMap();

		ToolMetaData toolMetaData = getToolMetaData();

		AppParameter[] apps = toolMetaData.getAppParameter();

		int n = apps.length;
		for (int i = 0; i < n; i++) {
			AppParameter app = apps[i];
			// Only the exact mode In is skipped, so Out and InOut are kept; e.g. a (In) bound to x
			// and b (Out) bound to y give {field y: value of y}.
			if (!"In".equals(app.getMode())) {
				String dataFieldId = app.getActualName();
				WfDataField df = WorkflowManagerFactory.getModelManager()
						.getDataFieldByID(
								this.getWorkItem().getProcModelId().toString(),
								dataFieldId.toString());

				result.put(df, app.getValue());
			}
		}
		return result;
	}

	@Override
	public void setRelevantData(WfDataField dataField, Object value) {
		// Refused like getRelevantData; removeRelevantData and getAttribute below do the same.
		String message = logger.generateLocaleString(new String[] {
				"ApplicationInstanceEntityProxy.setRelevantData",
				"RuntimeException",
				"Error.ApplicationNotSupportRelevantData" });
		logger.error(message);

		throw new WfException(message);
	}

	@Override
	public void removeRelevantData(WfDataField dataField) {
		String message = logger.generateLocaleString(new String[] {
				"ApplicationInstanceEntityProxy.removeRelevantData",
				"RuntimeException",
				"Error.ApplicationNotSupportRelevantData" });
		logger.error(message);

		throw new WfException(message);
	}

	@Override
	public Map getAttribute() throws WorkflowStoreException {
		String message = logger.generateLocaleString(new String[] {
				"ApplicationInstanceEntityProxy.getAttribute",
				"RuntimeException",
				"Error.ApplicationNotSupportRelevantData" });
		logger.error(message);

		throw new WfException(message);
	}

	public String getProcInstId() {
		return StringUtil.trim((procInstId == null) ? null : procInstId.toString());
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = new Long(procInstId);
	}

	public String getActInstId() {
		return StringUtil.trim((actInstId == null) ? null : actInstId.toString());
	}

	public void setActInstId(String actInstId) {
		this.actInstId = new Long(actInstId);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
