/*
 * Relevant-data record attached to an activity instance; WHActivityInstanceEntity.getAttribute
 * reads its field id and value, and the process instance id is kept beside the activity reference
 * as a plain Long.
 */
package com.pelletia.workflow.datastore.db.entity;

public class WHActivityRelevantDataEntity extends RelevantDataEntity {
    private WHActivityInstanceEntity activityInstanceEntity;
    private Long procInstId;
    
    public Long getProcInstId() {
        return procInstId;
    }

    public void setProcInstId(Long procInstId) {
        this.procInstId = procInstId;
    }
    
    public WHActivityInstanceEntity getActivityInstanceEntity() {
        return this.activityInstanceEntity;
    }

    public void setActivityInstanceEntity(WHActivityInstanceEntity activityInstanceEntity) {
        this.activityInstanceEntity = activityInstanceEntity;
    }
}
