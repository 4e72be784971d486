/*
 * Audit record for a process definition changing state. It holds the definition id and its new and
 * previous state strings beside the common prefix and suffix.
 */
package com.pelletia.workflow.audit;

/**
 * Audit of workflow event : change process definition state.
 * 
 */
public class WfChangeProcessDefinitionStateAudit extends WfAbstractAudit {

	/**
	 * Kept apart from CWADPrefix's process definition id, which this class neither reads nor
	 * updates.
	 */
	private String processDefinitionId;
	/**
	 * New and previous states are plain strings, each set on its own, so a record can carry one
	 * without the other.
	 */
	private String newProcessDefinitionState;
	private String previousProcessDefinitionState;

	public WfChangeProcessDefinitionStateAudit(CWADPrefix prefix,
			CWADSuffix suffix) {
		super(prefix, suffix);
	}

	@Override
	public String toString() {
		return null;
	}

	public String getNewProcessDefinitionState() {
		return newProcessDefinitionState;
	}

	public void setNewProcessDefinitionState(String newProcessDefinitionState) {
		this.newProcessDefinitionState = newProcessDefinitionState;
	}

	public String getPreviousProcessDefinitionState() {
		return previousProcessDefinitionState;
	}

	public void setPreviousProcessDefinitionState(
			String previousProcessDefinitionState) {
		this.previousProcessDefinitionState = previousProcessDefinitionState;
	}

	public String getProcessDefinitionId() {
		return processDefinitionId;
	}

	public void setProcessDefinitionId(String processDefinitionId) {
		this.processDefinitionId = processDefinitionId;
	}
}
