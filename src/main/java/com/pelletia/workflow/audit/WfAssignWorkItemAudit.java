/*
 * Audit record for assigning a work item. It names the work item, its activity instance and its
 * state, and the domain, node, user and role it is assigned to, alongside the common prefix and
 * suffix.
 */
package com.pelletia.workflow.audit;

/**
 * Audit of workflow event : assign work item.
 * 
 */
public class WfAssignWorkItemAudit extends WfAbstractAudit {

	/**
	 * This activity instance id is held apart from the one in CWADPrefix; setting one does not
	 * change the other.
	 */
	private String activityInstanceId;
	private String workItemId;
	private String workItemState;
	/**
	 * The four target fields name the assignee at separate levels, and each is set on its own; any
	 * field left unset stays null.
	 */
	private String targetDomainId;
	private String targetNodeId;
	private String targetUserId;
	private String targetRoleId;

	/**
	 * Only the prefix and suffix are taken at construction; the assignment fields start as null
	 * and are filled through the setters.
	 */
	public WfAssignWorkItemAudit(CWADPrefix prefix, CWADSuffix suffix) {
		super(prefix, suffix);
	}

	public String getActivityInstanceId() {
		return activityInstanceId;
	}

	public void setActivityInstanceId(String activityInstanceId) {
		this.activityInstanceId = activityInstanceId;
	}

	public String getTargetDomainId() {
		return targetDomainId;
	}

	public void setTargetDomainId(String targetDomainId) {
		this.targetDomainId = targetDomainId;
	}

	public String getTargetNodeId() {
		return targetNodeId;
	}

	public void setTargetNodeId(String targetNodeId) {
		this.targetNodeId = targetNodeId;
	}

	public String getTargetRoleId() {
		return targetRoleId;
	}

	public void setTargetRoleId(String targetRoleId) {
		this.targetRoleId = targetRoleId;
	}

	public String getTargetUserId() {
		return targetUserId;
	}

	public void setTargetUserId(String targetUserId) {
		this.targetUserId = targetUserId;
	}

	public String getWorkItemId() {
		return workItemId;
	}

	public void setWorkItemId(String workItemId) {
		this.workItemId = workItemId;
	}

	public String getWorkItemState() {
		return workItemState;
	}

	public void setWorkItemState(String workItemState) {
		this.workItemState = workItemState;
	}

	@Override
	public String toString() {
		return null;
	}

}
