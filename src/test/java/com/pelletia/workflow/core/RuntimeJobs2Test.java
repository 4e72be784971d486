/*
 * Starts the engine once, imports Runtime2.xpdl through an admin manager client, and shares one
 * static client whose session is opened as User_1 before each test and closed after it. Each test
 * drives the engine's runtime calls on process instances it creates itself, reading results back
 * through the same client. complete switches that client to a work item's participant and back to
 * User_1, so callers must already be connected as User_1. Engine data outlives each test, so the
 * tests that add proxy rows delete them again, which keeps later Flow and Sign instances
 * unaffected.
 */
package com.pelletia.workflow.core;

import static org.junit.Assert.assertEquals;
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
import com.pelletia.workflow.api.WfProcessInstance;
import com.pelletia.workflow.api.WfProxyInfo;
import com.pelletia.workflow.api.WfSubflow;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.ehcache.MhProcessImpl;
import com.pelletia.workflow.api.ehcache.MhWorkItemImpl;
import com.pelletia.workflow.api.exception.WfCannotWithdrawException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.impl.WfProxyInfoImpl;
import com.pelletia.workflow.api.impl.WfSubflowImpl;
import com.pelletia.workflow.api.query.entity.HistoryEntity;
import com.pelletia.workflow.api.query.entity.RunningEntity;
import com.pelletia.workflow.api.util.SessionUtil;
import com.pelletia.workflow.core.lock.DataBaseLockManager;
import com.pelletia.workflow.core.lock.LockManager;
import com.pelletia.workflow.transaction.WfTxManager;
import com.pelletia.workflow.util.TestEngine;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runtime operations through the client the program hands out (messages in
 * messager/MessageManagerTest, the LDAP provider in examples/resource/LDAPResourceProviderTest),
 * on xpdl/runtime2/Runtime2.xpdl:
 * Flow: Draft (User_1) → Review (User_2) → Approve (User_3); Parent: Call (sub flow Child: C1 for
 * User_4) → After (User_1); Sign (countersigned by all) → Done; Team: Task for all of Role_1
 * (User_1 to User_3); Listen: Work, whose example listener adds 10 to data, → Next. Each ends in a
 * route activity End.
 */
public class RuntimeJobs2Test {

	/**
	 * One client for every test; its connected identity changes inside complete() and is always
	 * put back to User_1.
	 */
	private static WfClient client;

	@BeforeClass
	public static void startEngine() throws Exception {
		TestEngine.start();
		WfManagerClient manager = WfManagerClientFactory.getInstance().getWfManagerClient();
		manager.connect(new WfConnectInfo("admin", "admin", null, '0'));
		File xpdl = new File(RuntimeJobs2Test.class.getResource("/xpdl/runtime2/Runtime2.xpdl").toURI());
		// Fails at once if the import is refused, since every test starts instances of Runtime2
		// processes.
		assertTrue(manager.xpdlImport(xpdl, true));
		manager.disconnect();
		client = WfClientManager.getInstance().getWfClient();
	}

	@Before
	public void connect() {
		// start() and tests that complete their own items directly rely on this User_1 session.
		client.connect(new WfConnectInfo("User_1", "", null, '0'));
	}

	@After
	public void disconnect() {
		client.disconnect();
	}

	private static String start(String processId) {
		// The definition id is the package and process id joined by a colon, so start("Flow")
		// creates an instance of Runtime2:Flow.
		String procInstId = client.createProcessInstance("Runtime2:" + processId, processId);
		client.startProcess("User_1", procInstId);
		return procInstId;
	}

	/** Completes the open work item of the activity as its participant, then returns as User_1. */
	private static void complete(String procInstId, String activityDefId) {
		// Looked up while still connected as User_1; if the activity has no open item, item
		// returns null and wi.getParticipant() throws.
		WfWorkItem wi = item(procInstId, activityDefId);
		client.disconnect();
		// Completes the item in its participant's name, for example User_4 for C1 in the Child
		// process.
		client.connect(new WfConnectInfo(wi.getParticipant(), "", null, '0'));
		client.completeWorkItem(procInstId, wi.getId());
		client.disconnect();
		// Restores User_1 so the next steps and the @After disconnect act on the expected session.
		client.connect(new WfConnectInfo("User_1", "", null, '0'));
	}

