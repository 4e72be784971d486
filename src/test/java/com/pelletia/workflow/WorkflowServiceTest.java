/*
 * Starts the engine and its services, then checks that the RMI registry on the port from
 * WorkflowConfig lists all six service names.
 */
package com.pelletia.workflow;

import static org.junit.Assert.assertTrue;

import com.pelletia.workflow.util.TestEngine;
import com.pelletia.workflow.util.WorkflowConfig;

import java.rmi.registry.LocateRegistry;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class WorkflowServiceTest {

	/** Behind the licence check the start binds its RMI services on the port of the settings. */
	@Test
	public void servicesAreBound() throws Exception {
		TestEngine.start();
		WorkflowService.getInstance().startServices();

		// The port is read back from the settings, not picked here, so this test uses whatever
		// port the shipped configuration names.
		int port = Integer.parseInt(WorkflowConfig.getWorkflowConfig().getRmiServicePort());
		List<String> names = Arrays.asList(LocateRegistry.getRegistry("127.0.0.1", port).list());
		// containsAll allows other names to be bound as well; the full listing is the failure
		// message, so a missing name shows what was bound instead.
		assertTrue(names.toString(), names.containsAll(Arrays.asList("InforFlowService",
				"InforFlowResourceProvider", "InforFlowManagerClient", "InforFlowImageProvider",
				"InforFlowSchedulerClient", "InforFlowCacheProvider")));
	}
}
