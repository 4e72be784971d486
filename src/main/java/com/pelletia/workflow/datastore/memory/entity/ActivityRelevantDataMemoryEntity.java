/*
 * Links one relevant-data value to its owning activity instance and its process instance id.
 */
package com.pelletia.workflow.datastore.memory.entity;

/**
 * Relevant data of an activity instance held in memory.
 */
public class ActivityRelevantDataMemoryEntity extends RelevantDataEntity {

	private ActivityInstanceMemoryEntity activityInstanceEntity;

	/**
	 * Set by setRelevantData from the owning instance's process instance id, parsed as a number.
	 */
	private Long procInstId;

	public Long getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(Long procInstId) {
		this.procInstId = procInstId;
	}

	/**
	 * Get activityInstanceEntity
	 */
	public ActivityInstanceMemoryEntity getActivityInstanceEntity() {
		return this.activityInstanceEntity;
	}

	/**
	 * Set activityInstanceEntity
	 */
	public void setActivityInstanceEntity(ActivityInstanceMemoryEntity activityInstanceEntity) {
		this.activityInstanceEntity = activityInstanceEntity;
	}

}