	private static List items(String procInstId) {
		// The listing can include closed items of the process, which is why item() also checks the
		// state.
		return client.listWorkItems(new WfFilter(RunningEntity.WorkItemProcessId, "=", procInstId));
	}

	private static WfWorkItem item(String procInstId, String activityDefId) {
		return item(procInstId, activityDefId, null);
	}

	/** The open work item of the activity, of the given participant if one is named. */
	private static WfWorkItem item(String procInstId, String activityDefId, String participant) {
		// Returns the first match in list order, or null when none; the "open" prefix accepts
		// open.running and every open.not_running state.
		for (Object o : items(procInstId)) {
			WfWorkItem wi = (WfWorkItem) o;
			if (activityDefId.equals(wi.getActDefId()) && wi.getState().startsWith("open")
					&& (participant == null || participant.equals(wi.getParticipant()))) {
				return wi;
			}
		}
		return null;
	}

	private static WfActivityInstance activity(String procInstId, String activityDefId) {
		List l = client.listActivityInstances(new WfFilter(new WfFilter(RunningEntity.ActivityProcessId, "=",
				procInstId), "and", new WfFilter(RunningEntity.ActivityDefId, "=", activityDefId)));
		// Takes the last instance listed, so an activity that has run more than once yields the
		// entry the engine lists last; an empty list throws.
		return (WfActivityInstance) l.get(l.size() - 1);
	}

	/** Reassign, withdraw and back an activity, add, delete, create and start instances. */
	@Test
	public void reassignWithdrawBackAndAdHocInstances() {
		String p = start("Flow");
		WfWorkItem draft = item(p, "Draft");
		// User_1 is Draft's participant, so the item is completed directly without switching
		// identity.
		client.completeWorkItem(p, draft.getId());
		client.reassignWorkItem("User_2", "User_4", item(p, "Review").getId());
		assertEquals("User_4", item(p, "Review").getParticipant());

		// After Draft is completed, its activity instance is the first withdrawable one for
		// User_1.
		List withdrawable = client.listWithdrawableActivityInstances("User_1", null);
		assertEquals(draft.getActivityInstanceId(), ((WfActivityInstance) withdrawable.get(0)).getId());
		// Withdrawing Draft removes Review's open item and reopens Draft for User_1, as the next
		// three asserts check.
		client.withdrawActivityInstance("User_1", draft.getActivityInstanceId());
		assertNull(item(p, "Review"));
		draft = item(p, "Draft");
		assertEquals("User_1", draft.getParticipant());

		client.completeWorkItem(p, draft.getId());
		String review = item(p, "Review").getActivityInstanceId();
		List backable = client.listBackableActivities(review);
		assertEquals("Draft", ((WfActivityInstance) backable.get(0)).getActDefinitionId());
		// Sending Review back to the earlier Draft instance returns a one-element list, and
		// Review's open item is gone afterwards.
		assertEquals(1, client.backActivityInstance(review, draft.getActivityInstanceId()).size());
		assertNull(item(p, "Review"));
		draft = item(p, "Draft");

		// Adds User_5 as a second participant on the same Draft instance; the created items are
		// returned so the one for User_5 can be deleted.
		List added = client.addWorkItem(draft.getActivityInstanceId(), "User_5");
		assertEquals("User_5", item(p, "Draft", "User_5").getParticipant());
		client.deleteWorkItem(((WfWorkItem) added.get(0)).getId(), false);
		assertNull(item(p, "Draft", "User_5"));

		// Creates an Approve instance out of the usual order, from the Draft instance, and it
		// stays not started until startActivityInstance runs.
		client.createActivityInstance(p, draft.getActivityInstanceId(), "Approve", false);
		WfActivityInstance approve = activity(p, "Approve");
		assertEquals("open.not_running.not_started", approve.getState());
		client.startActivityInstance(p, approve.getId(), null, null);
		assertEquals("User_3", item(p, "Approve").getParticipant());
		assertEquals(1, client.putbackActivityInstance(approve.getId()).size());
	}

