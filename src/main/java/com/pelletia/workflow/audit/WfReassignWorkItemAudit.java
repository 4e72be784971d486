/*
 * Audit record for moving a work item from one assignee to another. It names the work item, its
 * activity instance and its state. It also holds two parallel sets of domain, node, user and role
 * ids: the target the item goes to and the previous holder it leaves. The constructor takes the
 * common prefix and suffix, and every other field is set on its own through setters.
 */
package com.pelletia.workflow.audit;

/**
 * Audit of workflow event : reassign work item.
 * 
 */
public class WfReassignWorkItemAudit extends WfAbstractAudit {
	
	/**
	 * This id is held apart from the prefix's activityInstanceId; setting one does not change the
	 * other.
	 */
	private String activityInstanceId;
	private String workItemId;
	private String workItemState;
	/**
	 * The target fields describe the new assignee, and each pairs with a previous field at the
	 * same level; e.g. targetUserId pairs with previousUserId.
	 */
	private String targetDomainId;
	private String targetNodeId;
	private String targetUserId;
	private String targetRoleId;
	/**
	 * The previous fields hold the assignee before the reassignment; a field left unset stays
	 * null, so a record can name a new user while the previous role stays unset.
	 */
	private String previousDomainId;
	private String previousNodeId;
	private String previousUserId;
	private String previousRoleId;
	
	/**
	 * Only the inherited prefix and suffix are set here; all eleven reassignment fields start as
	 * null.
	 */
	public WfReassignWorkItemAudit(CWADPrefix prefix, CWADSuffix suffix) {
		super(prefix, suffix);
	}

	public String getActivityInstanceId() {
		return activityInstanceId;
	}

	public void setActivityInstanceId(String activityInstanceId) {
		this.activityInstanceId = activityInstanceId;
	}

	public String getPreviousDomainId() {
		return previousDomainId;
	}

	public void setPreviousDomainId(String previousDomainId) {
		this.previousDomainId = previousDomainId;
	}

	public String getPreviousNodeId() {
		return previousNodeId;
	}

	public void setPreviousNodeId(String previousNodeId) {
		this.previousNodeId = previousNodeId;
	}

	public String getPreviousRoleId() {
		return previousRoleId;
	}

	public void setPreviousRoleId(String previousRoleId) {
		this.previousRoleId = previousRoleId;
	}

	public String getPreviousUserId() {
		return previousUserId;
	}

	public void setPreviousUserId(String previousUserId) {
		this.previousUserId = previousUserId;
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
