package com.pelletia.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelletia.workflow.api.WfCacheManager;
import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfManagerClient;
import com.pelletia.workflow.api.WfManagerClientFactory;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.core.WAPIExt;
import com.pelletia.workflow.util.TestEngine;
import com.pelletia.workflow.util.WorkflowConfig;

import java.io.File;
import java.net.ServerSocket;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The engine and cache endpoints that WorkflowWebService publishes (on a free loopback
 * port), driven by the CXF client and the cache web service client.
 */
public class WorkflowWebServiceTest {

	private static String base;

	@BeforeClass
	public static void publish() throws Exception {
		TestEngine.start();
		WfManagerClient manager = WfManagerClientFactory.getInstance().getWfManagerClient();
		manager.connect(new WfConnectInfo("admin", "admin", null, '0'));
		assertTrue(manager.xpdlImport(new File(WorkflowWebServiceTest.class.getResource("/xpdl/Remote.xpdl").toURI()), true));
		manager.disconnect();

		ServerSocket socket = new ServerSocket(0);
		base = "http://127.0.0.1:" + socket.getLocalPort() + "/flowservice/";
		socket.close();
		new WorkflowWebService(base + "WsClient", base + "WsCacheClient");
	}

	/** A process driven through the web service; the cache web service lists its task. */
	@Test
	public void clientDrivesAProcessThroughTheWebService() throws Exception {
		WfClient client = WfClientManager.getInstance(base + "WsClient").getWfClient();
		client.connect(new WfConnectInfo("User_1", "", null, '0'));
		String procInstId = client.createProcessInstance("Remote:Ask", "notify");
		client.startProcess("User_1", procInstId);
		client.assignProcessInstanceAttribute(procInstId, "amount", "12");
		assertEquals("12", client.getProcessInstanceAttributeValue(procInstId, "amount"));
		List items = client.listWorkItems(new WfFilter("WorkItem.ProcessId", "=", procInstId));
		assertEquals(1, items.size());
		WfWorkItem wi = (WfWorkItem) items.get(0);
		assertEquals(procInstId, wi.getProcessInstanceId());

		List tasks = WfCacheManager.getInstance(base + "WsCacheClient").getWfCacheClient().listAppTasks(wi.getParticipant());
		assertEquals(1, tasks.size());

		client.changeWorkItemState(wi.getId(), "open.running");
		client.completeWorkItem(procInstId, wi.getId());
		items = client.listWorkItems(new WfFilter("WorkItem.ProcessId", "=", procInstId));
		assertEquals("closed.completed", ((WfWorkItem) items.get(0)).getState());
		client.disconnect();
	}

	/** A definition whose activity has plain extended attributes (XOffset, YOffset) reads through the CXF client. */
	@Test
	public void clientReadsDefinitionsWithExtendedAttributes() throws Exception {
		WfClient client = WfClientManager.getInstance(base + "WsClient").getWfClient();
		client.connect(new WfConnectInfo("User_1", "", null, '0'));
		try {
			List defs = client.listProcessDefinitions(new WfFilter());
			assertEquals(1, defs.size());
			String modelId = ((WfProcessDefinition) defs.get(0)).getProcessModelId();
			assertEquals(40, client.getActivityDefinition(modelId, "Task").getXOffset());
		} finally {
			client.disconnect();
		}
	}

	/**
	 * An engine error (no process instance with that id) reaches the CXF client as a
	 * WfException carrying the engine's error code.
	 */
	@Test
	public void engineErrorReachesTheClient() throws Exception {
		WfClient client = WfClientManager.getInstance(base + "WsClient").getWfClient();
		client.connect(new WfConnectInfo("User_1", "", null, '0'));
		try {
			client.getProcessInstance("999999");
			fail();
		} catch (WfException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("]ERROR:36"));
		} finally {
			client.disconnect();
		}
	}

	/** An engine error on aborting an activity (no activity instance with that id) reaches the CXF client. */
	@Test
	public void abortErrorReachesTheClient() throws Exception {
		WfClient client = WfClientManager.getInstance(base + "WsClient").getWfClient();
		client.connect(new WfConnectInfo("User_1", "", null, '0'));
		try {
			client.abortActivityInstance("999999", false);
			fail();
		} catch (WfException e) {
			// expected
		} finally {
			client.disconnect();
		}
	}

	/** Working time on a calendar other than the default one, through the CXF client. */
	@Test
	public void workingTimeOnAGivenCalendar() throws Exception {
		String useCalendar = String.valueOf(WorkflowConfig.getWorkflowConfig().useCalendar());
		WorkflowConfig.getWorkflowConfig().setUseCalendar("true");
		WfClient client = WfClientManager.getInstance(base + "WsClient").getWfClient();
		client.connect(new WfConnectInfo("admin", "admin", null, '0'));
		try {
			addCalendar("office", true, "17:00:00");
			String mornings = addCalendar("mornings", false, "10:00:00");
			// Monday 8 May 2023, 08:00 to 12:00
			long start = new GregorianCalendar(2023, 4, 8, 8, 0).getTimeInMillis();
			long end = start + 4 * 3600000L;
			assertEquals(4 * 3600000L, client.calculateWorkingTime(start, end).getTotalTimesInMillin());
			assertEquals(2 * 3600000L, client.calculateWorkingTime(start, end, mornings).getTotalTimesInMillin());
		} finally {
			client.disconnect();
			WorkflowConfig.getWorkflowConfig().setUseCalendar(useCalendar);
		}
	}

	/** A calendar, made on the engine, working from 08:00 to the given time every day; returns its id. */
	private static String addCalendar(String name, boolean isDefault, String until) {
		WAPIExt engine = WorkflowService.getInstance().assembleEngine();
		String session = engine.connect(new WfConnectInfo("admin", "admin", null, '0'));
		try {
			String id = engine.addCalendar(session, name, isDefault, "");
			engine.addDailyCalendar(session, id, "08:00:00", until, "0101", "1231");
			return id;
		} finally {
			engine.disconnect(session);
		}
	}
}
