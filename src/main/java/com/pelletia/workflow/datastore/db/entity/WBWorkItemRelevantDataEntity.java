/*
 * Relevant-data record linked to one work item entity, also holding the owning process instance id
 * as a plain Long beside the work item reference.
 */
package com.pelletia.workflow.datastore.db.entity;

public class WBWorkItemRelevantDataEntity extends RelevantDataEntity {
    private WHWorkItemEntity workItemEntity;
    private Long procInstId;
    
    public Long getProcInstId() {
        return procInstId;
    }

    public void setProcInstId(Long procInstId) {
        this.procInstId = procInstId;
    }
    
    public WHWorkItemEntity getWorkItemEntity() {
        return this.workItemEntity;
    }

    public void setWorkItemEntity(WHWorkItemEntity workItemEntity) {
        this.workItemEntity = workItemEntity;
    }
}
