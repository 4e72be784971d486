package com.pelletia.workflow.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelletia.workflow.api.WfActivityInstance;
import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfManagerClient;
import com.pelletia.workflow.api.WfManagerClientFactory;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.WfTransitionDefinition;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.query.entity.ModelEntity;
import com.pelletia.workflow.api.query.entity.RunningEntity;
import com.pelletia.workflow.util.TestEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J7–J11 through the local client the program hands out, on xpdl/runtime/Runtime.xpdl (its header
 * describes the processes "Flow" and "Sub").
 */
public class RuntimeJobsTest {

	private static String flowModel;

	private WfClient client;

	@BeforeClass
	public static void startEngine() throws Exception {
		TestEngine.start();
		WfManagerClient manager = WfManagerClientFactory.getInstance().getWfManagerClient();
		manager.connect(new WfConnectInfo("admin", "admin", null, '0'));
		assertTrue(manager.xpdlImport(new File(RuntimeJobsTest.class.getResource("/xpdl/runtime/Runtime.xpdl")
				.toURI()), true));
		flowModel = manager.listProcesses(new WfFilter(ModelEntity.DefId, "=", "Runtime:Flow"))[0].getId()
				.toString();
		manager.disconnect();
	}

	@After
	public void disconnect() {
		if (client != null)
			client.disconnect();
		client = null;
	}

	/** Connects a new client as the given user, in place of the one before. */
	private WfClient as(String user) {
		disconnect();
		client = WfClientManager.getInstance().getWfClient();
		client.connect(new WfConnectInfo(user, "", null, '0'));
		return client;
	}

	private List openItems(String user, String procInstId) {
		List items = new ArrayList();
		for (Iterator it = as(user).listWorkItems(new WfFilter(RunningEntity.WorkItemPerformer, "=", user))
				.iterator(); it.hasNext();) {
			WfWorkItem wi = (WfWorkItem) it.next();
			if (wi.getProcessInstanceId().equals(procInstId) && wi.getState().startsWith("open"))
				items.add(wi);
		}
		return items;
	}

	/** The user accepts (when not yet started) and completes his one open work item. */
	private WfWorkItem complete(String user, String procInstId) {
		List items = openItems(user, procInstId);
		assertEquals(user + " " + items, 1, items.size());
		WfWorkItem wi = (WfWorkItem) items.get(0);
		if (wi.getState().equals("open.not_running.not_started"))
			client.acceptWorkItem(procInstId, wi.getId());
		client.completeWorkItem(procInstId, wi.getId());
		return wi;
	}

	private String state(String procInstId, String actDefId) {
		List acts = client.listActivityInstances(new WfFilter(RunningEntity.ActivityProcessId, "=", procInstId));
		String state = null;
		for (Iterator it = acts.iterator(); it.hasNext();) {
			WfActivityInstance act = (WfActivityInstance) it.next();
			if (act.getActDefinitionId().equals(actDefId))
				state = act.getState();
		}
		return state;
	}

	/** Starts Flow with the given amount and takes it past fill, check and review to add. */
	private String throughJoin(int amount) {
		String pid = as("User_1").createProcessInstance("Runtime:Flow", "flow");
		client.startProcess("User_1", pid);
		client.assignProcessInstanceAttribute(pid, "amount", new Integer(amount));
		client.assignProcessInstanceAttribute(pid, "bonus", new Integer(5));
		WfWorkItem fill = complete("User_1", pid);
		client.commitActivityInstance(pid, fill.getActivityInstanceId(), null);
		complete("User_1", pid);
		complete("User_3", pid);
		complete("User_2", pid);
		complete("User_2", pid);
		return pid;
	}

	/** J7: connect, transactions committed and rolled back, disconnect. */
	@Test
	public void connectsAndKeepsOrDropsATransaction() {
		WfClient c = WfClientManager.getInstance().getWfClient();
		c.connect(new WfConnectInfo("User_1", "", null, '2'));
		c.beginTransaction();
		String dropped = c.createProcessInstance("Runtime:Flow", "dropped");
		c.rollBackTransaction();
		c.beginTransaction();
		String kept = c.createProcessInstance("Runtime:Flow", "kept");
		c.commitTransaction();
		assertEquals("kept", c.getProcessInstance(kept).getName());
		try {
			c.getProcessInstance(dropped);
			fail("a rolled back instance must be gone");
		} catch (WfException e) {
		}
		c.disconnect();
		try {
			c.listProcessDefinitions(null);
			fail("a disconnected client must be refused");
		} catch (WfException e) {
		}
	}

