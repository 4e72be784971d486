/*
 * Links one stored relevant-data value, inherited from RelevantDataEntity, to its owning process
 * instance; WHProcessInstanceEntity.getAttribute reads these rows.
 */
package com.pelletia.workflow.datastore.db.entity;

public class WHProcessRelevantDataEntity extends RelevantDataEntity {

	private WHProcessInstanceEntity processInstanceEntity;

	public WHProcessInstanceEntity getProcessInstanceEntity() {
		return processInstanceEntity;
	}

	public void setProcessInstanceEntity(
			WHProcessInstanceEntity processInstanceEntity) {
		this.processInstanceEntity = processInstanceEntity;
	}

}
