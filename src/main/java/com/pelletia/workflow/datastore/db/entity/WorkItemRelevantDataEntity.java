package com.pelletia.workflow.datastore.db.entity;

/**
 * Relevant data row owned by one work item, also recording the process instance id so rows can be
 * found by process.
 */
public class WorkItemRelevantDataEntity extends RelevantDataEntity {

	private WorkItemEntity workItemEntity;
	/**
	 * Set from the owning work item's process id when a Basic or CustomObject row is created; rows
	 * created for ExternalReference values leave it unset.
	 */
	private Long procInstId;

	/**
	 * return the process instance id
	 */
	public Long getProcInstId() {
		return procInstId;
	}

	/**
	 * set the process instance id
	 */
	public void setProcInstId(Long procInstId) {
		this.procInstId = procInstId;
	}

	/**
	 * @return Returns the workItemEntity.
	 */
	public WorkItemEntity getWorkItemEntity() {
		return workItemEntity;
	}

	/**
	 * @param workItemEntity
	 *            The workItemEntity to set.
	 */
	public void setWorkItemEntity(WorkItemEntity workItemEntity) {
		this.workItemEntity = workItemEntity;
	}

}