	/** J8: definitions as the engine reads them from the imported package. */
	@Test
	public void readsDefinitions() {
		as("User_1");
		List defIds = new ArrayList();
		for (Iterator it = client.listProcessDefinitions(null).iterator(); it.hasNext();)
			defIds.add(((WfProcessDefinition) it.next()).getId());
		assertTrue(defIds.toString(), defIds.containsAll(Arrays.asList("Runtime:Flow", "Runtime:Sub")));
		assertEquals(1, client.listBeginerProcessDefinitions("User_1").size());
		assertEquals(0, client.listBeginerProcessDefinitions("User_5").size());

		WfProcessDefinition flow = client.getProcessDefinition(flowModel);
		assertEquals("start", flow.getStartActivityId());
		assertEquals("And", client.getActivityDefinition(flowModel, "join").getJoinType());
		WfTransitionDefinition toSub = client.getTransitionDefinition(flowModel, "add_sub");
		assertEquals(WfTransitionDefinition.COND_TYPE_CONDITION, toSub.getConditionType());
		assertEquals("$R{total} > {100}", toSub.getConditionXPression());
		assertEquals(WfTransitionDefinition.COND_TYPE_OTHERWISE, client.getTransitionDefinition(flowModel, "add",
				"block").getConditionType());
		assertEquals(Arrays.asList("amount", "bonus", "total"), client.getToolDefinition(flowModel, "add", "add")
				.getActualParameters());
		assertEquals("Basic:java.lang.Integer", client.getWfDataField(flowModel, "total").getDataType());

		String pid = client.createProcessInstance("Runtime:Flow", "defs");
		client.startProcess("User_1", pid);
		WfWorkItem fill = (WfWorkItem) openItems("User_1", pid).get(0);
		assertEquals(2, client.listOutgoingTransitions(fill.getActivityInstanceId()).size());
	}

	/**
	 * J9: Flow with amount 200 takes the AND split and join, the tool (total = 205) and the
	 * condition to the subflow, and closes when the child closes; with amount 0, created and
	 * started in one call, it goes otherwise through the block.
	 */
	@Test
	public void routesThroughSplitsJoinsToolSubflowAndBlock() {
		String pid = throughJoin(200);
		assertEquals(new Integer(205), client.getProcessInstanceAttributeValue(pid, "total"));
		assertEquals("open.not_running.suspended", state(pid, "sub"));
		assertNull(state(pid, "block"));
		assertEquals("approve", complete("User_2", childOf(pid)).getActDefId());
		assertEquals("closed.completed", client.getWHProcessInstance(pid).getState());

		Map context = new HashMap();
		context.put("amount", new Integer(0));
		context.put("bonus", new Integer(5));
		String other = as("User_1").createAndStartProcessInstance("Runtime:Flow", "other", "User_1", null, context);
		WfWorkItem fill = complete("User_1", other);
		client.commitActivityInstance(other, fill.getActivityInstanceId(), null);
		complete("User_1", other);
		complete("User_2", other);
		complete("User_3", other);
		complete("User_2", other);
		assertEquals("open.running", state(other, "block"));
		assertEquals("inner", complete("User_3", other).getActDefId());
		assertEquals("closed.completed", client.getWHProcessInstance(other).getState());
	}

	private String childOf(String pid) {
		List items = as("User_2").listWorkItems(new WfFilter(RunningEntity.WorkItemActivityDefId, "=", "approve"));
		for (Iterator it = items.iterator(); it.hasNext();) {
			WfWorkItem wi = (WfWorkItem) it.next();
			if (wi.getState().startsWith("open") && !wi.getProcessInstanceId().equals(pid))
				return wi.getProcessInstanceId();
		}
		return null;
	}
}
