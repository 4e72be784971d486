/*
 * Returns a new model definition entity suited to the configured Hibernate dialect. SQL Server and
 * Sybase get the ForSybase variant, and any other dialect gets the default entity. A null dialect
 * also gets the default, because equalsIgnoreCase with a null argument returns false.
 */
package com.pelletia.workflow.datastore.db;

import com.pelletia.workflow.core.model.ModelDefinition;
import com.pelletia.workflow.datastore.db.entity.WDModelDefineEntity;
import com.pelletia.workflow.datastore.db.entity.WDModelDefineEntityForSybase;
import com.pelletia.workflow.util.WorkflowConfig;

public class ModelDefineFactory {
	public static ModelDefinition getInstance() {
		if ("org.hibernate.dialect.SQLServerDialect".equalsIgnoreCase(WorkflowConfig.dataBaseDialect)
				|| "org.hibernate.dialect.SybaseDialect".equalsIgnoreCase(WorkflowConfig.dataBaseDialect)) {
			return new WDModelDefineEntityForSybase();
		}
		return new WDModelDefineEntity();
	}
}
