/*
 * Runs example components against the Command.xpdl model, which an admin manager client imports
 * once before the tests. One test stores a CreditBean as a process attribute and reads it back.
 * One starts a process on a WAPIExtThread through an AppWorkflowEngine wrapped around a freshly
 * assembled engine. One serves the ProcessPicture servlet from an embedded Jetty server on
 * loopback and checks the picture it returns.
 */
package com.pelletia.workflow.examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelletia.workflow.WorkflowService;
import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfManagerClient;
import com.pelletia.workflow.api.WfManagerClientFactory;
import com.pelletia.workflow.api.WfProcessModel;
import com.pelletia.workflow.api.query.entity.ModelEntity;
import com.pelletia.workflow.core.WAPIExt;
import com.pelletia.workflow.examples.custombean.CreditBean;
import com.pelletia.workflow.util.TestEngine;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Examples run through the engine on Command.xpdl: the data field factory, a process started
 * from a WAPIExtThread through an engine decorator, and the ProcessPicture servlet (the decorators
 * joined as settings engines and the listeners: ExampleEnginesAndListenersTest).
 */
public class ExamplesJobsTest {

	/**
	 * Definition id in the package:process form, used by every test to reach the imported process.
	 */
	private static final String DEF_ID = "Command:Task";

	@BeforeClass
	public static void startEngine() throws Exception {
		TestEngine.start();
		WfManagerClient manager = WfManagerClientFactory.getInstance().getWfManagerClient();
		manager.connect(new WfConnectInfo("admin", "admin", null, '0'));
		File xpdl = new File(ExamplesJobsTest.class.getResource("/xpdl/command/Command.xpdl").toURI());
		// The import has to succeed before any test can create Command:Task instances.
		assertTrue(manager.xpdlImport(xpdl, true));
		manager.disconnect();
	}

	/** The bean is kept by its identity (level) and rebuilt from it by CreditDataFieldFactory. */
	@Test
	public void dataFieldFactoryKeepsTheCreditBeanByItsLevel() {
		WfClient client = WfClientManager.getInstance().getWfClient();
		client.connect(new WfConnectInfo("User_1", "", null, '0'));
		try {
			String id = client.createProcessInstance(DEF_ID, "credit");
			// The bean goes in with level 7 and customer "acme" but comes back with customer
			// "custom7". The stored value keeps only the level, and the customer is rebuilt from
			// it.
			client.assignProcessInstanceAttribute(id, "credit", new CreditBean(3, 7, "acme"));
			CreditBean credit = (CreditBean) client.getProcessInstanceAttributeValue(id, "credit");
			assertEquals(7, credit.getLevel());
			assertEquals("custom7", credit.getCustomer());
		} finally {
			client.disconnect();
		}
	}

	@Test
	public void engineDecoratorStartsAProcessOnAWAPIExtThread() throws Exception {
		WAPIExt engine = WorkflowService.getInstance().assembleEngine();
		String sessionId = engine.connect(new WfConnectInfo("User_1", "", null, '0'));
		try {
			WAPIExtThread thread = new WAPIExtThread(sessionId, DEF_ID, "decorated", "User_1", null,
					new HashMap(), new AppWorkflowEngine(engine), null);
			thread.start();
			// The join waits at most 10 seconds; if the thread is still running, getProcInstId is
			// still null and the next assertion fails.
			thread.join(10000);
			assertNotNull(thread.getProcInstId());
			// The started process has exactly one work item, listed through the undecorated
			// engine.
			assertEquals(1, engine.listWorkItems(sessionId, new WfFilter("WorkItem.ProcessId", "=",
					thread.getProcInstId())).size());
		} finally {
			// The session is disconnected in finally, even when an assertion fails.
			engine.disconnect(sessionId);
		}
	}

	@Test
	public void processPictureServesTheDefinitionAsGif() throws Exception {
		WfManagerClient manager = WfManagerClientFactory.getInstance().getWfManagerClient();
		manager.connect(new WfConnectInfo("admin", "admin", null, '0'));
		WfProcessModel[] models = manager.listProcesses(new WfFilter(ModelEntity.DefId, "=", DEF_ID));
		manager.disconnect();

		Server server = new Server();
		// No port is set, so Jetty binds a free one on start; getLocalPort reads it only after
		// server.start().
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(ProcessPicture.class, "/picture");
		server.setHandler(context);
		server.start();
		try {
			// The servlet takes the model id as its procModelId parameter; the id is the one
			// listProcesses returned for Command:Task.
			URL url = new URL("http://127.0.0.1:" + connector.getLocalPort() + "/picture?procModelId="
					+ models[0].getId());
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			assertEquals(200, con.getResponseCode());
			assertEquals("image/gif", con.getContentType());
			InputStream in = con.getInputStream();
			byte[] picture = in.readAllBytes();
			in.close();
			// the bytes are in the image type of the monitor image configuration
			assertNotNull(ImageIO.read(new ByteArrayInputStream(picture)));
		} finally {
			// The server is stopped in finally, so a failed assertion does not leave the port
			// held.
			server.stop();
		}
	}
}
