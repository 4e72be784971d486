/*
 * Broadcasts cluster notifications over a JGroups NotificationBus and applies notifications
 * received from other nodes to the local lock manager and model manager. getInstance lazily builds
 * the single instance, loads javagroup.properties and calls initialize, which starts the bus and
 * registers this object as its consumer; sendNotification and getCache need that bus in place. A
 * message is a string that starts with one of the prefix constants and continues with values that
 * StrAndList.StringToList splits into a list; handleNotification routes it by prefix. finialize
 * stops the bus and sets it to null.
 */
package com.pelletia.workflow.util;

import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.core.model.WorkflowModelManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jgroups.Address;
import org.jgroups.blocks.NotificationBus;

/*
 * <p>说明：</p>
 * <p>该类的主要功能为通过JavaGroups在集群节点间广播通知</p>
 * 
 */
public class JGroupBroadcastingManager implements NotificationBus.Consumer{
	/**
	 * Message prefixes; handleNotification chooses the action by which of these the received
	 * string starts with, so a sender must put one of them first. The lock prefixes are tested
	 * before the model prefixes.
	 */
	public static final String updateModelForUnloaded="${UM},";
	public static final String updateModelForValidaty="${VM},";
	public static final String updateModelOrAdded="${AM},";
	
	public static final String updateProcessDependedItemsForUnloaded="${UI},";
	public static final String updateProcessDependedItemsOrAdded="${AI},";
	
	public static final String updateForRebuildDatabase="${RD},";
	
	public static final String addLock="${AL},";
	public static final String unLock="${UL},";
	
	
	private static final Log log = LogFactory.getLog(JGroupBroadcastingManager.class);
	/**
	 * Keys read from the loaded properties; a missing or blank value makes initialize use a
	 * built-in default.
	 */
	private static final String BUS_NAME = "cache.cluster.busName";
	private static final String CHANNEL_PROPERTIES = "cache.cluster.properties";
	private NotificationBus bus;
	
	private static JGroupBroadcastingManager singleton;
	/**
	 * Builds and initializes the instance on the first call only; later calls return it as it is,
	 * even if initialization failed. The properties come from the context class loader first, then
	 * from classes/javagroup.properties under the INFORFLOW_HOME system property; if neither can
	 * be read, the failure is logged and an empty Properties is passed on, so every default
	 * applies.
	 */
	public static JGroupBroadcastingManager getInstance()throws WfException{
	    if(singleton==null){
	    	singleton = new JGroupBroadcastingManager();
	    	
	    	InputStream in = null;
	    	Properties properties = new Properties();
	    	try {
	    		in=Thread.currentThread().getContextClassLoader().getResourceAsStream("javagroup.properties");
				in = (in != null) ? in : new FileInputStream(new File(System.getProperty("INFORFLOW_HOME")+ "/classes/javagroup.properties"));
				if (in != null)
					properties.load(in);
			} catch (FileNotFoundException e) {
				log.info("could not found the file of 'javagroup.properties' in the path of classes");
			} catch (Exception e) {
				log.info("errors found when reading the file of 'javagroup.properties' in the path of classes");
			}
	    	singleton.initialize(properties);
	    }
	    return singleton;
	}
	
	/* 
	 * Initialize JavaGroups broadcasting channels.
	 */
	public  synchronized void initialize(Properties config) throws WfException {
		String properties = config.getProperty(CHANNEL_PROPERTIES);
		String busName = config.getProperty(BUS_NAME);
		// A blank or missing channel setting falls back to this UDP multicast protocol stack
		// string.
		if (properties == null || properties.trim().length() < 1)
			properties = "UDP(mcast_recv_buf_size=80000;mcast_send_buf_size=150000;mcast_port=45566;mcast_addr=228.8.8.8;ip_ttl=32):"
					+ "PING(timeout=2000;num_initial_members=3):"
					+ "FD_SOCK:"
					+ "VERIFY_SUSPECT(timeout=1500):"
					+ "UNICAST(timeout=600,1200,2000,2500):"
					+ "FRAG(frag_size=8096;down_thread=false;up_thread=false):"
					+ "TOTAL_TOKEN(unblock_sending=10;block_sending=50):"
					+ "pbcast.GMS(print_local_addr=true;join_timeout=3000;join_retry_timeout=2000;shun=true):" 
					+ "STATE_TRANSFER:"
					+ "QUEUE";
		if (busName == null || busName.trim().length() < 1)
			busName = "flowgroups";
		log.info("Starting a new JavaGroups broadcasting listener with name = " + busName + "; and properties=" + properties);
		
		try {
			this.bus = new NotificationBus(busName, properties);
			
			// If the first start throws, java.net.preferIPv4Stack is set to true and start is
			// tried once more; a second failure goes to the outer catch.
			try{bus.start();}
			catch(Exception e){
				System.setProperty("java.net.preferIPv4Stack", "true");
				bus.start();
			}
			//不再收到自己发出的消息
			bus.getChannel().setOpt(3, Boolean.valueOf(false));
			bus.setConsumer(this);
			log.info("JavaGroups clustering support started successfully");
		} catch (Exception ex) {
			// Fallback that builds a new bus and repeats the same two-step start. On success the
			// consumer is registered and the first error is still logged; if this also fails, both
			// messages are logged and the method returns without registering this object as
			// consumer.
			try {
				this.bus = new NotificationBus(busName, properties);
				try{
				bus.start();
				}catch(Exception e){
					System.setProperty("java.net.preferIPv4Stack", "true");
					bus.start();
				}
			} catch(Exception e) {
				e.printStackTrace();
				log.error("Initialization failed: " + ex.getMessage() + "; retry failed: " + e.getMessage());
				return;
			}
			bus.getChannel().setOpt(3, Boolean.valueOf(false));
			bus.setConsumer(this);
			log.info("JavaGroups clustering support started successfully");
			
			log.error("Initialization failed: " + ex.getMessage());
		}
	}
	
