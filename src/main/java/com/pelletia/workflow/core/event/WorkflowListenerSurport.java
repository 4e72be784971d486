/*
 * Dispatches workflow events to registered listeners by reflection. A subclass supplies the event
 * class, the listener interface and the method names; the constructor resolves each name to a
 * Method at the same index. listenerMap maps a listener key to a list of maps, each of which maps
 * a method name or "all" to a listener. fire looks up the list for the event's key and calls the
 * method at the event's code on each listener that subscribed to that name or to "all". Attaching
 * skips duplicate subscriptions, and removal drops every key belonging to a process model id.
 */
package com.pelletia.workflow.core.event;

import com.pelletia.workflow.api.event.WorkflowEvent;
import com.pelletia.workflow.api.event.WorkflowListener;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfListenerException;
import com.pelletia.workflow.logging.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WorkflowListenerSurport {
	
	  /**
	   * Parallel to NOTIFMETHODS, so index i holds the Method named NOTIFMETHODS[i], and an event
	   * code selects both.
	   */
	  private Method[] notifyMethods;
	  private String[] NOTIFMETHODS;
	  
	  private static Logger logger = Logger.getLogger(WorkflowListenerSurport.class.getName());
	  
	  /**
	   * Keys are listener keys taken from events; values are Lists of Maps from method name or
	   * "all" to a WorkflowListener.
	   */
	  protected Map listenerMap = new HashMap();
	  
	  protected WorkflowListenerSurport(Class eventClass, Class listenerClass,
			  String[] NOTIFMETHODS ){
		  this.NOTIFMETHODS=NOTIFMETHODS;
		  int count = NOTIFMETHODS.length;
		  notifyMethods = new Method[count];
		  // Every notification method must take exactly one parameter of the event class.
		  Class[] notifMethodArgs={eventClass};//the paramterstype of the wf_listener
		  for(int i=0;i<count;i++){
			  try{
				// getMethod finds public methods only; a missing name is logged and stops
				// construction with WfListenerException.
				notifyMethods[i]=listenerClass.getMethod(NOTIFMETHODS[i],notifMethodArgs);
			  }catch(Exception ee){
				  logger.error(ee.getMessage(),ee);		
				  throw new WfListenerException(ee);
			  }
		  }
		  }
	
	  //fire the event;
	  protected final void fire(WorkflowEvent workflowEvent){
	  int eventId = workflowEvent.getEventId();  
	  String key = workflowEvent.getListnerKey();
	  // A key with no registrations means the event is silently dropped.
	  Object object = listenerMap.get(key);
      if(object == null){
    	  return;
      }else{
		  List list = (List)object;
		  int n = list.size();
		  for(int i=0;i<n;i++){
			  
			  try { 
				  Map map = (Map)list.get(i);
				  // For example, a map {"afterWorkItemCreate" → L} with eventId 1 invokes L, while
				  // a map keyed "all" receives every event.
				  if(map.containsKey(NOTIFMETHODS[eventId])||map.containsKey("all")){
					  // Only the first value of the map is used as the listener, so a map is
					  // expected to hold a single listener.
					  WorkflowListener listener = (WorkflowListener)map.values().iterator().next();
					  Object[] args={workflowEvent};
					  notifyMethods[eventId].invoke(listener, args);
				  }
			  } catch (InvocationTargetException e) {
				  // An exception thrown inside a listener is unwrapped and rethrown as WfException
				  // with its message, so later listeners in the list are not notified.
				  logger.error(e.getTargetException());
				  throw new WfException(e.getTargetException().getMessage(),e.getTargetException());
			  } catch(WfException wfe){
		    	  logger.error(wfe);
		    	  throw wfe;
			  } catch (Exception e) {
				  logger.error(e);
				  e.printStackTrace();
			      throw new WfException(e);
			  }
	  	}
      }
	  }
	  
	  /**
	   * Adds the subscription map under the key, creating the list on first use; a map matching
	   * the existing-comment duplicate rule is not added again.
	   */
	  public final void attachListenerToSupport(String listenerKey,Map methodListener) {
		  Object listenerList= listenerMap.get(listenerKey);
		  if(listenerList==null){  //no listener list for this key yet

			  List list = new ArrayList();
			  list.add(methodListener);
			  listenerMap.put(listenerKey, list);			  
		  }else{
			  List list = (List)listenerList;
			  boolean exists = false;
			  int n = list.size();
			  for(int i=0;i<n;i++){
				  Map map=null;
				try {
					map = (Map)list.get(i);
				
				  // An empty methodListener map makes next() throw, which the catch turns into
				  // WfListenerException.
				  String key = (String) methodListener.keySet().iterator().next();
				  // Counts as duplicate when the stored map has all of the new map's keys and the
				  // new map's first key maps in both to a listener of the same class.
				  if(map.keySet().containsAll(methodListener.keySet())){
				       String listener = map.get(key).getClass().getName();
				      if(listener.equals(methodListener.get(key).getClass().getName())){
				    	  exists=true;
				    	  break;
				      }
				  }
				} catch (Exception e) {
					logger.error(e.getMessage(),e);		
					throw new WfListenerException(e);
				}
			  }
			  if(!exists){
			  list.add(methodListener);
			  }

			  }
			  
		  
	  }
	  
	  /**
	   * Removes every key equal to the id or starting with id plus ":"; removing through the
	   * iterator avoids a ConcurrentModificationException during key iteration.
	   */
	  public final void removeListenerFromSupport(String processModelDefinition) {

		  Iterator it = listenerMap.keySet().iterator();
		  while(it.hasNext()){
			  String key = (String)it.next();
			  // The ":" separator keeps sibling ids apart, for example id "p1" removes "p1" and
			  // "p1:act" but keeps "p10".
			  if(key.startsWith(processModelDefinition+":")|| key.equals(processModelDefinition)){
				  it.remove();
			  }
		  }
		  
	  }
	  
}
