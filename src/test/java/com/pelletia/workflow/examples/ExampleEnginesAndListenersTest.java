/*
 * Runs the example engine decorators and the listeners that the Examples package names against a
 * running engine. Class setup saves the shipped engine elements and replaces them with a
 * five-element chain, in which each element names the one it wraps through its depend value. It
 * rebuilds the engine from that chain and imports Examples.xpdl. Class teardown restores and
 * rebuilds the shipped elements, so later test classes get the original engine. Each test gets a
 * fresh client connected as User_1 and disconnected afterwards. Helpers start Examples processes,
 * find open work items or activity instances by definition id, and complete items.
 */
package com.pelletia.workflow.examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelletia.workflow.api.WfActivityInstance;
import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfManagerClient;
import com.pelletia.workflow.api.WfManagerClientFactory;
import com.pelletia.workflow.api.WfSubflow;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WorkflowStoreException;
import com.pelletia.workflow.api.query.entity.RunningEntity;
import com.pelletia.workflow.api.util.SessionUtil;
import com.pelletia.workflow.core.CoreEngineAdapter;
import com.pelletia.workflow.core.Session;
import com.pelletia.workflow.core.SessionManager;
import com.pelletia.workflow.core.WorkflowEngine;
import com.pelletia.workflow.core.instance.ProcessInstance;
import com.pelletia.workflow.core.instance.WorkflowEntityManager;
import com.pelletia.workflow.datastore.memory.entity.ActivityInstanceMemoryEntity;
import com.pelletia.workflow.util.ConfigElement;
import com.pelletia.workflow.util.EngineElement;
import com.pelletia.workflow.util.TestEngine;
import com.pelletia.workflow.util.WorkflowConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The engine decorators joined as settings engine elements (Engine: AppWorkflowEngine4 →
 * AppWorkflowEngine3 → AppWorkflowEngine2 → WorkflowEngine → CoreEngineAdapter) and the listeners
 * that xpdl/examples/Examples.xpdl names, run through the client the program hands out.
 */
public class ExampleEnginesAndListenersTest {

	/**
	 * Holds the engine elements as found before setup, so shippedChain can put them back.
	 */
	private static Map shippedEngines;

	/**
	 * Set in connect for each test and used by every helper, so helpers work only between connect
	 * and disconnect.
	 */
	private WfClient client;

	@BeforeClass
	public static void startEngine() throws Exception {
		TestEngine.start();
		// ConfigElement is a shared instance. Replacing its engines affects every later engine
		// build in the JVM until shippedChain restores them.
		ConfigElement config = ConfigElement.getInstance();
		shippedEngines = config.getEngines();
		Map engines = new HashMap();
		// The chain resolves by depend: Engine wraps App3, App3 wraps App2, App2 wraps Workflow,
		// and Workflow wraps CoreEngine. CoreEngine's null depend ends the chain.
		engine(engines, "Engine", AppWorkflowEngine4.class, "App3");
		engine(engines, "App3", AppWorkflowEngine3.class, "App2");
		engine(engines, "App2", AppWorkflowEngine2.class, "Workflow");
		engine(engines, "Workflow", WorkflowEngine.class, "CoreEngine");
		engine(engines, "CoreEngine", CoreEngineAdapter.class, null);
		config.setEngines(engines);
		// The engine is rebuilt only after setEngines, so the import below already runs through
		// the new chain.
		WorkflowConfig.buildEngine(config);

		WfManagerClient manager = WfManagerClientFactory.getInstance().getWfManagerClient();
		manager.connect(new WfConnectInfo("admin", "admin", null, '0'));
		File xpdl = new File(ExampleEnginesAndListenersTest.class.getResource("/xpdl/examples/Examples.xpdl")
				.toURI());
		assertTrue(manager.xpdlImport(xpdl, true));
		manager.disconnect();
	}

	/** An engine element as the settings give it: name, class and the engine it wraps. */
	private static void engine(Map engines, String name, Class clazz, String depend) {
		EngineElement e = new EngineElement();
		e.setName(name);
		e.setClassName(clazz.getName());
		e.setDepend(depend);
		// Each element gets its own empty properties map. Elements are stored by name, so a
		// repeated name would replace the earlier element.
		e.setProperties(new HashMap());
		engines.put(name, e);
	}

	@AfterClass
	public static void shippedChain() {
		ConfigElement.getInstance().setEngines(shippedEngines);
		// Rebuilding is needed because setEngines alone does not change the engine that is already
		// running.
		WorkflowConfig.buildEngine(ConfigElement.getInstance());
	}

	@Before
	public void connect() {
		client = WfClientManager.getInstance().getWfClient();
		client.connect(new WfConnectInfo("User_1", "", null, '0'));
	}

	@After
	public void disconnect() {
		client.disconnect();
	}

