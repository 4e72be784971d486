/*
 * Command-line utility that builds a Hibernate Configuration from the runtime and history entity
 * classes and generates their database schema. Each addClass call loads the mapping resource named
 * after that class. SchemaExport then writes the DDL script to a fixed local file and runs it.
 */
package com.pelletia.workflow.datastore.db.entity;

import org.hibernate.cfg.Configuration;
import org.hibernate.tool.hbm2ddl.SchemaExport;

public class SchemaExportUtil {

    public static void main(String[] args) throws Exception {
        bak();
    }

    @SuppressWarnings("deprecation")
    static void bak() throws Exception {
        Configuration cfg = new Configuration()
         .addClass(ProcessInstanceEntity.class)
         .addClass(ProcessRelevantDataEntity.class)
         .addClass(ActivityInstanceEntity.class)
         .addClass(ActivityRelevantDataEntity.class)
         .addClass(WorkItemEntity.class)
         .addClass(WorkItemRelevantDataEntity.class)
         .addClass(ApplicationInstanceEntity.class)
         .addClass(WfSystem.class)
         .addClass(WHActivityInstanceEntity.class)
         .addClass(WHActivityRelevantDataEntity.class)
         .addClass(WHApplicationInstanceEntity.class)
         .addClass(WHProcessInstanceEntity.class)
         .addClass(WHProcessRelevantDataEntity.class)
         .addClass(WHWorkItemEntity.class)
         .addClass(WHWorkItemRelevantDataEntity.class);
        // SchemaExport reads its connection settings from the Configuration, which new
        // Configuration() fills from the hibernate.properties file on the classpath.
        SchemaExport dbExport = new SchemaExport(cfg);
        dbExport.setOutputFile("c:\\inforflow.sql");
        // The first flag prints the script to the console, and the second runs it against the
        // database. This drops the existing tables and then creates them again.
        dbExport.create(true, true);
    }
}
