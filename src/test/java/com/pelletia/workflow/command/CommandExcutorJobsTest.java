/*
 * Tests the synchronous, asynchronous and multi-threaded command executors that
 * CommandExcutorManager hands out, each running CreateAndStartProcessCommand as User_1 on the
 * Command:Task definition. startEngine starts the engine and imports Command.xpdl as admin once,
 * before any test. Each test builds commands with command(), passes them to an executor, and then
 * uses assertStarted to check that each command's result names a process instance in which User_1
 * has exactly one work item. instances() counts User_1's instances of the definition so that a
 * test can compare the totals before and after its run.
 */
package com.pelletia.workflow.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfManagerClient;
import com.pelletia.workflow.api.WfManagerClientFactory;
import com.pelletia.workflow.api.query.entity.RunningEntity;
import com.pelletia.workflow.command.examples.CreateAndStartProcessCommand;
import com.pelletia.workflow.command.listener.CommandListenerAdapter;
import com.pelletia.workflow.util.TestEngine;

import java.io.File;
import java.util.EventObject;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The three command executors run CreateAndStartProcessCommand against the engine: each run
 * leaves a started process instance (Command.xpdl) with User_1's work item.
 */
public class CommandExcutorJobsTest {

	/**
	 * Every command starts this definition, and instances() filters on it, so it must match a
	 * process in Command.xpdl.
	 */
	private static final String DEF_ID = "Command:Task";

	@BeforeClass
	public static void startEngine() throws Exception {
		TestEngine.start();
		WfManagerClient manager = WfManagerClientFactory.getInstance().getWfManagerClient();
		manager.connect(new WfConnectInfo("admin", "admin", null, '0'));
		File xpdl = new File(CommandExcutorJobsTest.class.getResource("/xpdl/command/Command.xpdl").toURI());
		assertTrue(manager.xpdlImport(xpdl, true));
		manager.disconnect();
	}

	private static CreateAndStartProcessCommand command() {
		return new CreateAndStartProcessCommand(new WfConnectInfo("User_1", ""), DEF_ID);
	}

	/** Waits for the command's result, then checks User_1 got the task of that instance. */
	private static void assertStarted(CreateAndStartProcessCommand command) throws Exception {
		// Asynchronous executors set the result on another thread, so this polls every 100 ms for
		// up to 10 s (about 100 checks); a synchronous result passes at once.
		long end = System.currentTimeMillis() + 10000;
		while (command.getResult() == null && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertNotNull(command.getResult());
		WfClient client = WfClientManager.getInstance().getWfClient();
		client.connect(new WfConnectInfo("User_1", ""));
		try {
			// The filter compares WorkItem.ProcessId with the result, so the result must be the
			// new process instance id.
			assertEquals(1, client.listWorkItems(new WfFilter("WorkItem.ProcessId", "=", command.getResult())).size());
		} finally {
			// Disconnecting in finally closes the session even when the count assertion fails.
			client.disconnect();
		}
	}

	private static int instances() {
		WfClient client = WfClientManager.getInstance().getWfClient();
		client.connect(new WfConnectInfo("User_1", ""));
		try {
			// The engine is shared by every test in the class, so this total includes instances
			// left by earlier tests; only differences between two counts mean anything.
			return client.listProcessInstances(new WfFilter(RunningEntity.ProcessDefId, "=", DEF_ID)).size();
		} finally {
			client.disconnect();
		}
	}

	@Test
	public void synchronousExecutorRunsTheCommandAtOnce() throws Exception {
		CreateAndStartProcessCommand command = command();
		CommandExcutorManager.getCommandExcutor(CommandExcutorManager.SYNCHRONOUS_COMMANG).execute(command);
		// This check runs before any waiting, so the synchronous executor must have set the result
		// before execute returned.
		assertNotNull(command.getResult());
		assertStarted(command);
	}

	@Test
	public void asynchronousExecutorRunsTheQueueOnAWorkerThread() throws Exception {
		CommandExcutor excutor = CommandExcutorManager.getCommandExcutor(CommandExcutorManager.ASYNCHRONOUS_COMMANG);
		CreateAndStartProcessCommand first = command();
		CreateAndStartProcessCommand second = command();
		excutor.add(first);
		excutor.add(second);
		excutor.execute();
		assertStarted(first);
		assertStarted(second);
	}

	/** Five queued commands over two threads: each runs once, five instances in all. */
	@Test
	public void asynchronousExecutorSplitsTheQueueOverThreads() throws Exception {
		CommandExcutor excutor = CommandExcutorManager.getCommandExcutor(CommandExcutorManager.ASYNCHRONOUS_COMMANG);
		// The baseline is taken before queuing because earlier tests have already created
		// instances of the same definition.
		int before = instances();
		CreateAndStartProcessCommand[] commands = { command(), command(), command(), command(), command() };
		for (int i = 0; i < commands.length; i++) {
			excutor.add(commands[i]);
		}
		excutor.execute(2);
		for (int i = 0; i < commands.length; i++) {
			assertStarted(commands[i]);
		}
		// assertStarted waits only for results, so this pause gives the worker threads time to
		// finish before the total is counted; five commands give before + 5.
		Thread.sleep(500);
		assertEquals(before + 5, instances());
	}

	@Test
	public void multiThreadExecutorRunsThePoolAndReportsItsEvents() throws Exception {
		MultTheadCommandExcutor excutor = (MultTheadCommandExcutor) CommandExcutorManager
				.getCommandExcutor(CommandExcutorManager.MULTTHEAD_COMMANG);
		// A one-element-per-counter array lets the anonymous listener change the counts; slot 0
		// counts running events and slot 1 counts finished events.
		final int[] events = new int[2];
		excutor.addListener(new CommandListenerAdapter() {
			public void workRunning(EventObject e) {
				events[0]++;
			}

			public void workFinished(EventObject e) {
				events[1]++;
			}
		});
		CreateAndStartProcessCommand[] commands = { command(), command(), command() };
		for (int i = 0; i < commands.length; i++) {
			excutor.add(commands[i]);
		}
		excutor.execute(2);
		for (int i = 0; i < commands.length; i++) {
			assertStarted(commands[i]);
		}
		// The pause lets a finished event that arrives after the last result still be counted.
		Thread.sleep(200);
		// The executor reports one running and one finished event for the whole batch of three
		// commands, not one pair per command.
		assertEquals(1, events[0]);
		assertEquals(1, events[1]);
	}
}
