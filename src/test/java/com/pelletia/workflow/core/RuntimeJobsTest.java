package com.pelletia.workflow.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelletia.workflow.api.WfActivityDefinition;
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
import com.pelletia.workflow.api.impl.WfProxyInfoImpl;
import com.pelletia.workflow.api.query.entity.ModelEntity;
import com.pelletia.workflow.api.query.entity.RunningEntity;
import com.pelletia.workflow.core.rule.ActionPrecondition;
import com.pelletia.workflow.core.rule.RuleTest;
import com.pelletia.workflow.core.rule.SystemVariableRegister;
import com.pelletia.workflow.util.TestEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sessions, definitions, runs, work items and data through the local client the program hands
 * out, on xpdl/runtime/Runtime.xpdl (its header describes the processes "Flow", "Sub" and "Pick").
 */
public class RuntimeJobsTest {

	/**
	 * Id of the imported Runtime:Flow model; the definition lookups below take this id, not the
	 * definition id "Runtime:Flow".
	 */
	private static String flowModel;

	private WfClient client;

	/**
	 * Imports both packages once for the class. Every test relies on Runtime.xpdl, and
	 * joinsBranchesThatFinishAtOnce relies on AndJoin.xpdl.
	 */
	@BeforeClass
	public static void startEngine() throws Exception {
		TestEngine.start();
		WfManagerClient manager = WfManagerClientFactory.getInstance().getWfManagerClient();
		manager.connect(new WfConnectInfo("admin", "admin", null, '0'));
		assertTrue(manager.xpdlImport(new File(RuntimeJobsTest.class.getResource("/xpdl/runtime/Runtime.xpdl")
				.toURI()), true));
		// Takes the first match, so the import above must have produced one; otherwise the index
		// throws.
		flowModel = manager.listProcesses(new WfFilter(ModelEntity.DefId, "=", "Runtime:Flow"))[0].getId()
				.toString();
		assertTrue(manager.xpdlImport(new File(RuntimeJobsTest.class.getResource("/xpdl/runtime/AndJoin.xpdl")
				.toURI()), true));
		manager.disconnect();
	}

	/**
	 * Runs after every test, including failing ones, so each test starts with no client session
	 * open.
	 */
	@After
	public void disconnect() {
		if (client != null)
			client.disconnect();
		client = null;
	}

	/** Connects a new client as the given user, in place of the one before. */
	private WfClient as(String user) {
		// Closes the previous session first, so at most one client is open and the field always
		// holds the current user's.
		disconnect();
		client = WfClientManager.getInstance().getWfClient();
		client.connect(new WfConnectInfo(user, "", null, '0'));
		return client;
	}

	/** The open work items of the user in the process instance at the activity. */
	private List openItems(String user, String procInstId, String actDefId) {
		List items = new ArrayList();
		// The engine filters only by performer. Items of other process instances, other activities
		// and closed items come back too and are dropped here.
		for (Iterator it = as(user).listWorkItems(new WfFilter(RunningEntity.WorkItemPerformer, "=", user))
				.iterator(); it.hasNext();) {
			WfWorkItem wi = (WfWorkItem) it.next();
			if (wi.getProcessInstanceId().equals(procInstId) && wi.getActDefId().equals(actDefId)
					&& wi.getState().startsWith("open"))
				items.add(wi);
		}
		return items;
	}

	/** The user accepts (when not yet started) and completes his one open work item there. */
	private WfWorkItem complete(String user, String procInstId, String actDefId) {
		List items = openItems(user, procInstId, actDefId);
		// Exactly one item is required; the message names the user and the items found.
		assertEquals(user + " " + items, 1, items.size());
		WfWorkItem wi = (WfWorkItem) items.get(0);
		// An item that is already running, such as one started automatically, goes straight to
		// complete, because accept on a running item is refused.
		if (wi.getState().equals("open.not_running.not_started"))
			client.acceptWorkItem(procInstId, wi.getId());
		client.completeWorkItem(procInstId, wi.getId());
		return wi;
	}

