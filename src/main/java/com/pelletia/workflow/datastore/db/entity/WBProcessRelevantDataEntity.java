/*
 * Extends the base relevant-data type with one extra field: a reference to the process instance
 * entity that the stored data value belongs to.
 */
package com.pelletia.workflow.datastore.db.entity;

public class WBProcessRelevantDataEntity extends RelevantDataEntity {
    private WHProcessInstanceEntity processInstanceEntity;
    
    public WHProcessInstanceEntity getProcessInstanceEntity() {
        return this.processInstanceEntity;
    }

    public void setProcessInstanceEntity(WHProcessInstanceEntity processInstanceEntity) {
        this.processInstanceEntity = processInstanceEntity;
    }
}
