package com.pelletia.workflow.toolagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfManagerClient;
import com.pelletia.workflow.api.WfManagerClientFactory;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.toolagent.webservice.WebServiceToolAgentSoap;
import com.pelletia.workflow.toolagent.webservice.encodedTypes.AppParameter;
import com.pelletia.workflow.toolagent.webservice.encodedTypes.ToolMetaData;
import com.pelletia.workflow.util.TestEngine;
import com.pelletia.workflow.xpdl.entity.ExtendedAttributeEntity;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Iterator;
import java.util.List;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

import org.apache.axis.configuration.XMLStringProvider;
import org.apache.axis.transport.http.SimpleAxisServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each tool agent runs from the tool activity of an imported process (ToolAgents.xpdl) whose
 * performer is the computer, so the engine invokes the application's ToolAgentClass at once; the
 * Out parameter lands in the process data. The web services run on loopback: an Axis server for
 * the Axis call, CXF endpoints for the CXF dynamic client and the tool-agent web service.
 */
public class ToolAgentJobsTest {

	private static SimpleAxisServer axisServer;

	private static Endpoint calculator;

	private static Endpoint toolAgent;

	@BeforeClass
	public static void startEngine() throws Exception {
		TestEngine.start();

		axisServer = new SimpleAxisServer();
		axisServer.setServerSocket(new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")));
		axisServer.setMyConfig(new XMLStringProvider("<deployment xmlns='http://xml.apache.org/axis/wsdd/'"
				+ " xmlns:java='http://xml.apache.org/axis/wsdd/providers/java'>"
				+ "<handler name='URLMapper' type='java:org.apache.axis.handlers.http.URLMapper'/>"
				+ "<service name='Calculator' provider='java:RPC'>"
				+ "<parameter name='className' value='" + AxisCalculator.class.getName() + "'/>"
				+ "<parameter name='allowedMethods' value='*'/></service>"
				+ "<transport name='http'><requestFlow><handler type='URLMapper'/></requestFlow></transport>"
				+ "</deployment>"));
		axisServer.start(true);

		int cxfPort = freePort();
		calculator = Endpoint.publish("http://127.0.0.1:" + cxfPort + "/calculator", new CxfCalculator());
		toolAgent = Endpoint.publish("http://127.0.0.1:" + cxfPort + "/toolagent", new TotalToolAgent());

		InputStream in = ToolAgentJobsTest.class.getResourceAsStream("/xpdl/toolagent/ToolAgents.xpdl");
		String xpdl = new String(in.readAllBytes(), "UTF-8").replace("${cxfPort}", String.valueOf(cxfPort))
				.replace("${axisPort}", String.valueOf(axisServer.getServerSocket().getLocalPort()));
		in.close();
		WfManagerClient manager = WfManagerClientFactory.getInstance().getWfManagerClient();
		manager.connect(new WfConnectInfo("admin", "admin", null, '0'));
		assertTrue(manager.xpdlImport(xpdl, true, true).length() > 0);
		manager.disconnect();
	}

	@AfterClass
	public static void stopServices() {
		axisServer.stop();
		calculator.stop();
		toolAgent.stop();
	}

	private static int freePort() throws Exception {
		ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	/**
	 * Creates the process with the given data (name, value, name, value...) and starts it; its
	 * tool activity runs at once, before the manual review step. Returns the process instance id.
	 */
	private static String start(String processId, Object... data) {
		WfClient client = WfClientManager.getInstance().getWfClient();
		client.connect(new WfConnectInfo("User_1", "", null, '0'));
		try {
			String procInstId = client.createProcessInstance("ToolAgents:" + processId, processId);
			for (int i = 0; i < data.length; i += 2) {
				client.assignProcessInstanceAttribute(procInstId, (String) data[i], data[i + 1]);
			}
			client.startProcess("User_1", procInstId);
			return procInstId;
		} finally {
			client.disconnect();
		}
	}

	private static Object value(String procInstId, String dataField) {
		WfClient client = WfClientManager.getInstance().getWfClient();
		client.connect(new WfConnectInfo("User_1", "", null, '0'));
		try {
			return client.getProcessInstanceAttributeValue(procInstId, dataField);
		} finally {
			client.disconnect();
		}
	}

	/** The work items of the process that the participant holds. */
	private static List workItems(String procInstId, String participant) {
		WfClient client = WfClientManager.getInstance().getWfClient();
		client.connect(new WfConnectInfo("User_1", "", null, '0'));
		try {
			List items = client.listWorkItems(new WfFilter("WorkItem.ProcessId", "=", procInstId));
			for (Iterator it = items.iterator(); it.hasNext();) {
				if (!participant.equals(((WfWorkItem) it.next()).getParticipant())) {
					it.remove();
				}
			}
			return items;
		} finally {
			client.disconnect();
		}
	}

	/** User_1's review step: it is there once the tool activity completed. */
	private static int reviews(String procInstId) {
		return workItems(procInstId, "User_1").size();
	}

	/** The web service agents set status 4: the process moves on with the result in its data. */
	private static Object completedValue(String procInstId, String dataField) {
		assertEquals(1, reviews(procInstId));
		return value(procInstId, dataField);
	}

	@Test
	public void javaStaticMethodAgentSplitsTheUsers() {
		String id = start("Java", "users", "u1,u2,u3", "idx", "1");
		assertEquals("u2", value(id, "user"));
	}

	@Test
	public void droolsRulesSetTheDiscount() {
		assertEquals(Integer.valueOf(10), value(start("Rule", "amount", 150), "discount"));
		assertEquals(Integer.valueOf(0), value(start("Rule", "amount", 50), "discount"));
	}

	@Test
	public void ejb3AgentCallsTheBeanFromJndi() {
		assertEquals(Integer.valueOf(42), value(start("Ejb", "x", 6, "y", 7), "product"));
	}

	@Test
	public void axisCallAgentCallsTheService() {
		assertEquals(Integer.valueOf(5), completedValue(start("Axis", "x", 2, "y", 3), "sum"));
	}

	@Test
	public void cxfDynamicClientAgentCallsTheService() {
		assertEquals(Integer.valueOf(12), completedValue(start("Cxf", "x", 3, "y", 4), "product"));
	}

	@Test
	public void webServiceToolAgentCopiesBackTheRemoteResults() {
		assertEquals(Integer.valueOf(9), completedValue(start("Remote", "x", 4, "y", 5), "total"));
	}

	/** The ILOG stand-in runs no rules: in-and-out values come back as they went in. */
	@Test
	public void ilogAgentRunsTheRulesetArchive() {
		String id = start("Ilog", "amount", 7);
		assertEquals(1, reviews(id));
		assertEquals(Integer.valueOf(7), value(id, "amount"));
		try {
			start("IlogNoArchive", "amount", 7);
			fail("a ruleset path that is no archive must fail the tool activity");
		} catch (WfException e) {
			assertTrue(e.getMessage().indexOf("no entries") > 0);
		}
	}

	/** The agent returns at once; its thread completes the application and work item later. */
	@Test
	public void asynchronousAgentCompletesTheWorkItemLater() throws Exception {
		String id = start("Async", "amount", 3);
		assertEquals(0, reviews(id));
		long end = System.currentTimeMillis() + 20000;
		while (reviews(id) == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(500);
		}
		assertEquals(1, reviews(id));
		assertEquals(Integer.valueOf(9), value(id, "average1"));
	}

	/** The query string carries each value whole, however many spaces or ampersands it holds. */
	@Test
	public void urlWithParameterEncodesTheValues() {
		com.pelletia.workflow.toolagent.ToolMetaData tmd = new com.pelletia.workflow.toolagent.ToolMetaData();
		tmd.setAppExtendedAttribute(java.util.Arrays.asList(new ExtendedAttributeEntity("url", "http://host/form")));
		com.pelletia.workflow.toolagent.AppParameter name = new com.pelletia.workflow.toolagent.AppParameter("In");
		name.setFormalId("name");
		name.setValue("Tom & Jerry");
		com.pelletia.workflow.toolagent.AppParameter id = new com.pelletia.workflow.toolagent.AppParameter("In");
		id.setFormalId("id");
		id.setValue(Integer.valueOf(7));
		tmd.setAppParameter(new com.pelletia.workflow.toolagent.AppParameter[] { name, id });
		assertEquals("http://host/form?name=Tom+%26+Jerry&id=7", tmd.getURLWithParameter());
	}

	/** The business interface the EJB3 agent looks for by its simple name. */
	public interface Calculator {
		Integer multiply(Integer a, Integer b);
	}

	/** The session bean the JNDI stand-in serves. */
	public static class CalculatorBean implements Calculator {
		public Integer multiply(Integer a, Integer b) {
			return Integer.valueOf(a.intValue() * b.intValue());
		}
	}

	/** Served by the Axis server. */
	public static class AxisCalculator {
		public int add(int a, int b) {
			return a + b;
		}
	}

	@WebService
	public static class CxfCalculator {
		public int multiply(int a, int b) {
			return a * b;
		}
	}

	/** A remote tool agent: sums the integer In parameters into the Out parameters. */
	@WebService(endpointInterface = "com.pelletia.workflow.toolagent.webservice.WebServiceToolAgentSoap",
			targetNamespace = "http://toolagent.workflow.pelletia.com/", serviceName = "WebServiceToolAgent")
	public static class TotalToolAgent implements WebServiceToolAgentSoap {
		public AppParameter[] invokeApplication(ToolMetaData toolMetaData) {
			AppParameter[] ps = toolMetaData.getAppParameter();
			int total = 0;
			for (int i = 0; i < ps.length; i++) {
				if ("In".equals(ps[i].getMode())) {
					total += ((Integer) ps[i].getValue()).intValue();
				}
			}
			for (int i = 0; i < ps.length; i++) {
				if ("Out".equals(ps[i].getMode())) {
					ps[i].setValue(Integer.valueOf(total));
				}
			}
			return ps;
		}
	}
}
