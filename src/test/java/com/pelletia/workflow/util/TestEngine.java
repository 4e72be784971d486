package com.pelletia.workflow.util;

import java.io.File;

/**
 * Starts the engine for tests the way the start does once the licence check has passed: it
 * reads the shipped settings (home/conf/inforflow.xml) and builds the bean factory, on a fresh
 * in-memory Derby database for every call. The schema comes from the Hibernate mappings
 * (SystemVariable.AUTO_CREATE_DB) when the NoTx session factory is built.
 */
public class TestEngine {

	private static int databases = 0;

	public static synchronized void start() {
		File home = new File(System.getProperty("basedir", System.getProperty("user.dir")), "home");
		System.setProperty("INFORFLOW_HOME", home.getAbsolutePath());
		// This must be set before buildBeanFactory, because the schema is created while the
		// session factory is built.
		SystemVariable.AUTO_CREATE_DB = true;

		ConfigElement txElement = WorkflowConfig.readTxElement(new File(home, "conf/inforflow.xml"));
		// Each call gets a new database name, so no tables or rows from an earlier start remain.
		// The method is synchronized to keep the numbers distinct.
		databases++;
		txElement.addDataBasePropertiesMap("url", "jdbc:derby:memory:inforflow" + databases
				+ ";create=true");
		WorkflowConfig.buildBeanFactory(txElement);
		// STARTTIME is read only after the factory exists, so it comes from the configured clock.
		WorkflowConfig.STARTTIME = TimeUtil.getCurrentTimeStamp();
	}
}
