/*
 * Checks that the work-item cache follows what the engine does. Class setup starts the test engine
 * and imports the Messager package once. The engine tests then drive a Notify work item through a
 * client and read the cache client, both by participant and by activity instance. One test works
 * on the cache utility directly with a pooled entry, and one overrides AppCacheManager's message
 * sender to capture the XML that a process update builds. All tests share the engine and its
 * imported definitions, and the engine tests end by removing the process instances they create.
 */
package com.pelletia.workflow.ehcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pelletia.workflow.api.WfCacheClient;
import com.pelletia.workflow.api.WfCacheManager;
import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfManagerClient;
import com.pelletia.workflow.api.WfManagerClientFactory;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.ehcache.MhProcessImpl;
import com.pelletia.workflow.examples.ehcache.AppCacheManager;
import com.pelletia.workflow.examples.ehcache.GSCacheObject;
import com.pelletia.workflow.util.TestEngine;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The cache of the shipped settings (inforflow-cache.xml) follows the work items of the
 * engine, and LocalCacheClient answers from it.
 */
public class CacheJobsTest {

	@BeforeClass
	public static void startEngine() throws Exception {
		// The engine is started before any manager client is requested. The import then needs an
		// admin connection, which is closed once the import has succeeded.
		TestEngine.start();
		WfManagerClient manager = WfManagerClientFactory.getInstance().getWfManagerClient();
		manager.connect(new WfConnectInfo("admin", "admin", null, '0'));
		// The resource URL is turned into a File, and File(URI) accepts only file: URIs, so the
		// XPDL must lie in a classpath directory and not inside a jar.
		File xpdl = new File(CacheJobsTest.class.getResource("/xpdl/Messager.xpdl").toURI());
		assertTrue(manager.xpdlImport(xpdl, true));
		manager.disconnect();
	}

	/**
	 * Asserts exactly one element and puts the list's toString in the failure message, so a
	 * failure shows what the cache held. It then casts to GSCacheObject, so a list of any other
	 * element type throws ClassCastException.
	 */
	private static GSCacheObject only(List tasks) {
		assertEquals(tasks.toString(), 1, tasks.size());
		return (GSCacheObject) tasks.get(0);
	}

	/** Connects User_1, starts a Notify process and returns its work item. */
	private static WfWorkItem startNotify(WfClient client) {
		client.connect(new WfConnectInfo("User_1", "", null, '0'));
		// The definition is named as package:process. The filter below keeps work items of other
		// process instances out, and an empty result would throw IndexOutOfBoundsException.
		String procInstId = client.createProcessInstance("Messager:Notify", "notify");
		client.startProcess("User_1", procInstId);
		return (WfWorkItem) client.listWorkItems(new WfFilter("WorkItem.ProcessId", "=", procInstId)).get(0);
	}

	/** A work item shows in the cache when created, changes state there, leaves with its process. */
	@Test
	public void workItemsShowInAndLeaveTheCache() throws Exception {
		WfCacheClient cache = WfCacheManager.getInstance().getWfCacheClient();
		WfClient client = WfClientManager.getInstance().getWfClient();
		WfWorkItem wi = startNotify(client);
		String procInstId = wi.getProcessInstanceId();

		// The same work item must be the single entry under both indexes: its participant and its
		// activity instance.
		GSCacheObject task = only(cache.listAppTasks(wi.getParticipant()));
		assertEquals(wi.getId(), task.getWorkItemId());
		assertEquals(procInstId, task.getProcessInstanceId());
		assertEquals(wi.getId(), only(cache.listActivityTasks(wi.getActivityInstanceId())).getWorkItemId());

		// The item is set running and then completed. The activity's cache entry is expected to
		// stay after completion and only change its state to closed.completed.
		client.changeWorkItemState(wi.getId(), "open.running");
		client.completeWorkItem(procInstId, wi.getId());
		assertEquals("closed.completed", only(cache.listActivityTasks(wi.getActivityInstanceId())).getCurState());

		// Removing the process instance must empty both indexes. The cache is read after
		// disconnecting, so these reads need no client connection.
		client.removeProcessInstance(procInstId, true, false);
		client.disconnect();
		assertEquals(0, cache.listAppTasks(wi.getParticipant()).size());
		assertEquals(0, cache.listActivityTasks(wi.getActivityInstanceId()).size());
	}