	/** The state of the activity's last instance in the process instance, null if none. */
	private String state(String procInstId, String actDefId) {
		// Later matches overwrite earlier ones, so the result is the state of the last matching
		// instance in the list.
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
		// With the add tool's total = amount + bonus: 200 + 5 = 205 passes "$R{total} > {100}" to
		// sub, and 0 + 5 = 5 takes the otherwise transition to block.
		String pid = as("User_1").createProcessInstance("Runtime:Flow", "flow");
		client.startProcess("User_1", pid);
		// Both values must be set before add runs, because the tool reads them.
		client.assignProcessInstanceAttribute(pid, "amount", new Integer(amount));
		client.assignProcessInstanceAttribute(pid, "bonus", new Integer(5));
		WfWorkItem fill = complete("User_1", pid, "fill");
		// Completing fill's item leaves the activity running, and only the commit closes it.
		client.commitActivityInstance(pid, fill.getActivityInstanceId(), null);
		// check is a Role_1 activity that closes with the last of its three items. The AND join
		// fires only once both check and review are closed.
		complete("User_1", pid, "check");
		complete("User_3", pid, "check");
		complete("User_2", pid, "review");
		complete("User_2", pid, "check");
		return pid;
	}

	/** Connect, a transaction committed and one rolled back, disconnect. */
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
		c.disconnect();
		try {
			// Any call after disconnect must throw WfException; the empty catch is the pass.
			c.listProcessDefinitions(null);
			fail("a disconnected client must be refused");
		} catch (WfException e) {
		}