	/** A work item completed under a countersigned ("all") activity is withdrawn. */
	@Test
	public void withdrawWorkItemOfRunningActivity() {
		String p = start("Sign");
		WfWorkItem mine = item(p, "Sign");
		// With User_5 added, the countersigned Sign still waits after User_1 completes, so the
		// activity keeps running and User_1's completed item stays withdrawable.
		client.addWorkItem(mine.getActivityInstanceId(), "User_5");
		client.completeWorkItem(p, mine.getId());
		List l = client.listWithdrawableWorkItems("User_1", null);
		assertEquals(mine.getId(), ((WfWorkItem) l.get(0)).getId());
		client.withdrawWorkItem(mine.getId());
		// Withdrawal reopens the same work item as open.running instead of creating a new one.
		assertEquals("open.running", client.getWorkItem(mine.getId()).getState());
	}

	/** Withdraw and back are refused where the rules do not allow them. */
	@Test
	public void withdrawAndBackRefused() {
		String p = start("Flow");
		WfWorkItem draft = item(p, "Draft");
		try {
			// Draft's item is still running, and the engine reports the refusal as a WfException
			// caused by WfCannotWithdrawException.
			client.withdrawWorkItem(draft.getId());
			fail("a running work item is not withdrawable");
		} catch (WfException e) {
			assertTrue(e.getCause() instanceof WfCannotWithdrawException);
		}
		try {
			// After the refused back, Draft keeps its open work item.
			client.backActivityInstance(draft.getActivityInstanceId(), null);
			fail("the first activity has nothing to go back to");
		} catch (WfException e) {
			assertNotNull(item(p, "Draft"));
		}
		client.completeWorkItem(p, draft.getId());
		try {
			// User_3 is not a performer of Draft, so the withdrawal is refused with the same
			// cause.
			client.withdrawActivityInstance("User_3", draft.getActivityInstanceId());
			fail("only a performer of the activity may withdraw it");
		} catch (WfException e) {
			assertTrue(e.getCause() instanceof WfCannotWithdrawException);
		}
	}

	/** Suspend and resume a process, an activity and a work item; terminate and abort. */
	@Test
	public void changeStates() {
		String p = start("Flow");
		WfWorkItem draft = item(p, "Draft");
		client.changeProcessInstanceState(p, "open.not_running.suspended");
		assertEquals("open.not_running.suspended", client.getProcessInstance(p).getState());
		client.changeProcessInstanceState(p, "open.running");
		client.changeActivityInstanceState(draft.getActivityInstanceId(), "open.not_running.suspended");
		assertEquals("open.not_running.suspended", activity(p, "Draft").getState());
		client.changeActivityInstanceState(draft.getActivityInstanceId(), "open.running");
		client.changeWorkItemState(draft.getId(), "open.not_running.suspended");
		assertEquals("open.not_running.suspended", client.getWorkItem(draft.getId()).getState());
		client.changeWorkItemState(draft.getId(), "open.running");
		assertEquals("open.running", client.getWorkItem(draft.getId()).getState());
		client.terminateProcessInstance(p);
		// A terminated process is read from the history, through getWHProcessInstance.
		assertEquals("closed.terminated", client.getWHProcessInstance(p).getState());

		String p2 = start("Flow");
		client.abortProcessInstance(p2);
		assertEquals("closed.aborted", client.getWHProcessInstance(p2).getState());
		String p3 = start("Flow");
		// Closing through changeProcessInstanceState ends in the same history state that
		// terminateProcessInstance gives.
		client.changeProcessInstanceState(p3, "closed.terminated");
		assertEquals("closed.terminated", client.getWHProcessInstance(p3).getState());
	}

	/** State changes are refused from a state that does not lead to the one asked for. */
	@Test
	public void stateChangesRefusedInWrongState() {
		String p = start("Flow");
		WfWorkItem draft = item(p, "Draft");
		try {
			// The process is already open.running, so asking for open.running is refused and the
			// state stays unchanged.
			client.changeProcessInstanceState(p, "open.running");
			fail("a running process cannot be resumed");
		} catch (WfException e) {
			assertEquals("open.running", client.getProcessInstance(p).getState());
		}
		try {
			// Moving a running work item back to not started is refused, and the item stays
			// open.running.
			client.changeWorkItemState(draft.getId(), "open.not_running.not_started");
			fail("a running work item cannot go back to not started");
		} catch (WfException e) {
			assertEquals("open.running", client.getWorkItem(draft.getId()).getState());
		}
		client.completeWorkItem(p, draft.getId());
		try {
			client.changeActivityInstanceState(draft.getActivityInstanceId(), "open.running");
			fail("a completed activity cannot be reopened");
		} catch (WfException e) {
			assertEquals("closed.completed", activity(p, "Draft").getState());
		}
	}

