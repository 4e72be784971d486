/*
 * Starts the engine and its RMI services once, on a loopback port picked at run time, then drives
 * each remote client over RMI. The @BeforeClass step must finish first: it picks the port and
 * writes it and the scheduler switch into WorkflowConfig before startServices runs, so the
 * services are bound where the clients look. The first test imports Messager.xpdl through the
 * manager client, then reuses the model id and the work item it yields in the image and cache
 * calls. The second test calls the engine's invoke directly to see how faults come back.
 */
package com.pelletia.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelletia.workflow.api.WfCacheManager;
import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfManagerClient;
import com.pelletia.workflow.api.WfManagerClientFactory;
import com.pelletia.workflow.api.WfSchedulerClient;
import com.pelletia.workflow.api.WfSchedulerClientManager;
import com.pelletia.workflow.api.WfProcessModel;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.client.rmi.RMIEngine;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.image.WfImageClient;
import com.pelletia.workflow.api.image.WfImageClientManager;
import com.pelletia.workflow.api.query.entity.ModelEntity;
import com.pelletia.workflow.api.resources.rmi.RMIResourceProviderProxy;
import com.pelletia.workflow.util.TestEngine;
import com.pelletia.workflow.util.WorkflowConfig;

import java.io.File;
import java.net.ServerSocket;
import java.rmi.Naming;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each RMI client does one call against the services that the start binds (behind the
 * licence check, on a free loopback port).
 */
public class RemoteClientsJobsTest {

	private static final String HOST = "127.0.0.1";

	/**
	 * Set by startServices from a port the operating system picked; every client and lookup below
	 * connects on it.
	 */
	private static String port;

	/**
	 * Read from WorkflowConfig so the engine client and the direct lookup use the same bound name
	 * as the started service.
	 */
	private static String serviceName;

	@BeforeClass
	public static void startServices() throws Exception {
		TestEngine.start();
		// Port 0 asks the operating system for a free port, and the socket is closed before the
		// start so the services can bind that number.
		ServerSocket socket = new ServerSocket(0);
		port = String.valueOf(socket.getLocalPort());
		socket.close();
		// Both settings are written before startServices, so the settings it reads already hold
		// this port and the scheduler switch.
		WorkflowConfig.getWorkflowConfig().setRmiServicePort(port);
		WorkflowConfig.getWorkflowConfig().setSupportScheduler(true);
		serviceName = WorkflowConfig.getWorkflowConfig().getRmiServiceName();
		WorkflowService.getInstance().startServices();
	}

	/** Engine, manager, scheduler, image, cache and resource provider clients over RMI. */
	@Test
	public void eachRemoteClientAnswers() throws Exception {
		// The manager client runs first because importing Messager.xpdl creates the
		// Messager:Notify definition that every later client call relies on.
		WfManagerClient manager = WfManagerClientFactory.getInstance(HOST, port, "InforFlowManagerClient")
				.getWfManagerClient();
		manager.connect(new WfConnectInfo("admin", "admin", null, '0'));
		assertTrue(manager.xpdlImport(new File(getClass().getResource("/xpdl/Messager.xpdl").toURI()), true));
		WfProcessModel[] models = manager.listProcesses(new WfFilter(ModelEntity.DefId, "=", "Messager:Notify"));
		manager.disconnect();
		// Only the first model matched by the DefId filter is used; its id feeds the image request
		// below.
		String modelId = models[0].getId().toString();

		WfClient client = WfClientManager.getInstance(HOST, port, serviceName).getWfClient();
		client.connect(new WfConnectInfo("User_1", "", null, '0'));
		// Creating and starting the instance as User_1 must leave exactly one work item for that
		// instance, as the check after disconnect requires.
		String procInstId = client.createProcessInstance("Messager:Notify", "notify");
		client.startProcess("User_1", procInstId);
		List items = client.listWorkItems(new WfFilter("WorkItem.ProcessId", "=", procInstId));
		client.disconnect();
		assertEquals(1, items.size());
		// This work item's participant is reused for the cache lookup, which must then list
		// exactly one app task.
		WfWorkItem wi = (WfWorkItem) items.get(0);

		WfSchedulerClient scheduler = WfSchedulerClientManager.getInstance(HOST, port, "InforFlowSchedulerClient")
				.getWfSchedulerClient();
		scheduler.connect(new WfConnectInfo("admin", "admin", null, '0'));
		assertNotNull(scheduler.getJobGroupNames());
		scheduler.disconnect();

		WfImageClient images = WfImageClientManager.getInstance(HOST, port, "InforFlowImageProvider").getWfImageClient();
		images.connect(new WfConnectInfo("admin", "admin", null, '0'));
		// Only a non-empty byte array is required of the process definition image.
		assertTrue(images.getProcessDefImage(modelId).getBytes().length > 0);
		images.disconnect();

		List tasks = WfCacheManager.getInstance(HOST, port, "InforFlowCacheProvider").getWfCacheClient()
				.listAppTasks(wi.getParticipant());
		assertEquals(1, tasks.size());

		// The resource provider is reached through a full RMI URL of host, port and bound name
		// rather than through a manager class.
		RMIResourceProviderProxy resources = new RMIResourceProviderProxy("//" + HOST + ":" + port
				+ "/InforFlowResourceProvider");
		assertEquals("User_1", resources.getUser("User_1").getId());
	}

	/** The remote engine calls WAPIExt by reflection; a missing method or an engine error comes back as a WfException. */
	@Test
	public void remoteInvokeReportsFaultsAsWfException() throws Exception {
		// Looks up the engine under the name startServices bound and calls it without a client
		// wrapper.
		RMIEngine engine = (RMIEngine) Naming.lookup("//" + HOST + ":" + port + "/" + serviceName);
		String sessionId = engine.connect(new WfConnectInfo("User_1", "", null, '0'));
		// invoke takes the method name, the arguments and their parameter types; with a known name
		// and matching types it returns a non-null result.
		assertNotNull(engine.invoke("listWorkItems", new Object[] { sessionId, null },
				new Class[] { String.class, WfFilter.class }));
		try {
			engine.invoke("noSuchMethod", new Object[] { sessionId }, new Class[] { String.class });
			fail("an unknown method must be reported");
		} catch (WfException e) {
			// A method not found for that name and parameter types comes back as a WfException
			// whose direct cause is the NoSuchMethodException.
			assertTrue(e.getCause() instanceof NoSuchMethodException);
		}
		try {
			engine.invoke("getProcessInstance", new Object[] { sessionId, "" },
					new Class[] { String.class, String.class });
			fail("an engine error must be reported");
		} catch (WfException e) {
			// An empty process instance id makes the engine throw; its WfInvalidParameterException
			// sits two causes deep, under one more wrapper between it and the WfException.
			assertTrue(e.getCause().getCause() instanceof WfInvalidParameterException);
		}
		engine.disconnect(sessionId);
	}
}
