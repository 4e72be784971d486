package com.pelletia.workflow.toolagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfManagerClient;
import com.pelletia.workflow.api.WfManagerClientFactory;
import com.pelletia.workflow.util.TestEngine;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J40: each tool agent runs from a tool activity of an imported process (ToolAgents.xpdl) whose
 * performer is the computer; the Out parameter lands in the process data field.
 */
public class ToolAgentJobsTest {

	@BeforeClass
	public static void startEngine() throws Exception {
		TestEngine.start();
		WfManagerClient manager = WfManagerClientFactory.getInstance().getWfManagerClient();
		manager.connect(new WfConnectInfo("admin", "admin", null, '0'));
		File xpdl = new File(ToolAgentJobsTest.class.getResource("/xpdl/toolagent/ToolAgents.xpdl").toURI());
		assertTrue(manager.xpdlImport(xpdl, true));
		manager.disconnect();
	}

	/** Starts the process; its tool activity runs at once, before the manual review step. */
	private static Object run(String processId, String dataField) {
		WfClient client = WfClientManager.getInstance().getWfClient();
		client.connect(new WfConnectInfo("User_1", "", null, '0'));
		try {
			String procInstId = client.createProcessInstance("ToolAgents:" + processId, processId);
			client.startProcess("User_1", procInstId);
			return client.getProcessInstanceAttributeValue(procInstId, dataField);
		} finally {
			client.disconnect();
		}
	}

	@Test
	public void javaStaticMethodAgentAdds() {
		assertEquals(Integer.valueOf(5), run("Java", "sum"));
	}
}
