package com.pelletia.workflow.core.messager;

import com.pelletia.workflow.api.exception.WfJMSException;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.ConfigElement;

import java.util.Hashtable;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Sends work item notices as JMS text messages. The settings' messager/messagerProperties are the
 * JNDI environment in which the connection factory (key "connectionFactory") and the destination
 * (key "destination") are looked up. The first getInstance connects; the connection stays open.
 */
public class MessageManager {
	private static Logger logger = Logger.getLogger("com.pelletia.workflow.core.messager.MessageManager");

	public static final String CONNECTION_FACTORY = "connectionFactory";
	public static final String DESTINATION = "destination";

	private static MessageManager instance;

	private Connection connection;
	private Session session;
	private MessageProducer producer;

	private MessageManager() throws WfJMSException {
		Map props = ConfigElement.getInstance().getMessagerPropertiesMap();
		try {
			// The settings map is both the JNDI environment and the source of the two lookup
			// names, so the "connectionFactory" and "destination" entries also reach the
			// InitialContext.
			InitialContext ctx = new InitialContext(new Hashtable(props));
			ConnectionFactory factory = (ConnectionFactory) ctx.lookup((String) props.get(CONNECTION_FACTORY));
			Destination destination = (Destination) ctx.lookup((String) props.get(DESTINATION));
			connection = factory.createConnection();
			// Not transacted, auto acknowledge: each send is delivered on its own, with no commit
			// step.
			session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			producer = session.createProducer(destination);
			// The connection is started only after the session and producer exist.
			connection.start();
		} catch (NamingException e) {
			throw new WfJMSException("Messager lookup failed: " + e.getMessage(), e);
		} catch (JMSException e) {
			throw new WfJMSException("Messager connection failed: " + e.getMessage(), e);
		}
	}

	/**
	 * Synchronized so that concurrent first calls open a single connection. If construction
	 * throws, instance stays null and the next call tries again.
	 */
	public static synchronized MessageManager getInstance() throws WfJMSException {
		if (instance == null) {
			instance = new MessageManager();
		}
		return instance;
	}

	/**
	 * Sends the message as a text message: the work item id is the text, and the user, work item
	 * and date also go as string properties, so a receiver can select the messages of one user.
	 */
	public synchronized void createTextMessage(Message message) throws WfJMSException {
		try {
			// The work item id is sent twice, as the body and as a property, so a receiver can use
			// either.
			TextMessage tm = session.createTextMessage(message.getWorkItemId());
			tm.setStringProperty("userId", message.getUserId());
			tm.setStringProperty("workItemId", message.getWorkItemId());
			tm.setStringProperty("date", message.getDate());
			producer.send(tm);
			logger.debug("Messager sent work item " + message.getWorkItemId() + " to user " + message.getUserId());
		} catch (JMSException e) {
			throw new WfJMSException("Messager send failed: " + e.getMessage(), e);
		}
	}
}
