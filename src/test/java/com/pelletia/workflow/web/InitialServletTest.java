package com.pelletia.workflow.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.client.local.LocalClient;
import com.pelletia.workflow.util.TestEngine;
import com.pelletia.workflow.util.WorkflowConfig;

import java.io.File;
import java.lang.reflect.Field;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

public class InitialServletTest {

	/**
	 * Joins every throwable in the cause chain, one per line, so the check finds the message
	 * however deeply Jetty wraps it and a failure prints the whole chain.
	 */
	private static String causes(Throwable t) {
		StringBuilder sb = new StringBuilder();
		for (; t != null; t = t.getCause())
			sb.append(t).append('\n');
		return sb.toString();
	}

	/** In Jetty, with the shipped settings, the servlet start stops at the licence check; so does reInit. */
	@Test
	public void refusesAtTheLicenceInJetty() throws Exception {
		String settings = new File("home/conf/inforflow.xml").getAbsolutePath();
		System.setProperty("INFORFLOW_HOME", new File("home").getAbsolutePath());
		// Port 0 lets the operating system pick any free port.
		Server server = new Server(0);
		ServletContextHandler context = new ServletContextHandler();
		ServletHolder holder = new ServletHolder(InitialServlet.class);
		holder.setInitParameter("SystemConfigFilePath", settings);
		// With a positive init order Jetty initializes the servlet during start, so the refusal is
		// thrown from server.start instead of at the first request.
		holder.setInitOrder(1);
		context.addServlet(holder, "/init");
		server.setHandler(context);
		try {
			server.start();
			fail("servlet started");
		} catch (Exception e) {
			assertTrue(causes(e), causes(e).contains("copyright error."));
		} finally {
			// Stopping in finally frees the server's port and threads even though start threw.
			server.stop();
		}
		try {
			new InitialServlet().reInit(settings);
			fail("reInit passed the licence check");
		} catch (Exception e) {
			assertTrue(causes(e), causes(e).contains("copyright error."));
		}
	}

	/** Behind the check the rest of init hands out the local client and loads the models. */
	@Test
	public void startServicesBehindTheCheck() throws Exception {
		TestEngine.start();
		// The flag must start false, so the test passes only if startServices sets it, and only
		// when nothing earlier in the same JVM has loaded the models.
		assertFalse(WorkflowConfig.isModelInit);
		new InitialServlet().startServices();

		assertTrue(WorkflowConfig.isModelInit);
		WfClient client = WfClientManager.getInstance().getWfClient();
		// The manager hands out a wrapper; its private field "client" holds the client actually in
		// use.
		Field cf = client.getClass().getDeclaredField("client");
		cf.setAccessible(true);
		assertTrue(cf.get(client) instanceof LocalClient);
	}
}
