/*
 * Holds one relevant-data entry together with a link to its owning process instance, which
 * setRelevantData sets when it creates the entry.
 */
package com.pelletia.workflow.datastore.memory.entity;

public class ProcessRelevantDataMemoryEntity extends RelevantDataEntity{
    
    private  ProcessInstanceMemoryEntity processInstanceEntity;

    public ProcessInstanceMemoryEntity getProcessInstanceEntity() {
        return processInstanceEntity;
    }

    public void setProcessInstanceEntity(ProcessInstanceMemoryEntity processInstanceEntity) {
        this.processInstanceEntity = processInstanceEntity;
    }

    
}