	private String start(String processId) {
		// The definition is addressed as Examples:processId. The process id is also passed as the
		// instance name.
		String procInstId = client.createProcessInstance("Examples:" + processId, processId);
		client.startProcess("User_1", procInstId);
		return procInstId;
	}

	private WfWorkItem item(String procInstId, String actDefId) {
		// Returns the first listed work item of the process whose activity definition matches and
		// whose state starts with "open". Completed items are skipped, and null comes back when
		// none is open, which makes complete() throw NullPointerException.
		List items = client.listWorkItems(new WfFilter(RunningEntity.WorkItemProcessId, "=", procInstId));
		for (Object o : items) {
			WfWorkItem wi = (WfWorkItem) o;
			if (actDefId.equals(wi.getActDefId()) && wi.getState().startsWith("open"))
				return wi;
		}
		return null;
	}

	private WfActivityInstance activity(String procInstId, String actDefId) {
		List l = client.listActivityInstances(new WfFilter(new WfFilter(RunningEntity.ActivityProcessId, "=",
				procInstId), "and", new WfFilter(RunningEntity.ActivityDefId, "=", actDefId)));
		// Takes the last instance listed for that definition. An empty list throws
		// IndexOutOfBoundsException, because l.size() - 1 is -1.
		return (WfActivityInstance) l.get(l.size() - 1);
	}

	private void complete(String procInstId, String actDefId) {
		client.completeWorkItem(procInstId, item(procInstId, actDefId).getId());
	}

	/**
	 * AppWorkflowEngine3 keeps the definition's Storage in the session, AppWorkflowEngine4 the engine
	 * it wraps, through which ActivityListener sets "test" before First is created. The listener
	 * calls that engine within the running call and flushes the session it shares, so the client
	 * works on its own connection (TransConnTxWorkflowContext).
	 */
	@Test
	public void decoratorsJoinedAsSettingsEngines() throws Exception {
		// The per-test client is dropped and reconnected with a JDBC connection from
		// NoTxDatasource, so the decorated calls run on this connection.
		client.disconnect();
		Connection con = ((DataSource) WorkflowConfig.getBean("NoTxDatasource")).getConnection();
		try {
			client.connect(new WfConnectInfo("User_1", "", con, '1'));
			String procInstId = client.createProcessInstance("Examples:Decorated", "decorated");
			// The session is read after createProcessInstance, because the decorators put Storage
			// and the wrapped engine into it during that call. Passing false to getSession means
			// no new session is created here.
			Session session = SessionManager.getSession(SessionUtil.getSessionId(), false);
			assertEquals("MemoryStorage", session.get("Storage"));
			assertTrue(session.get("APPWORKFLOWENGINE") instanceof AppWorkflowEngine3);
			client.startProcess("User_1", procInstId);
			// "test" must hold User_1 once the start returns, which shows the listener's write
			// reached the process data.
			assertEquals("User_1", client.getProcessInstanceAttributeValue(procInstId, "test"));
			assertNotNull(item(procInstId, "First"));
			// The client disconnects before the finally block closes the connection it uses.
			client.disconnect();
		} finally {
			con.close();
		}
		// Reconnecting plainly leaves an open client for the @After disconnect.
		client.connect(new WfConnectInfo("User_1", "", null, '0'));
	}

	/** AppWorkflowEngine2 creates and starts Memory, whose Storage is MemoryStorage, in the memory store. */
	@Test
	public void memoryStorageForOneStart() {
		// The fourth argument names an activity. It is null here, while
		// failedMemoryStartKeepsTheDatabaseStorage passes a name that does not exist.
		String procInstId = client.createAndStartProcessInstance("Examples:Memory", "memory", "User_1", null,
				new HashMap());
		ProcessInstance memory = ((WorkflowEntityManager) WorkflowConfig.getBean("MemoryStorage"))
				.loadProcessInstance(procInstId);
		assertEquals("Examples:Memory", memory.getProcDefId());
		assertEquals("open.running", memory.getCurState());
		// The instance loads from MemoryStorage, yet the database listing for Examples:Memory is
		// empty, so the process lives only in the memory store.
		assertEquals(0, client.listProcessInstances(new WfFilter(RunningEntity.ProcessDefId, "=", "Examples:Memory"))
				.size());
	}

	/** The memory store finds the sub-flow it made for an activity of Memory again by its id. */
	@Test
	public void memoryActivityKnowsItsSubflow() {
		String procInstId = client.createAndStartProcessInstance("Examples:Memory", "memory", "User_1", null,
				new HashMap());
		WorkflowEntityManager memory = (WorkflowEntityManager) WorkflowConfig.getBean("MemoryStorage");
		ActivityInstanceMemoryEntity m = (ActivityInstanceMemoryEntity) memory.loadProcessInstance(procInstId)
				.getActivityInstances().iterator().next();
		// The sub-flow is created from the memory activity entity and saved. The entity must then
		// carry the saved sub-flow's id.
		ProcessInstance sub = memory.saveProcessInstance(memory.createProcessInstance(m));
		try {
			assertEquals(sub.getId(), m.getSubFlowInstanceId());
		} finally {
			// The finally block removes the sub-flow from the memory store even when the assertion
			// fails.
			memory.removeProcessInstace(sub);
		}
	}