	/** The SubFlow activity starts Child; Parent goes on when it closes; subflow rows. */
	@Test
	public void subflow() {
		String p = start("Parent");
		String call = activity(p, "Call").getId();
		// The child instance is found through its parent activity instance id, which is the Call
		// instance.
		List children = client.listProcessInstances(new WfFilter(RunningEntity.ProcessParentActInstId, "=", call));
		String child = ((WfProcessInstance) children.get(0)).getId();
		assertNull(item(p, "After"));
		// Completes the child's C1 as User_4 through complete(); closing the child lets Parent
		// move on to After.
		complete(child, "C1");
		assertEquals("closed.completed", client.getProcessInstance(child).getState());
		assertEquals("User_1", item(p, "After").getParticipant());

		WfSubflowImpl subflow = new WfSubflowImpl();
		subflow.setParentProcInstId(p);
		subflow.setParentActInstId(call);
		subflow.setSubProcInstId(child);
		// Adds a subflow row by hand linking Parent, Call and Child, which listSubflows and
		// listParentflows then read in both directions.
		client.addSubflow(subflow);
		assertEquals(child, ((WfSubflow) client.listSubflows(call, p).get(0)).getSubProcInstId());
		assertEquals(call, ((WfSubflow) client.listParentflows(child).get(0)).getParentActInstId());
		// a synchronous child goes to the history with its parent
		complete(p, "After");
		assertEquals("closed.completed", client.getWHProcessInstance(child).getState());
	}

	/** A closed process is in the history; revive, remove to the backup and recover it. */
	@Test
	public void historyAndBackup() {
		// Left running so that listProcessesDefInRunning finds a Team instance and so that
		// recovering p leaves this instance untouched.
		String running = start("Team");
		String p = start("Team");
		// Team's Task has one item for each of User_1 to User_3; each complete() takes the first
		// open one, so three calls close the activity.
		for (int i = 0; i < 3; i++) {
			complete(p, "Task");
		}
		assertEquals("closed.completed", client.getWHProcessInstance(p).getState());
		// Definitions are filtered by instance state and by the role Role_1.
		assertEquals("Runtime2:Team", ((WfProcessDefinition) client.listProcessesDefInHistory("closed.completed", "Role_1").get(0)).getId());
		assertEquals("Runtime2:Team", ((WfProcessDefinition) client.listProcessesDefInRunning("open.running", "Role_1").get(0)).getId());

		client.reviveProcess(p);
		assertNotNull(client.getProcessInstance(p));
		// Once removed, the instance is gone from the history, so getWHProcessInstance throws.
		assertTrue(client.removeProcessInstance(p, false, true));
		try {
			client.getWHProcessInstance(p);
			fail("removed from the history");
		} catch (WfException e) {
		}
		// Recovery brings p back into the history from the backup.
		client.recoverProcessInstance(p);
		assertEquals(p, client.getWHProcessInstance(p).getId());
		assertNotNull(client.getProcessInstance(running));
	}

	/** The work items and activities of a closed process are found in the history by group id and origin. */
	@Test
	public void historyWorkItemsByGroupId() {
		String p = start("Team");
		for (int i = 0; i < 3; i++) {
			complete(p, "Task");
		}
		List closed = client.listWorkItems(new WfFilter(new WfFilter(HistoryEntity.WorkItemProcessId, "=", p), "and",
				new WfFilter(HistoryEntity.WorkItemGroupId, "is", null)));
		assertEquals(3, closed.size());
		List ends = client.listActivityInstances(new WfFilter(new WfFilter(HistoryEntity.ActivityProcessId, "=", p), "and",
				new WfFilter(HistoryEntity.FromActivity, "like", ((WfWorkItem) closed.get(0)).getActivityInstanceId())));
		assertEquals("End", ((WfActivityInstance) ends.get(0)).getActDefinitionId());
	}

