/*
 * Returns a new process model entity chosen by the same dialect test as KeyInfor's WR_Model
 * mapping. SQL Server and Sybase get the ForSybase class, and all other dialects, including null,
 * get the default. The two places must be kept in step so keys are read from the entity actually
 * in use.
 */
package com.pelletia.workflow.datastore.db;

import com.pelletia.workflow.core.model.ProcessModel;
import com.pelletia.workflow.datastore.db.entity.ProcessModelEntity;
import com.pelletia.workflow.datastore.db.entity.ProcessModelEntityForSybase;
import com.pelletia.workflow.util.WorkflowConfig;

public class ProcessModelFactory {
	public static ProcessModel getInstance() {
		if ("org.hibernate.dialect.SQLServerDialect".equalsIgnoreCase(WorkflowConfig.dataBaseDialect)
				|| "org.hibernate.dialect.SybaseDialect".equalsIgnoreCase(WorkflowConfig.dataBaseDialect)) {
			return new ProcessModelEntityForSybase();
		}
		return new ProcessModelEntity();
	}
}
