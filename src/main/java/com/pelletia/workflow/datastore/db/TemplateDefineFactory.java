/*
 * Chooses which TemplateDefinition implementation to create from the configured Hibernate dialect,
 * returning a new instance on each call.
 */
package com.pelletia.workflow.datastore.db;

import com.pelletia.workflow.core.model.TemplateDefinition;
import com.pelletia.workflow.datastore.db.entity.WDTemplateDefineEntity;
import com.pelletia.workflow.datastore.db.entity.WDTemplateDefineEntityForSybase;
import com.pelletia.workflow.util.WorkflowConfig;

public class TemplateDefineFactory
{
    public static TemplateDefinition getInstance()
    {

        // The match ignores case and needs the full class name; a null or any other dialect
        // matches neither string, so control falls through to WDTemplateDefineEntity.
        if ("org.hibernate.dialect.SQLServerDialect".equalsIgnoreCase(WorkflowConfig.dataBaseDialect)|| "org.hibernate.dialect.SybaseDialect".equalsIgnoreCase(WorkflowConfig.dataBaseDialect))
        {
            return new WDTemplateDefineEntityForSybase();
        }

        return new WDTemplateDefineEntity();
    }
}
