/*
 * Starts the engine, imports the Messager package and checks that its Notify model is valid in
 * memory, then opens a second JGroupBroadcastingManager from the classpath javagroup.properties
 * beside the engine's own. The engine's node then sends three notifications. After each, the test
 * polls the managers that WorkflowManagerFactory returns until the model's validity turns false, a
 * lock for process-7 owned by node1-owner appears, and the model is dropped from memory. Both
 * channels are closed in finally, the second node first.
 */
package com.pelletia.workflow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfManagerClient;
import com.pelletia.workflow.api.WfManagerClientFactory;
import com.pelletia.workflow.api.WfProcessModel;
import com.pelletia.workflow.api.query.entity.ModelEntity;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.core.lock.Lock;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

import org.junit.Test;

/**
 * Two cluster nodes on loopback with the shipped channel settings (javagroup.properties); a
 * model update, a lock and a rebuild-database message sent by the engine's node are applied by
 * the other one.
 */
public class JGroupBroadcastingManagerTest {

	/**
	 * Polls up to 100 times, 100 ms apart, so about ten seconds; it returns quietly on timeout and
	 * the assertion after each call reports the failure.
	 */
	private static void await(java.util.concurrent.Callable<Boolean> applied) throws Exception {
		for (int i = 0; i < 100 && !applied.call().booleanValue(); i++)
			Thread.sleep(100);
	}

	@Test
	public void modelUpdateAndLockReachTheOtherNode() throws Exception {
		TestEngine.start();
		WfManagerClient manager = WfManagerClientFactory.getInstance().getWfManagerClient();
		manager.connect(new WfConnectInfo("admin", "admin", null, '0'));
		File xpdl = new File(getClass().getResource("/xpdl/Messager.xpdl").toURI());
		assertTrue(manager.xpdlImport(xpdl, true));
		WfProcessModel[] pms = manager.listProcesses(new WfFilter(ModelEntity.DefId, "=", "Messager:Notify"));
		manager.disconnect();
		final String modelId = pms[0].getId().toString();
		// The imported model starts valid, so a false seen later can only come from the
		// notification.
		assertTrue(WorkflowManagerFactory.getModelManager().getProcessModelFromMemoryById(modelId).getValidity().booleanValue());

		// node1 is the manager the started engine already holds; node2 is a new one built from the
		// same shipped settings.
		JGroupBroadcastingManager node1 = WorkflowManagerFactory.getJGroupManager();
		InputStream in = getClass().getResourceAsStream("/javagroup.properties");
		Properties settings = new Properties();
		settings.load(in);
		in.close();
		JGroupBroadcastingManager node2 = new JGroupBroadcastingManager();
		node2.initialize(settings);
		try {
			// After the prefix the payload is the model id and the new validity, comma separated.
			node1.sendNotification(JGroupBroadcastingManager.updateModelForValidaty + modelId + ",false");
			await(() -> !WorkflowManagerFactory.getModelManager().getProcessModelFromMemoryById(modelId).getValidity().booleanValue());
			assertFalse(WorkflowManagerFactory.getModelManager().getProcessModelFromMemoryById(modelId).getValidity().booleanValue());

			// After the prefix the payload is the lock name and its owner, comma separated; the
			// owner is read back below.
			node1.sendNotification(JGroupBroadcastingManager.addLock + "process-7,node1-owner");
			await(() -> WorkflowManagerFactory.getLockManager().getLock("process-7") != null);
			Lock lock = WorkflowManagerFactory.getLockManager().getLock("process-7");
			assertNotNull(lock);
			assertEquals("node1-owner", lock.getLockOwner());

			// the message rebuildDataBase sends: the other node drops the models it holds
			node1.sendNotification(JGroupBroadcastingManager.updateForRebuildDatabase);
			await(() -> WorkflowManagerFactory.getModelManager().getProcessModelFromMemoryById(modelId) == null);
			assertNull(WorkflowManagerFactory.getModelManager().getProcessModelFromMemoryById(modelId));
		} finally {
			// Runs even when an await or assertion fails, so neither channel outlives the test.
			node2.finialize();
			node1.finialize();
		}
	}
}
