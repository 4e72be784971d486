/*
 * Checks that, with the messager on, the engine puts a JMS text message on a queue for each work
 * item it creates, reassigns or recreates after a back. The test first fills the shared
 * ConfigElement with JNDI settings for an in-VM ActiveMQ broker and opens its own consumers on the
 * same queue. It then drives the engine through a manager client and a user client. Only after the
 * user client disconnects does it read the queue, using message selectors on the userId property
 * to split User_1's notices from User_2's.
 */
package com.pelletia.workflow.core.messager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfManagerClient;
import com.pelletia.workflow.api.WfManagerClientFactory;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.util.ConfigElement;
import com.pelletia.workflow.util.TestEngine;

import java.io.File;
import java.util.List;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.Test;

/**
 * With the messager setting on, the work item the engine creates for a user, the one it
 * reassigns to another user, and the one a back recreates, is sent as a JMS text message to the
 * destination the messager properties name (an embedded ActiveMQ broker).
 */
public class MessageManagerTest {

	@Test
	public void workItemCreationAndReassignmentSendTextMessages() throws Exception {
		TestEngine.start();
		ConfigElement config = ConfigElement.getInstance();
		config.addMessagerPropertiesMap(Context.INITIAL_CONTEXT_FACTORY,
				"org.apache.activemq.jndi.ActiveMQInitialContextFactory");
		// The vm: transport runs the broker inside this JVM, and broker.persistent=false keeps its
		// messages in memory. Whichever connection reaches this URL first creates the broker, so
		// the test and the engine share it.
		config.addMessagerPropertiesMap(Context.PROVIDER_URL, "vm://messager?broker.persistent=false");
		// In ActiveMQ's JNDI environment, a "queue.<name>" entry binds the JNDI name "workItems"
		// to the physical queue "workflow.workItems". Both lookups at 55 and 56 resolve through
		// this binding.
		config.addMessagerPropertiesMap("queue.workItems", "workflow.workItems");
		// The values of these two keys are JNDI names, resolved against the same environment the
		// test builds its InitialContext from at 51.
		config.addMessagerPropertiesMap(MessageManager.CONNECTION_FACTORY, "ConnectionFactory");
		config.addMessagerPropertiesMap(MessageManager.DESTINATION, "workItems");
		config.setUseMessager("true");

		// Copying the map into a Hashtable gives the test exactly the environment the engine is
		// configured with, so the lookups below find the same factory and queue.
		InitialContext ctx = new InitialContext(new java.util.Hashtable(config.getMessagerPropertiesMap()));
		Connection connection = ((ConnectionFactory) ctx.lookup("ConnectionFactory")).createConnection();
		// JMS delivers nothing to consumers until the connection is started, so without this call
		// every receive below would time out and return null.
		connection.start();
		Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		// The selector keeps only messages whose userId property is User_1. The consumer at 56
		// gets User_2's, so one queue serves both checks.
		MessageConsumer consumer = session.createConsumer((Queue) ctx.lookup("workItems"), "userId = 'User_1'");
		MessageConsumer reassigned = session.createConsumer((Queue) ctx.lookup("workItems"), "userId = 'User_2'");

		WfManagerClient manager = WfManagerClientFactory.getInstance().getWfManagerClient();
		manager.connect(new WfConnectInfo("admin", "admin", null, '0'));
		File xpdl = new File(getClass().getResource("/xpdl/Messager.xpdl").toURI());
		assertTrue(manager.xpdlImport(xpdl, true));
		manager.disconnect();

		WfClient client = WfClientManager.getInstance().getWfClient();
		client.connect(new WfConnectInfo("User_1", "", null, '0'));
		String procInstId = client.createProcessInstance("Messager:Notify", "notify");
		client.startProcess("User_1", procInstId);
		List items = client.listWorkItems(new WfFilter("WorkItem.ProcessId", "=", procInstId));
		assertEquals(1, items.size());
		String workItemId = ((WfWorkItem) items.get(0)).getId();
		client.reassignWorkItem("User_1", "User_2", workItemId);

		// a back from "answer" onto the No activity "ask" gives User_1 a new item there, and the
		// notice of it names that item
		String back = client.createProcessInstance("Messager:Back", "back");
		client.startProcess("User_1", back);
		WfWorkItem ask = (WfWorkItem) client.listWorkItems(new WfFilter("WorkItem.ProcessId", "=", back)).get(0);
		client.completeWorkItem(back, ask.getId());
		String answer = ((WfWorkItem) client.listWorkItems(new WfFilter("WorkItem.ActivityDefId", "=", "answer"))
				.get(0)).getActivityInstanceId();
		// The returned list holds the items the back recreates; its first entry's id is what the
		// last notice must carry (checked at 89).
		List again = client.backActivityInstance(answer, ask.getActivityInstanceId());
		client.disconnect();

		// User_1's consumer is expected to yield three messages in order: the Notify item, the ask
		// item, then the recreated one. Each receive waits up to five seconds and returns null on
		// timeout.
		TextMessage message = (TextMessage) consumer.receive(5000);
		TextMessage toUser2 = (TextMessage) reassigned.receive(5000);
		assertEquals(ask.getId(), ((TextMessage) consumer.receive(5000)).getText());
		TextMessage backNotice = (TextMessage) consumer.receive(5000);
		connection.close();
		assertEquals(((WfWorkItem) again.get(0)).getId(), backNotice.getText());
		assertNotNull(message);
		assertEquals(workItemId, message.getText());
		// Besides the body, the engine sets workItemId and date as string properties on each
		// message.
		assertEquals(workItemId, message.getStringProperty("workItemId"));
		assertNotNull(message.getStringProperty("date"));
		assertEquals(workItemId, toUser2.getText());
	}
}