		// The committed instance is read through a new session after the creating client has
		// disconnected.
		assertEquals("kept", as("User_1").getProcessInstance(kept).getName());
		try {
			client.getProcessInstance(dropped);
			fail("a rolled back instance must be gone");
		} catch (WfException e) {
		}
	}

	/** Definitions as the engine reads them from the imported package. */
	@Test
	public void readsDefinitions() {
		as("User_1");
		List defIds = new ArrayList();
		for (Iterator it = client.listProcessDefinitions(null).iterator(); it.hasNext();)
			defIds.add(((WfProcessDefinition) it.next()).getId());
		assertTrue(defIds.toString(), defIds.containsAll(Arrays.asList("Runtime:Flow", "Runtime:Sub")));
		// User_1 can begin exactly one of the imported definitions and User_5 none; both counts
		// follow from the participants in the packages.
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
		// The actual parameters are compared in order: amount, bonus, total.
		assertEquals(Arrays.asList("amount", "bonus", "total"), client.getToolDefinition(flowModel, "add", "add")
				.getActualParameters());
		assertEquals("Basic:java.lang.Integer", client.getWfDataField(flowModel, "total").getDataType());

		String pid = client.createProcessInstance("Runtime:Flow", "defs");
		client.startProcess("User_1", pid);
		WfWorkItem fill = (WfWorkItem) openItems("User_1", pid, "fill").get(0);
		assertEquals(2, client.listOutgoingTransitions(fill.getActivityInstanceId()).size());
	}

	/**
	 * Flow with amount 200 takes the AND split and join, the tool (total = 205) and the
	 * condition to the subflow, and closes when the child closes; with amount 0, created and
	 * started in one call, it goes otherwise through the block.
	 */
	@Test
	public void routesThroughSplitsJoinsToolSubflowAndBlock() {
		// 200 + 5 = 205 > 100, so add takes add_sub and block never gets an instance.
		String pid = throughJoin(200);
		assertEquals(new Integer(205), client.getProcessInstanceAttributeValue(pid, "total"));
		// The parent's sub activity stays suspended while the child process is open.
		assertEquals("open.not_running.suspended", state(pid, "sub"));
		assertNull(state(pid, "block"));
		// The parent closes only once the child's approve item is done.
		complete("User_2", childOf(pid), "approve");
		assertEquals("closed.completed", client.getWHProcessInstance(pid).getState());

		Map context = new HashMap();
		context.put("amount", new Integer(0));
		context.put("bonus", new Integer(5));
		// The context sets amount and bonus at start: 0 + 5 = 5, which is not > 100, so the
		// otherwise transition leads to block.
		String other = as("User_1").createAndStartProcessInstance("Runtime:Flow", "other", "User_1", null, context);
		WfWorkItem fill = complete("User_1", other, "fill");
		client.commitActivityInstance(other, fill.getActivityInstanceId(), null);
		// The check items are done here in a different order than in throughJoin; the activity
		// closes with whichever item comes last.
		complete("User_1", other, "check");
		complete("User_2", other, "check");
		complete("User_3", other, "check");
		complete("User_2", other, "review");
		assertEquals("open.running", state(other, "block"));
		complete("User_3", other, "inner");
		assertEquals("closed.completed", client.getWHProcessInstance(other).getState());
	}

	/**
	 * An AND join waits for all branches of the split also when they are tools that finish at once
	 * (xpdl/runtime/AndJoin.xpdl): it runs once, not once per branch.
	 */
	@Test
	public void joinsBranchesThatFinishAtOnce() {
		String pid = as("User_3").createProcessInstance("AndJoin:Pair", "pair");
		client.startProcess("User_3", pid);
		client.assignProcessInstanceAttribute(pid, "amount", new Integer(1));
		client.assignProcessInstanceAttribute(pid, "bonus", new Integer(2));
		complete("User_3", pid, "fill");
		// Two join instances would mean the join fired once per branch.
		int joins = 0;
		for (Iterator it = client.listActivityInstances(new WfFilter(RunningEntity.ActivityProcessId, "=", pid))
				.iterator(); it.hasNext();)
			if (((WfActivityInstance) it.next()).getActDefinitionId().equals("join"))
				joins++;
		assertEquals(1, joins);
		assertEquals(1, openItems("User_3", pid, "last").size());
	}

	/**
	 * The child is the instance of an open approve item of User_2 other than the parent. The
	 * result is null if there is none, and then complete fails on finding no item.
	 */
	private String childOf(String pid) {
		List items = as("User_2").listWorkItems(new WfFilter(RunningEntity.WorkItemActivityDefId, "=", "approve"));
		for (Iterator it = items.iterator(); it.hasNext();) {
			WfWorkItem wi = (WfWorkItem) it.next();
			if (wi.getState().startsWith("open") && !wi.getProcessInstanceId().equals(pid))
				return wi.getProcessInstanceId();
		}
		return null;
	}

	/**
	 * A user's work items, accept and complete (refused for another user and in the wrong
	 * state, as is a second start of the process), the commit of a manually finished activity, the "all" activity of Role_1 that closes
	 * with the last of its three items, and a commit that jumps to one target.
	 */
	@Test
	public void worksOffWorkItems() {
		String pid = as("User_1").createProcessInstance("Runtime:Flow", "items");
		client.startProcess("User_1", pid);
		try {
			client.startProcess("User_1", pid);
			fail("a started process must not start again");
		} catch (WfException e) {
		}
		WfWorkItem fill = (WfWorkItem) openItems("User_1", pid, "fill").get(0);
		assertEquals("User_1", client.getWorkItem(fill.getId()).getParticipant());
		// User_2 is not fill's participant. refused() reconnects as User_1 afterwards.
		refused("User_2", "accept", pid, fill.getId());
		client.acceptWorkItem(pid, fill.getId());
		assertEquals("open.running", client.getWorkItem(fill.getId()).getState());
		// A running item cannot be accepted again.
		refused("User_1", "accept", pid, fill.getId());
		client.completeWorkItem(pid, fill.getId());
		assertEquals("closed.completed", client.getWorkItem(fill.getId()).getState());
		// A completed item cannot be completed again.
		refused("User_1", "complete", pid, fill.getId());
		assertEquals("open.running", state(pid, "fill"));
		client.commitActivityInstance(pid, fill.getActivityInstanceId(), null);
		assertEquals("closed.completed", state(pid, "fill"));

		// Each of the three Role_1 members gets an item for check.
		assertEquals(1, openItems("User_2", pid, "check").size());
		complete("User_1", pid, "check");
		complete("User_3", pid, "check");
		// After two of the three items, check is still running.
		assertEquals("open.running", state(pid, "check"));
		complete("User_2", pid, "check");
		assertEquals("closed.completed", state(pid, "check"));
		// the AND join waits for review
		assertEquals("open.not_running.not_started", state(pid, "join"));
		assertNull(state(pid, "add"));

		String jump = as("User_1").createProcessInstance("Runtime:Flow", "jump");
		client.startProcess("User_1", jump);
		fill = complete("User_1", jump, "fill");
		// The third argument names the target, so the commit goes straight to review and check
		// never gets an instance.
		client.commitActivityInstance(jump, fill.getActivityInstanceId(), "review");
		assertEquals(1, openItems("User_2", jump, "review").size());
		assertNull(state(jump, "check"));
	}

	/**
	 * A task for the three members of Role_3 under the default "single" policy is done by one
	 * of them: "take", started automatically, by the member it starts for; "claim", started
	 * manually, by the member who accepts it, whereupon the others' items go.
	 */
	@Test
	public void singleRoleTaskIsDoneByOneMember() {
		String pid = as("User_7").createProcessInstance("Runtime:Pick", "pick");
		client.startProcess("User_7", pid);
		List members = Arrays.asList("User_7", "User_8", "User_9");
		String taker = null;
		int open = 0;
		// Exactly one member gets a take item, but which one is not known beforehand, so it is
		// found here.
		for (Iterator it = members.iterator(); it.hasNext();) {
			String member = (String) it.next();
			List items = openItems(member, pid, "take");
			open += items.size();
			if (!items.isEmpty())
				taker = member;
		}
		assertEquals(1, open);
		complete(taker, pid, "take");
		assertEquals("closed.completed", state(pid, "take"));

		for (Iterator it = members.iterator(); it.hasNext();)
			assertEquals(1, openItems((String) it.next(), pid, "claim").size());
		// complete accepts the item first, since it is not started. The accept removes the other
		// members' claim items.
		complete("User_8", pid, "claim");
		assertTrue(openItems("User_7", pid, "claim").isEmpty());
		assertEquals("closed.completed", client.getWHProcessInstance(pid).getState());
	}

	/** User_7 and User_8 of Role_3, each the other's proxy, still get their claim items. */
	@Test(timeout = 60000)
	public void mutualProxiesInARole() {
		String[] ids = new String[2];
		try {
			for (int i = 0; i < 2; i++) {
				WfProxyInfoImpl info = new WfProxyInfoImpl();
				// For i = 0 the proxy is User_7 to User_8; for i = 1 it is User_8 to User_7.
				info.setFromId("User_" + (7 + i));
				info.setToType("user");
				info.setToId("User_" + (8 - i));
				// The start time lies one hour (3,600,000 ms) in the past, so the proxy is in
				// force before the process starts.
				info.setStartTime(new Date(System.currentTimeMillis() - 3600000L));
				info.setIsExcludeProcess(Boolean.FALSE);
				info.setTransferable(Boolean.FALSE);
				// Both proxies, User_8's too, are added through a User_7 session.
				ids[i] = as("User_7").addProxyInfo(info);
			}
			String pid = as("User_7").createProcessInstance("Runtime:Pick", "pick");
			client.startProcess("User_7", pid);
			// If User_7 has no take item, it is expected with User_9.
			String taker = openItems("User_7", pid, "take").isEmpty() ? "User_9" : "User_7";
			complete(taker, pid, "take");
			assertEquals(1, openItems("User_7", pid, "claim").size());
			assertEquals(1, openItems("User_8", pid, "claim").size());
		} finally {
			for (int i = 0; i < 2; i++)
				if (ids[i] != null)
					as("User_7").deleteProxyInfo(ids[i]);
			disconnect();
		}
	}

	/** Calls accept or complete as the user and expects the engine to refuse it. */
	private void refused(String user, String call, String procInstId, String workItemId) {
		try {
			if (call.equals("accept"))
				as(user).acceptWorkItem(procInstId, workItemId);
			else
				as(user).completeWorkItem(procInstId, workItemId);
			fail(call + " by " + user + " must be refused");
		} catch (WfException e) {
		}
		// Leaves a User_1 session open because the caller goes on using the client field as
		// User_1.
		as("User_1");
	}

	/**
	 * Relevant data of process, activity instance and work item, kept in the type of the data
	 * field.
	 */
	@Test
	public void keepsTypedRelevantData() {
		String pid = as("User_1").createProcessInstance("Runtime:Flow", "data");
		client.startProcess("User_1", pid);
		// The string "42" is stored as Integer 42, the type of the amount data field.
		client.assignProcessInstanceAttribute(pid, "amount", "42");
		client.assignProcessInstanceAttribute(pid, "note", "urgent");
		assertEquals(new Integer(42), client.getProcessInstanceAttributeValue(pid, "amount"));
		Map attrs = client.listProcessInstanceAttributes(pid, null);
		assertEquals(new Integer(42), attrs.get("amount"));
		assertEquals("urgent", attrs.get("note"));

		WfWorkItem fill = (WfWorkItem) openItems("User_1", pid, "fill").get(0);
		client.assignActivityInstanceAttribute(fill.getActivityInstanceId(), "bonus", new Integer(3));
		assertEquals(new Integer(3), client.getActivityInstanceAttributeValue(fill.getActivityInstanceId(), "bonus"));
		assertEquals(new Integer(3), client.listActivityInstanceAttributes(fill.getActivityInstanceId(), null).get(
				"bonus"));

		// The string "9" on the work item becomes Integer 9, the type of total
		// (Basic:java.lang.Integer).
		client.assignWorkItemAttribute(fill.getId(), "total", "9");
		assertEquals(new Integer(9), client.getWorkItemAttributeValue(fill.getId(), "total"));
		assertEquals(new Integer(9), client.listWorkItemAttributes(fill.getId(), null).get("total"));
	}

	/**
	 * The rules routing rests on: condition strings (core/rule) and the XOR split that takes the
	 * transitions whose condition holds, or else the otherwise one.
	 */
	@Test
	public void evaluatesConditionsAndSplits() {
		Map values = new HashMap();
		Map types = new HashMap();
		// Values are strings, and the types map decides how they compare: score 89 as an Integer.
		values.put("score", "89");
		types.put("score", "java.lang.Integer");
		values.put("name", "sssss");
		types.put("name", "java.lang.String");
		// "sssss" includes "ss" and 89 >= 79, so the whole condition holds.
		assertTrue(RuleTest.isPermit("$R{name} include {ss} and ($R{score} >= {79})", values, types));
		// 89 < 79 is false, so the and is false.
		assertFalse(RuleTest.isPermit("$R{score} < {79} and $R{name} = {sssss}", values, types));
		assertTrue(RuleTest.isPermit("$R{score} < {79} or $R{name} != {x}", values, types));
		try {
			// Only and/or may join terms; xor must throw WfException.
			RuleTest.isPermit("($R{score} >= {79}) xor ($R{score} < {1})", values, types);
			fail("an unknown joining word must be refused");
		} catch (WfException e) {
		}

		Map out = as("User_1").getActivityDefinition(flowModel, "add").getOutgoingTransitions();
		Map result = new HashMap();
		// The result map is keyed by the data field definition, not by its name. For 205 only the
		// add_sub condition holds; for 5 none holds, so the otherwise transition is taken.
		result.put(client.getWfDataField(flowModel, "total"), new Integer(205));
		assertEquals(Collections.singleton("sub"), ids(AlgorithmsCoreUtils.analyseOutTransitions(result, out)));
		result.put(client.getWfDataField(flowModel, "total"), new Integer(5));
		assertEquals(Collections.singleton("block"), ids(AlgorithmsCoreUtils.analyseOutTransitions(result, out)));
	}

	/** A unit precondition: brackets group "(id,state)" pairs, and AND may be written in capitals. */
	@Test
	public void evaluatesUnitPreconditions() {
		Map units = new HashMap();
		// The map takes a unit id to its state. "(10,3)" holds because unit 10 is in state 3,
		// "(2,3)" fails because unit 2 is in state 1, and "(3,1)" holds, so the expression is
		// true.
		units.put("10", "3");
		units.put("2", "1");
		units.put("3", "1");
		Map values = Collections.singletonMap("x", "3");
		Map types = Collections.singletonMap("x", "java.lang.String");
		SystemVariableRegister none = new SystemVariableRegister();
		assertTrue(ActionPrecondition.conditionCalculate(units, "((10,3) and ((2,3) or (3,1)))", values, types, none));
		// (10,3) holds, but x is "3", not "2", so the AND is false; the capitals are accepted.
		assertFalse(ActionPrecondition.conditionCalculate(units, "(10,3) AND $R{x} = {2}", values, types, none));
	}

	private static Set ids(Set activities) {
		Set ids = new HashSet();
		for (Iterator it = activities.iterator(); it.hasNext();)
			ids.add(((WfActivityDefinition) it.next()).getId());
		return ids;
	}
}
