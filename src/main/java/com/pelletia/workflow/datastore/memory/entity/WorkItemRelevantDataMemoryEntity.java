/*
 * Holds a relevant-data record for one work item, adding the owning process instance id and a
 * back-reference to the work item; WorkItemMemoryEntity.setRelevantData fills both fields when it
 * creates a record.
 */
package com.pelletia.workflow.datastore.memory.entity;

public class WorkItemRelevantDataMemoryEntity extends RelevantDataEntity {

	/** 流程实例Id **/
    private Long procInstId;

	private WorkItemMemoryEntity workItemEntity;
	
	/** @return Returns the workItemEntity. **/
    public WorkItemMemoryEntity getWorkItemEntity() {
        return workItemEntity;
    }
    
    /** @param workItemEntity The workItemEntity to set. **/
    public void setWorkItemEntity(WorkItemMemoryEntity workItemEntity) {
        this.workItemEntity = workItemEntity;
    }

	public Long getProcInstId() {
		return procInstId;
	}
    
    

	public void setProcInstId(Long procInstId) {
		this.procInstId = procInstId;
	}
}