	/** Proxy info rows; a work item also goes to the proxy of its participant and is retaken. */
	@Test
	public void proxyWorkItems() {
		WfProxyInfoImpl info = new WfProxyInfoImpl();
		info.setFromId("User_2");
		info.setToType("user");
		info.setToId("User_6");
		// Started an hour ago so the proxy already applies; no end time is set.
		info.setStartTime(new Date(System.currentTimeMillis() - 3600000L));
		info.setIsExcludeProcess(Boolean.FALSE);
		info.setTransferable(Boolean.FALSE);
		// addProxyInfo returns the id under which the row is read, updated and deleted.
		String id = client.addProxyInfo(info);
		WfProxyInfo stored = client.getProxyInfo(id);
		assertEquals("User_6", stored.getToId());
		stored.setCause("holiday");
		client.updateProxyInfo(stored);
		assertEquals("holiday", client.getProxyInfo(id).getCause());
		WfFilter fromUser2 = new WfFilter(RunningEntity.ProxyInfoFromId, "=", "User_2");
		assertEquals(1, client.listProxyInfos(fromUser2).size());

		String p = start("Flow");
		complete(p, "Draft");
		// an automatically started activity goes to the proxy in place of its participant
		WfWorkItem proxied = item(p, "Review", "User_6");
		assertEquals("User_2", proxied.getMasterUserIds().get(0));
		assertNull(item(p, "Review", "User_2"));
		// Retaking moves the item from User_6 back to User_2.
		client.retakeProxyWorkItem("User_2", proxied.getId());
		assertNull(item(p, "Review", "User_6"));
		assertNotNull(item(p, "Review", "User_2"));

		// Deleting the row keeps later Flow instances from being proxied.
		client.deleteProxyInfo(id);
		assertEquals(0, client.listProxyInfos(fromUser2).size());
	}

	/** Transferable proxies that go round in a circle end; the countersign stays with User_1. */
	@Test
	public void circularProxiesOfACountersign() {
		// Chains User_1 to User_5 to User_6 and back to User_5, all transferable and limited to
		// Runtime2:Sign.
		String[][] fromTo = { { "User_1", "User_5" }, { "User_5", "User_6" }, { "User_6", "User_5" } };
		String[] ids = new String[fromTo.length];
		for (int i = 0; i < fromTo.length; i++) {
			WfProxyInfoImpl info = new WfProxyInfoImpl();
			info.setFromId(fromTo[i][0]);
			info.setToType("user");
			info.setToId(fromTo[i][1]);
			info.setStartTime(new Date(System.currentTimeMillis() - 3600000L));
			info.setIsExcludeProcess(Boolean.FALSE);
			info.setProcessDefIds("Runtime2:Sign");
			info.setTransferable(Boolean.TRUE);
			ids[i] = client.addProxyInfo(info);
		}
		try {
			// Even with the circular chain, the Sign item is still found open for User_1.
			assertNotNull(item(start("Sign"), "Sign", "User_1"));
		} finally {
			// Deleted in finally so that later Sign instances are not proxied, even if the assert
			// fails.
			for (String id : ids) {
				client.deleteProxyInfo(id);
			}
		}
	}

	/** A process locked by another owner is refused until unlockProcess frees it. */
	@Test
	public void memoryLocks() {
		String p = start("Flow");
		// Locks the process under an owner other than the client, and getLockmap shows that owner
		// for the process id.
		assertNotNull(WorkflowManagerFactory.getLockManager().lock(p, "another node"));
		assertEquals("another node", client.getLockmap().get(p));
		try {
			// The lock held by the other owner refuses the completion, and Draft keeps its open
			// item.
			client.completeWorkItem(p, item(p, "Draft").getId());
			fail("the process is locked");
		} catch (WfException e) {
			assertNotNull(item(p, "Draft"));
		}
		// After unlockProcess the lock map has no owner for p, and the same completion succeeds.
		client.unlockProcess(p);
		assertNull(client.getLockmap().get(p));
		client.completeWorkItem(p, item(p, "Draft").getId());
		assertNotNull(item(p, "Review"));
	}