	/** A locked work item shows as locked in the cache. */
	@Test
	public void lockedWorkItemIsLockedInTheCache() throws Exception {
		WfCacheClient cache = WfCacheManager.getInstance().getWfCacheClient();
		WfClient client = WfClientManager.getInstance().getWfClient();
		WfWorkItem wi = startNotify(client);
		String procInstId = wi.getProcessInstanceId();

		// The finally block removes the instance even when the assertion fails. Otherwise a
		// leftover Notify item could add a second entry for the same participant and break the
		// single-entry checks in other tests.
		try {
			client.changeWorkItemState(wi.getId(), "open.locked");
			assertEquals("open.locked", only(cache.listActivityTasks(wi.getActivityInstanceId())).getCurState());
		} finally {
			client.removeProcessInstance(procInstId, true, false);
			client.disconnect();
		}
	}

	/** Each work item of an activity for all of Role_1 shows in the cache. */
	@Test
	public void everyWorkItemOfAnActivityShowsInTheCache() throws Exception {
		WfManagerClient manager = WfManagerClientFactory.getInstance().getWfManagerClient();
		manager.connect(new WfConnectInfo("admin", "admin", null, '0'));
		// Runtime2 is imported inside this test rather than in class setup, so only this test
		// depends on it.
		assertTrue(manager.xpdlImport(new File(getClass().getResource("/xpdl/runtime2/Runtime2.xpdl").toURI()), true));
		manager.disconnect();
		WfClient client = WfClientManager.getInstance().getWfClient();
		client.connect(new WfConnectInfo("User_1", "", null, '0'));
		String procInstId = client.createProcessInstance("Runtime2:Team", "team");
		client.startProcess("User_1", procInstId);
		List items = client.listWorkItems(new WfFilter("WorkItem.ProcessId", "=", procInstId));
		// Team yields three work items, and the activity instance is taken from the first one. The
		// cache check then expects all three under that one activity instance.
		assertEquals(3, items.size());
		String actInstId = ((WfWorkItem) items.get(0)).getActivityInstanceId();
		assertEquals(3, WfCacheManager.getInstance().getWfCacheClient().listActivityTasks(actInstId).size());
		client.removeProcessInstance(procInstId, true, false);
		client.disconnect();
	}

	/** A pooled entry is re-indexed when an indexed property is set, and goes back to the pool when removed. */
	@Test
	public void pooledEntriesAreReindexedAndReleased() {
		CacheUtil util = CacheUtil.getInstance();
		ParallelCache cache = util.getManager();
		GSCacheObject entry = (GSCacheObject) util.getObjectsPool().get();
		// The properties are set on the object getMyself returns, before put, so they are in place
		// when put indexes the entry. The cache lists that object and not the pooled wrapper, as
		// the assertSame checks show.
		GSCacheObject real = (GSCacheObject) entry.getMyself();
		real.setWorkItemId("wi-index");
		real.setPerformer("before");
		real.setActivityInstanceId("ai-index");
		cache.put(entry);
		assertSame(real, only(util.listAppTasks("before")));

		// Setting the performer through the wrapper after put moves the entry from the "before"
		// index to the "after" index. The activity-instance index still holds it.
		entry.setPerformer("after");
		assertEquals(0, util.listAppTasks("before").size());
		assertSame(real, only(util.listAppTasks("after")));
		assertSame(real, only(util.listActivityTasks("ai-index")));

		// The pool size is read just before removal. A successful remove hands the entry back to
		// the pool, so a count of 4 becomes 5.
		int pooled = util.getObjectsPool().getCurrentObjectsNum();
		assertTrue(cache.remove(entry));
		assertEquals(0, util.listAppTasks("after").size());
		assertEquals(pooled + 1, util.getObjectsPool().getCurrentObjectsNum());
	}

	/** AppCacheManager sends the uuid of an updated process under the name that add and backup use. */
	@Test
	public void processUpdateSendsTheUuidAsAddDoes() throws Exception {
		final StringBuilder sent = new StringBuilder();
		// The override records the XML instead of sending it, and returns the XML so the caller
		// gets a non-null reply.
		AppCacheManager app = new AppCacheManager() {
			public String sendMessage(String xml) {
				sent.append(xml);
				return xml;
			}
		};
		MhProcessImpl process = new MhProcessImpl();
		process.setUuid("u1");
		process.setLcslid("L1");
		app.updateProcessList(Collections.singletonList(process));
		// The uuid must be sent as a data element named uuid with value u1.
		assertTrue(sent.toString(), sent.toString().contains("<data><name>uuid</name><value>u1</value></data>"));
	}
}
