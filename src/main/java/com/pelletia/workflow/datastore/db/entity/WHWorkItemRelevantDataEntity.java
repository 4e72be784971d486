/*
 * Links one stored relevant-data value, inherited from RelevantDataEntity, to the work item that
 * owns it.
 */
package com.pelletia.workflow.datastore.db.entity;

public class WHWorkItemRelevantDataEntity extends RelevantDataEntity {

	private WHWorkItemEntity workItemEntity;
	/**
	 * The process instance is recorded as a plain Long id rather than as an entity reference,
	 * unlike the work item link.
	 */
	private Long procInstId;

	public Long getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(Long procInstId) {
		this.procInstId = procInstId;
	}

	public WHWorkItemEntity getWorkItemEntity() {
		return workItemEntity;
	}

	public void setWorkItemEntity(
			WHWorkItemEntity workItemEntity) {
		this.workItemEntity = workItemEntity;
	}

}
