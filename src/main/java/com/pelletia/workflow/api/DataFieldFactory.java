/*
 * Declares how a workflow data field's value is saved and read back by identity id and field name.
 */
package com.pelletia.workflow.api;

public interface DataFieldFactory {

	public void saveDataField(WfDataField dataField, Object value);

	public Object getDataField(WfDataField dataField, String identityId,
			String dataFieldName);

	public DataFieldFactory getInstance();

}