	/** The database lock manager keeps its locks as WF_LOCK rows in the session. */
	@Test
	public void databaseLocks() {
		String sessionId = SessionUtil.getSessionId();
		// Binds a transaction to the current session for the database lock manager; finally
		// unbinds it even when an assert fails.
		WfTxManager.getInstance().associated(sessionId);
		try {
			LockManager lm = DataBaseLockManager.getInstance();
			assertNotNull(lm.lock("42", "owner"));
			// Locking again for the same owner succeeds, while a different owner on the same id
			// gets null.
			assertNotNull(lm.lock("42", "owner"));
			assertNull(lm.lock("42", "other"));
			assertEquals("owner", lm.getLock("42").getLockOwner());
			// unLock takes the lock object read back by getLock, and the id has no lock
			// afterwards.
			assertTrue(lm.unLock(lm.getLock("42")));
			assertNull(lm.getLock("42"));
		} finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
	}

	/** The activity listener the XPDL names (examples ActivityListenerExample1) is called. */
	@Test
	public void activityListenerNamedInXpdl() {
		// Created without start() so that data can be set to 5 before the process starts.
		String p = client.createProcessInstance("Runtime2:Listen", "Listen");
		client.assignProcessInstanceAttribute(p, "data", 5);
		client.startProcess("User_1", p);
		complete(p, "Work");
		// The listener on Work adds 10, so 5 becomes 15.
		assertEquals(15, client.getProcessInstanceAttributeValue(p, "data"));
	}

	/** Mh work item and process rows are saved, updated, counted, backed up, revived, deleted. */
	@Test
	public void mhRows() {
		MhWorkItemImpl task = new MhWorkItemImpl();
		task.setGzxid("g1");
		task.setXtbm("SYS");
		task.setLcslid("P1");
		task.setXndbrdm("User_1");
		task.setRwfqsj("2024-01-01 00:00:00");
		client.saveMhWorkItem(task);
		// Sets the named field rwstatus to "02", which getMhWorkItem then reads back.
		client.updateMhworkItemField("g1", "rwstatus", "02");
		assertEquals("02", client.getMhWorkItem("g1").getRwstatus());
		List user1 = Collections.singletonList("User_1");
		// Counts are returned in a map keyed by participant; the next line keys them by instance
		// code.
		assertEquals(1, client.queryTotalNumberByParticipant("SYS", user1, null, null, false).get("User_1"));
		assertEquals(1, client.queryTotalNumberByInstCode("SYS", Collections.singletonList("P1"), null, null, false).get("P1"));
		List g1 = Collections.singletonList("g1");
		client.backupMhWorkItem(g1);
		// After the backup, the row is found with the last flag true and not with it false.
		assertEquals(1, client.queryTaskDetailsByParticipant("SYS", user1, null, null, true).size());
		assertEquals(0, client.queryTaskDetailsByInstCode("SYS", "P1", null, null, false).size());
		client.reviveMhWorkItems(g1);
		// Revived, the row matches again, including the "02" status set earlier.
		assertEquals(1, client.listMhWorkItems(user1, "SYS", null, "P1", "02", null, null, false).size());
		client.deleteMhWorkItems(g1);
		assertEquals(0, client.listMhWorkItems(user1, "SYS", null, null, null, null, null, false).size());

		MhProcessImpl process = new MhProcessImpl();
		process.setUuid("u1");
		process.setProcinstid("P1");
		process.setXtbm("SYS");
		client.saveMhProcess(process);
		client.updateMhProcessField("P1", "name", "Flow");
		assertEquals("Flow", client.getMhProcess("P1").getName());
		List p1 = Collections.singletonList("P1");
		client.backupMhProcess(p1);
		client.reviveMhProcesses(p1);
		// The name set before the backup survives the backup and revive.
		assertEquals("Flow", client.getMhProcess("P1").getName());
		client.deleteMhProcesses(p1);
		try {
			// After deletion, getMhProcess throws instead of returning null.
			client.getMhProcess("P1");
			fail("deleted");
		} catch (WfException e) {
		}
	}
}
