/*
 * Marshals a Message whose fields are interface-typed wire types to XML with JAXB and unmarshals
 * it back, so the work item, process instance and cached work item pass through the same
 * conversion as on the web service. The first test compares chosen fields after the trip; the
 * second pins the coded form a cached work item's status takes.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelletia.workflow.api.WfProcessInstance;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.ehcache.MhWorkItem;
import com.pelletia.workflow.api.ehcache.MhWorkItemImpl;
import com.pelletia.workflow.api.impl.WfProcessInstanceImpl;
import com.pelletia.workflow.api.impl.WfWorkItemImpl;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Date;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.annotation.XmlRootElement;

import org.junit.Test;

/**
 * The wire types: a work item and a process instance go through their adapters and the JAXB
 * entities (as the web service sends them) and come back with the same values.
 */
public class AdapterRoundTripTest {

	/**
	 * Root element for the round trip; each public field is one wire type, and a field left null
	 * is not written.
	 */
	@XmlRootElement
	public static class Message {
		public WfWorkItem workItem;
		public WfProcessInstance process;
		public MhWorkItem mhWorkItem;
	}

	private static Message roundTrip(Message m) throws Exception {
		// A new context is built from Message on each call, and the trip runs through an in-memory
		// string with no file or network.
		JAXBContext context = JAXBContext.newInstance(Message.class);
		StringWriter xml = new StringWriter();
		context.createMarshaller().marshal(m, xml);
		return (Message) context.createUnmarshaller().unmarshal(new StringReader(xml.toString()));
	}

	@Test
	public void workItemAndProcessSurviveTheWire() throws Exception {
		Date created = new Date(1700000000000L);
		Message m = new Message();
		// Constructor arguments are positional, and the assertions below pin where they land: the
		// second argument, 7, comes back as the id, the third, 3, as the process instance id, and
		// the fourth, 5, as the activity instance id.
		m.workItem = new WfWorkItemImpl("Task", "7", "3", "5", "open.running", "User_1", 2, created, null,
				null, "open.not_running.not_started", "code-3", "11", created, "Task", created, "Remote:Ask", "d",
				"g", Arrays.asList("User_2"), "2D", null, "User_1");
		m.process = new WfProcessInstanceImpl("ask", "3", "Remote:Ask", "open.running", new String[] { "User_1" }, 1,
				"User_1", "all", "d", created, created, "open.not_running.not_started", "11", "code-3", "0", created,
				null, "5D", "e1", null, null, null, "e5");

		Message back = roundTrip(m);
		WfWorkItem wi = back.workItem;
		assertEquals("Task", wi.getName());
		assertEquals("7", wi.getId());
		assertEquals("3", wi.getProcessInstanceId());
		assertEquals("5", wi.getActivityInstanceId());
		assertEquals("User_1", wi.getParticipant());
		assertEquals(2, wi.getPriority());
		assertEquals(created, wi.getReceiveTime());
		// A null complete time must come back as null, not as some default date.
		assertNull(wi.getCompleteTime());
		assertEquals(created, wi.getCreateTime());
		assertEquals("11", wi.getProcessModelId());
		assertEquals("Remote:Ask", wi.getProcDefId());
		assertEquals(Arrays.asList("User_2"), wi.getMasterUserIds());
		assertEquals("2D", wi.getExecutionLimit());

		WfProcessInstance p = back.process;
		assertEquals("ask", p.getName());
		assertEquals("Remote:Ask", p.getProcessDefinitionId());
		assertEquals("all", p.getAssignMode());
		assertEquals(created, p.getStartTime());
	}

	@Test
	public void cachedWorkItemKeepsItsStatus() throws Exception {
		Message m = new Message();
		m.mhWorkItem = new MhWorkItemImpl();
		m.mhWorkItem.setRwstatus("open.running");

		// Setting open.running yields 02 after the round trip; the test pins that mapping, not the
		// step where it happens.
		assertEquals("02", roundTrip(m).mhWorkItem.getRwstatus());
	}
}
