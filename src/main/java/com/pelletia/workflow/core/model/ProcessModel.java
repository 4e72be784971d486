/*
 * Writable side of a stored process model, with setters for its ids, definition, XPDL text,
 * version, state, validity, type and timestamps.
 */
package com.pelletia.workflow.core.model;

import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.WfProcessModel;

import java.sql.Timestamp;

public interface ProcessModel extends WfProcessModel {
	public void setDefId(String defId);

	public void setDefinition(WfProcessDefinition definition);

	public void setXpdlString(String xpdlString);

	public void setId(Long id);

	public void setLastChangeTime(Timestamp lastChangeTime);
	/**
	 * Paired with the Timestamp setter so the time can also be set from text; the accepted format
	 * is up to the implementation.
	 */
	public void setLastChangeTime(String lastChangeTime);

	public void setImportTime(Timestamp importTime);
	public void setImportTime(String importTime);

	public void setVersion(Integer version);

	public void setDepartId(String departId);

	public void setState(Integer state);

	public void setValidity(Boolean validity);

	public void setModelType(String modelType);

	public void setDefinitionEntity(WfProcessDefinition definition);
	
	public void setUuid(String uuid);
}
