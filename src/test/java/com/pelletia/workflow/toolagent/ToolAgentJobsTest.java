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

	/**
	 * Creates the process with the given data (name, value, name, value...) and starts it; its
	 * tool activity runs at once, before the manual review step. Returns the data field's value.
	 */
	private static Object run(String processId, String dataField, Object... data) {
		WfClient client = WfClientManager.getInstance().getWfClient();
		client.connect(new WfConnectInfo("User_1", "", null, '0'));
		try {
			String procInstId = client.createProcessInstance("ToolAgents:" + processId, processId);
			for (int i = 0; i < data.length; i += 2) {
				client.assignProcessInstanceAttribute(procInstId, (String) data[i], data[i + 1]);
			}
			client.startProcess("User_1", procInstId);
			return client.getProcessInstanceAttributeValue(procInstId, dataField);
		} finally {
			client.disconnect();
		}
	}

	@Test
	public void javaStaticMethodAgentSplitsTheUsers() {
		assertEquals("u2", run("Java", "user", "users", "u1,u2,u3", "idx", "1"));
	}
}
