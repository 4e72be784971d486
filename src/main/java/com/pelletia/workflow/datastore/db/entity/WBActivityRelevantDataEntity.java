/*
 * Persistent relevant-data row owned by one activity instance: the superclass supplies the data
 * field id and value, and this class adds the owning activity instance and the id of the process
 * instance the data belongs to.
 */
package com.pelletia.workflow.datastore.db.entity;

//活动实例相关数据实体对象
public class WBActivityRelevantDataEntity extends RelevantDataEntity {
	/**
	 * 实体所对应的活动实例
	 */
	private WHActivityInstanceEntity activityInstanceEntity;
	/**
	 * 相关数据所在的流程实例id
	 */
	private Long procInstId;
	
	public Long getProcInstId() {
		return procInstId;
	}
	public void setProcInstId(Long procInstId) {
		this.procInstId = procInstId;
	}
	public WHActivityInstanceEntity getActivityInstanceEntity() {
		return activityInstanceEntity;
	}
	public void setActivityInstanceEntity(
			WHActivityInstanceEntity activityInstanceEntity) {
		this.activityInstanceEntity = activityInstanceEntity;
	}	
}