	/** A start of Memory that fails leaves the next start on this thread in the database. */
	@Test
	public void failedMemoryStartKeepsTheDatabaseStorage() {
		try {
			// The unknown start activity makes the call throw WfException, which the catch below
			// swallows as the expected result.
			client.createAndStartProcessInstance("Examples:Memory", "memory", "User_1", "NoSuchActivity",
					new HashMap());
			fail("Memory has no activity NoSuchActivity");
		} catch (WfException e) {
		}
		// Back is started on the same thread right after the failure. Loading it from
		// MemoryStorage must throw WorkflowStoreException, which shows the failed Memory start did
		// not leave the thread using the memory store.
		String procInstId = start("Back");
		try {
			((WorkflowEntityManager) WorkflowConfig.getBean("MemoryStorage")).loadProcessInstance(procInstId);
			fail("Back is not kept in memory");
		} catch (WorkflowStoreException e) {
		}
	}

	/**
	 * ActivityListenerExample2 and IgnoreStartListener set add1 and add2 around the creation and
	 * start of B and C; the work item listeners print their marks.
	 */
	@Test
	public void listenersNamedInXpdl() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for an autoflushing buffer so the listeners' prints can be
		// searched. It is restored in finally before any assertion, so failure output still
		// reaches the console.
		System.setOut(new PrintStream(printed, true));
		String procInstId;
		try {
			procInstId = start("Listen");
			complete(procInstId, "A");
			complete(procInstId, "B");
		} finally {
			System.setOut(out);
		}
		assertEquals("1234567890", client.getProcessInstanceAttributeValue(procInstId, "add1"));
		for (String act : new String[] { "B", "C" }) {
			String actInstId = activity(procInstId, act).getId();
			assertEquals("0101", client.getActivityInstanceAttributeValue(actInstId, "add1"));
			assertEquals("1010", client.getActivityInstanceAttributeValue(actInstId, "add2"));
		}
		// Each mark ends with a space, so "beforeWorkItemCreate " does not also match inside
		// "beforeWorkItemCreate2 ".
		for (String mark : new String[] { "beforeWorkItemCreate ", "beforeWorkItemCreate2 ",
				"afterWorkItemComplete ", "afterWorkItemComplete2 " })
			assertTrue(mark, printed.toString().contains(mark));
	}

	/** ActivityBackExceptionListener refuses to send B back. */
	@Test
	public void listenerRefusesBack() {
		String procInstId = start("Back");
		// A's activity instance id is read before A is completed, because item() only returns open
		// work items.
		String a = item(procInstId, "A").getActivityInstanceId();
		complete(procInstId, "A");
		try {
			// Sending B back to A must fail with a message naming the listener hook, and B's work
			// item must still be open afterwards.
			client.backActivityInstance(item(procInstId, "B").getActivityInstanceId(), a);
			fail("the listener refuses back");
		} catch (WfException e) {
			assertTrue(e.getMessage().contains("beforeActivityInstanceBack"));
			assertNotNull(item(procInstId, "B"));
		}
	}

	/** AssociatedFlowListener starts the assisting process Sub when the work item of A is made. */
	@Test
	public void listenerStartsTheAssistingSubflow() {
		String procInstId = start("Assisted");
		WfWorkItem a = item(procInstId, "A");
		// Exactly one sub-flow must be attached to A's activity instance. Its process must be
		// Examples:Sub and must already hold an open work item S.
		List subflows = client.listSubflows(a.getActivityInstanceId(), procInstId);
		assertEquals(1, subflows.size());
		String sub = ((WfSubflow) subflows.get(0)).getSubProcInstId();
		assertEquals("Examples:Sub", client.getProcessInstance(sub).getProcessDefinitionId());
		assertNotNull(item(sub, "S"));
	}

	/** FlowStates names the states a process instance goes through. */
	@Test
	public void flowStatesNameTheInstanceStates() {
		String procInstId = start("Back");
		// FlowStates maps engine state strings to display names. The running and suspended states
		// must map to different names, and getStateZH must agree with the IS_SUSPENDED_ZH
		// constant.
		assertEquals("在处理", FlowStates.getState(client.getProcessInstance(procInstId).getState()));
		client.changeProcessInstanceState(procInstId, FlowStates.IS_SUSPENDED);
		String state = client.getProcessInstance(procInstId).getState();
		assertEquals("已挂起", FlowStates.getState(state));
		assertEquals(FlowStates.IS_SUSPENDED_ZH, FlowStates.getStateZH(state));
		assertEquals("挂起", FlowStates.getMonitorStateZH(state));
	}
}