	/*
	 * Shut down JavaGroups broadcasting channels.
	 */
	public synchronized void finialize() throws WfException {
		// Calling this twice, or before initialize has set a bus, throws NullPointerException on
		// the stop call.
		log.info("JavaGroups shutting down...");
		this.bus.stop();
		this.bus = null;
		log.info("JavaGroups shutdown complete.");
	}
	
	/* 
	 * Send a notification via {@link org.jgroups.blocks.NotificationBus} (broadcast).
	 */
	public void sendNotification(Serializable message) {
		// Needs a bus set by initialize and not yet cleared by finialize.
		System.out.println("Sending: "+message);
		this.bus.sendNotification(message);
	}

	/**
	 * Called by the bus for each received message; the message's toString is the protocol string,
	 * and blank strings are dropped before parsing.
	 */
	public void handleNotification(Serializable message) {
		log.info("An cluster notification message received message " + message.toString() +
				"). Notification ignored.");
		System.out.println("** Received notification here: "+message.toString());
		
		String paraStr=message.toString();
		if(paraStr==null||paraStr.trim().length()<1)
			return;
		
		List list = StrAndList.StringToList(paraStr);
		//加锁，设其它节点上的值
		if(paraStr.startsWith(addLock)||paraStr.startsWith(unLock)){
			// Lock messages need exactly 3 or 4 elements: elements 1 and 2 are object id and owner
			// id, and an optional element 3 is a maximum time parsed as a long. An unparsable time
			// is swallowed and leaves maxTime at 0, so lock is called without a time; any other
			// size ignores the message.
			String objectId="";
			String ownerId="";
			long maxTime=0;
			
			if(list.size()==3){
				objectId=(String)list.get(1);
				ownerId=(String)list.get(2);
			}
			else if(list.size()==4){
				objectId=(String)list.get(1);
				ownerId=(String)list.get(2);
				try{
					maxTime=new Long((String)list.get(3));
				}
				catch(Exception e){	}
			}
			else
				return;
			
			if(paraStr.startsWith(addLock)){
				if(maxTime>0)
					WorkflowManagerFactory.getLockManager().lock(objectId, ownerId, maxTime,false);
				else
					WorkflowManagerFactory.getLockManager().lock(objectId, ownerId,false);
			}
			else if(paraStr.startsWith(unLock)){
				WorkflowManagerFactory.getLockManager().unLock(objectId, ownerId,false);
			}
		}
		//其它
		else{
			// Model messages carry a model id in element 1 and, with 3 elements, a flag in element
			// 2 that is true only for the text "true" in any case. Other sizes are dropped unless
			// the rebuild-database prefix matches, which runs with modelId empty and flag false.
			String modelId="";
			boolean flag=false;
			
			if(list.size()==2)
				modelId=(String)list.get(1);
			else if(list.size()==3){
				modelId=(String)list.get(1);
				flag=new Boolean((String)list.get(2));
			}
			else if(!paraStr.startsWith(updateForRebuildDatabase))
				return;
			
			WorkflowModelManager wmm=WorkflowManagerFactory.getModelManager();
		
			// Only the first matching prefix acts; a string that matches none does nothing beyond
			// fetching the model manager.
			if(paraStr.startsWith(updateModelForUnloaded))
				wmm.updateModelsForUnloaded(modelId,flag,false);
			else if(paraStr.startsWith(updateModelForValidaty))
				wmm.updateModelsForValidity(modelId,flag,false);
			else if(paraStr.startsWith(updateModelOrAdded))
				wmm.updateModelsOrAdded(modelId);
			else if(paraStr.startsWith(updateProcessDependedItemsForUnloaded))
				wmm.updateProcessDependedItemsForUnloaded(modelId,false);
			else if(paraStr.startsWith(updateProcessDependedItemsOrAdded))
				wmm.updateProcessDependedItemsOrAdded(modelId);
			else if(paraStr.startsWith(updateForRebuildDatabase))
				wmm.updateForRebuildDatabase(false);
		}
	}

	/**
	 * Consumer callback that reports this node as a label plus the bus's local address; it needs a
	 * live bus.
	 */
	public Serializable getCache() {
		return "JavaGroupsBroadcastingListener: " + this.bus.getLocalAddress();
	}

	/**
	 * Membership callbacks only log and print the address and change no state.
	 */
	public void memberJoined(Address address) {
		log.info("A new member at address '" + address + "' has joined the cluster");
		System.out.println("A new member at address '" + address + "' has joined the cluster");
	}

	public void memberLeft(Address address) {
		log.info("Member at address '" + address + "' left the cluster");
		System.out.println("Member at address '" + address + "' left the cluster");
	}
	
}
