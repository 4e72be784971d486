/*
 * Holds one relevant-data value for an activity, linking back to its ActivityInstanceEntity and
 * optionally the owning process instance id, on top of the field id and value inherited from
 * RelevantDataEntity.
 */
package com.pelletia.workflow.datastore.db.entity;

public class ActivityRelevantDataEntity extends RelevantDataEntity {
	private ActivityInstanceEntity activityInstanceEntity;
	private Long procInstId;

	/**
	 * @return Returns the procInstId.
	 */
	public Long getProcInstId() {
		return procInstId;
	}

	/**
	 * @param procInstId
	 *            The procInstId to set.
	 */
	public void setProcInstId(Long procInstId) {
		this.procInstId = procInstId;
	}

	public ActivityInstanceEntity getActivityInstanceEntity() {
		return activityInstanceEntity;
	}

	public void setActivityInstanceEntity(
			ActivityInstanceEntity activityInstanceEntity) {
		this.activityInstanceEntity = activityInstanceEntity;
	}

}
