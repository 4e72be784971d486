/*
 * Covers two ways into WorkflowConfig. initBeanFactory is refused with a WfException that wraps a
 * LicenseException and leaves the factory null. After TestEngine.start, the shipped settings give
 * the RMI, scheduler, transaction-type and dialect values, plus a Derby datasource whose schema
 * holds WR_PROCESS.
 */
package com.pelletia.workflow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelletia.cviccpr.exception.LicenseException;
import com.pelletia.workflow.api.exception.WfException;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.sql.DataSource;

import org.junit.Test;

public class WorkflowConfigTest {

	/** The start stops at the licence check, which is in force, and builds no beans. */
	@Test
	public void startIsRefusedByTheLicenceCheck() {
		System.setProperty("INFORFLOW_HOME", new File("home").getAbsolutePath());
		// Cleared first so the null asserted after the refusal shows initBeanFactory built
		// nothing, not a factory left by an earlier test.
		WorkflowConfig.factory = null;
		try {
			WorkflowConfig.initBeanFactory();
			fail("the licence check let the start through");
		} catch (WfException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("copyright error."));
			assertTrue(e.getCause() instanceof LicenseException);
		}
		assertNull(WorkflowConfig.factory);
	}

	/** Behind the check the shipped settings give the beans, on Derby with the mapped schema. */
	@Test
	public void beansFromTheShippedSettings() throws Exception {
		TestEngine.start();

		WorkflowConfig config = WorkflowConfig.getWorkflowConfig();
		assertEquals("5501", config.getRmiServicePort());
		assertEquals("InforFlowService", config.getRmiServiceName());
		assertTrue(config.isSupportScheduler());
		assertEquals('0', WorkflowConfig.defaultTxType);
		assertEquals(WorkflowConfig.DERBYDIALECT, WorkflowConfig.dataBaseDialect);

		// Fetching the session factory builds it, which is when the schema is created from the
		// mappings, so this must come before the table lookup.
		WorkflowConfig.getBean("NoTxSessionFactory");
		Connection conn = ((DataSource) WorkflowConfig.getBean("NoTxDatasource")).getConnection();
		try {
			// The memory prefix shows that TestEngine's url replaced the one from the settings.
			assertTrue(conn.getMetaData().getURL().startsWith("jdbc:derby:memory:"));
			ResultSet tables = conn.getMetaData().getTables(null, null, "WR_PROCESS", null);
			assertTrue("no table from the mappings", tables.next());
		} finally {
			conn.close();
		}
	}
}
