/*
 * Relevant data entry (field id and value) that also references the process instance it belongs
 * to.
 */
package com.pelletia.workflow.datastore.db.entity;

public class ProcessRelevantDataEntity extends RelevantDataEntity {

    private ProcessInstanceEntity processInstanceEntity;

    public ProcessInstanceEntity getProcessInstanceEntity() {
        return processInstanceEntity;
    }

    public void setProcessInstanceEntity(ProcessInstanceEntity processInstanceEntity) {
        this.processInstanceEntity = processInstanceEntity;
    }

}
