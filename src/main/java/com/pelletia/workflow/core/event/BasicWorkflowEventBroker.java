/*
 * Loads listener classes named in a process model's extended attributes and routes process,
 * activity and work-item events to them through one shared broker instance. registerListeners
 * walks the process attributes, then every activity at top level and inside activity sets, and
 * attaches each listener it instantiates under a key. Process listeners use the model id as the
 * key; activity and work-item listeners use "procModelId:activityId". Each attach call carries a
 * one-entry map from a callback name, or "all", to the listener. The fire methods rebuild the same
 * key, ask the matching contain method whether any map covers the event's callback, and only then
 * build the event and pass it to that support object.
 */
package com.pelletia.workflow.core.event;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfActivityInstance;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.WfProcessInstance;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.difinition.WfActivitySet;
import com.pelletia.workflow.api.event.WfActivityInstanceEvent;
import com.pelletia.workflow.api.event.WfActivityInstanceListener;
import com.pelletia.workflow.api.event.WfProcessInstanceEvent;
import com.pelletia.workflow.api.event.WfProcessInstanceListener;
import com.pelletia.workflow.api.event.WfWorkItemEvent;
import com.pelletia.workflow.api.event.WfWorkItemListener;
import com.pelletia.workflow.api.event.WorkflowEvent;
import com.pelletia.workflow.api.exception.WfListenerException;
import com.pelletia.workflow.api.impl.WfWorkItemImpl;
import com.pelletia.workflow.core.ActivityRunner;
import com.pelletia.workflow.core.ProcessRunner;
import com.pelletia.workflow.core.WorkItemRunner;
import com.pelletia.workflow.core.WorkflowHelper;
import com.pelletia.workflow.core.model.ProcessModel;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.xpdl.entity.ext.EventEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BasicWorkflowEventBroker implements WorkflowEventBroker {
	private static Logger logger =
		Logger.getLogger(
			"com.pelletia.workflow.core.event.BasicWorkflowEventBroker");

	/**
	 * Eager singleton; because the constructor is private, getInstance is the only way to reach
	 * it, so all callers share the three support objects.
	 */
	private static BasicWorkflowEventBroker workflowEventBroker =
		new BasicWorkflowEventBroker();

	private ProcessInstanceListenerSupport procInstListenerSupport =
		new ProcessInstanceListenerSupport();

	private ActivityInstanceListenerSupport actInstListenerSupport =
		new ActivityInstanceListenerSupport();

	private WorkItemListenerSupport workItemListenerSupport =
		new WorkItemListenerSupport();

	/**
	 * For "Event" attributes these default classes are instantiated; the callback they answer is
	 * chosen by the EventEntity id, not by the class.
	 */
	private String procDefaultListener =
		"com.pelletia.workflow.core.event.DefaultProcessInstanceListener";
	private String actDefaultListener =
		"com.pelletia.workflow.core.event.DefaultActivityInstanceListener";
	private String workItemDefaultListener =
		"com.pelletia.workflow.core.event.DefaultWorkItemListener";
	/**
	 * Filled once by the static block from the two supports' name tables, so parseActivityModel
	 * can decide by list membership whether an Event id names an activity callback or a work-item
	 * callback.
	 */
	private static List workItemListenerMethods = new ArrayList();
	private static List actInstListenerMethods = new ArrayList();

	static {
		String[] alms = ActivityInstanceListenerSupport.NOTIFICATION_METHODS;
		for (int j = 0; j < alms.length; j++) {
			actInstListenerMethods.add(alms[j]);
		}
		String[] wlms = WorkItemListenerSupport.NOTIFICATION_METHODS;
		for (int k = 0; k < wlms.length; k++) {
			workItemListenerMethods.add(wlms[k]);
		}
	}
	public static WorkflowEventBroker getInstance() {
		return workflowEventBroker;
	}

	private BasicWorkflowEventBroker() {

	}

	/**
	 * A process attribute named "Event" registers the default process listener under its
	 * EventEntity id. One named "processListener" registers the class named in the attribute value
	 * under "all". Other names are ignored. A reflective failure is logged and rethrown as
	 * WfListenerException, which ends the loop; listeners attached before the failure stay
	 * attached.
	 */
	public void registerListeners(ProcessModel pm) {
		List list = pm.getExtendedAttributes();
		for (int i = 0, n = list.size(); i < n; i++) {
			WfExtendedAttribute ea = (WfExtendedAttribute) list.get(i);
			try {
				// A fresh map per attribute means each attach call carries exactly one entry.
				Map map = new HashMap();
				if ("Event".equals(ea.getName())) {
					EventEntity eventEntity = (EventEntity) ea.getExtObject();
					String eaId = eventEntity.getId();
					WfProcessInstanceListener wpil =
						(WfProcessInstanceListener) Class
							.forName(procDefaultListener)
							.newInstance();
					map.put(eaId, wpil);
					// pm.getId() + "" turns the id into the String key that containProcessLiseners
					// later looks up.
					procInstListenerSupport.attachListenerToSupport(
						pm.getId() + "",
						map);			
				} else if ("processListener".equals(ea.getName())) {
					WfProcessInstanceListener wpil =
						(WfProcessInstanceListener) Class
							.forName(ea.getValue().toString())
							.newInstance();
					map.put("all", wpil);
					procInstListenerSupport.attachListenerToSupport(
						pm.getId() + "",
						map);			
				}
			} catch (InstantiationException e) {
				logger.error(e.getMessage(), e);
				throw new WfListenerException(e);
			} catch (IllegalAccessException e) {
				logger.error(e.getMessage(), e);
				throw new WfListenerException(e);
			} catch (ClassNotFoundException e) {
				logger.error(e.getMessage(), e);
				throw new WfListenerException(e);
			}
		}
		// Activities inside activity sets get the same treatment as top-level ones, keyed under
		// the same process model id.
		Set activities = pm.getActivities();
		Iterator it = activities.iterator();
		while (it.hasNext()) {
			WfActivityDefinition am = (WfActivityDefinition) it.next();
			parseActivityModel(pm.getId() + "", am);
		}
		Set activitySets = pm.getActivitySets();
		it = activitySets.iterator();
		while (it.hasNext()) {
			WfActivitySet as = (WfActivitySet) it.next();
			Set activitiesInSet = as.getActivities();
			Iterator activitiesInSetIt = activitiesInSet.iterator();
			while (activitiesInSetIt.hasNext()) {
				parseActivityModel(
					pm.getId() + "",
					(WfActivityDefinition) activitiesInSetIt.next());
			}

		}

		
	}

	/**
	 * An "Event" id is tested against the activity callback names first, so an id in both lists
	 * goes to the activity listener; an id in neither list is skipped without error. For example,
	 * id "afterActivityInstanceStart" on activity "a1" of model "p1" attaches
	 * DefaultActivityInstanceListener under "p1:a1" with that name as the map key.
	 * "activityListener" and "workItemListener" attributes register their named class under "all".
	 */
	private void parseActivityModel(String procModelId, WfActivityDefinition am)
		 {
		List list = am.getExtendedAttributes();
		for (int i = 0, n = list.size(); i < n; i++) {
			WfExtendedAttribute ea = (WfExtendedAttribute) list.get(i);
			try {
				Map map = new HashMap();
				if ("Event".equals(ea.getName())) {
					EventEntity eventEntity = (EventEntity) ea.getExtObject();
					String eaId = eventEntity.getId();
					if (actInstListenerMethods.contains(eaId)) {
						WfActivityInstanceListener wail =
							(WfActivityInstanceListener) Class
								.forName(actDefaultListener)
								.newInstance();
						String listenerKey=procModelId+":"+am.getId();
						map.put(eaId, wail);
						actInstListenerSupport.attachListenerToSupport(listenerKey,map);
					}else if(workItemListenerMethods.contains(eaId)){
						WfWorkItemListener wail =
							(WfWorkItemListener) Class
								.forName(workItemDefaultListener)
								.newInstance();
						String listenerKey=procModelId+":"+am.getId();
						map.put(eaId, wail);
						workItemListenerSupport.attachListenerToSupport(listenerKey,map);					
					}		
						
				} else if ("activityListener".equals(ea.getName())) {
					WfActivityInstanceListener wail =
						(WfActivityInstanceListener) Class
							.forName(ea.getValue().toString())
							.newInstance();
					String listenerKey=procModelId+":"+am.getId();
					map.put("all", wail);
					actInstListenerSupport.attachListenerToSupport(listenerKey,map);
				} else if ("workItemListener".equals(ea.getName())) {
					WfWorkItemListener wail =
						(WfWorkItemListener) Class
							.forName(ea.getValue().toString())
							.newInstance();
					String listenerKey=procModelId+":"+am.getId();
					map.put("all", wail);
					workItemListenerSupport.attachListenerToSupport(listenerKey,map);
				}
			} catch (InstantiationException e) {
				logger.error(e.getMessage(), e);
				throw new WfListenerException(e);
			} catch (IllegalAccessException e) {
				logger.error(e.getMessage(), e);
				throw new WfListenerException(e);
			} catch (ClassNotFoundException e) {
				logger.error(e.getMessage(), e);
				throw new WfListenerException(e);
			}
		}
	}

	/**
	 * The same key is passed unchanged to all three supports.
	 */
	public void unRegisterListeners(String modelId) {
		procInstListenerSupport.removeListenerFromSupport(modelId);
		actInstListenerSupport.removeListenerFromSupport(modelId);
		workItemListenerSupport.removeListenerFromSupport(modelId);
	}

	private void fireProcessInstance(WorkflowEvent workflowEvent) {
		procInstListenerSupport.fire(workflowEvent);
	}
	
	/**
	 * The listener check runs before the instance is converted, so no event is built when nobody
	 * listens. If the instance result is null or empty, the runner's process context is sent as
	 * the result instead.
	 */
	public void fireActivityRunner(ActivityRunner activityRunner,int eventCode){
		WfActivityDefinition activityDef =
			  activityRunner.getDefinition();

		String listenerKey =
		  activityRunner.getActivityInstance().getProcModelId()+ ":" + activityDef.getId();
		if (containActivityLiseners(listenerKey, eventCode)) {
		  WfActivityInstance wfActivityInstance =
			  WorkflowHelper.fromActivityInstance(
				  activityRunner == null
					  ? null
					  : activityRunner.getActivityInstance());
		
		  Map result=activityRunner.getActivityInstance().getResult();
		  if(result==null||result.isEmpty())
			result=activityRunner.getProcessContext();
		  WorkflowEvent workflowEvent =
			  new WfActivityInstanceEvent(
				  wfActivityInstance,
				  eventCode,
				  activityDef,
				  result);
		  fireActivityInstance(workflowEvent);
		}
	}
	/**
	 * If the work item's result is null or empty, the owning activity instance's result is sent
	 * instead.
	 */
	public void fireWorkItemRunner(WorkItemRunner workItemRunner,int eventCode){
		WfActivityDefinition activityDef =
			  workItemRunner.getDefinition();

		String listenerKey =
		  workItemRunner.getWorkItem().getProcModelId()+ ":" + activityDef.getId();
		if (containWorkItemLiseners(listenerKey, eventCode)) {
		  WfWorkItem wfWorkItem =
			  WorkflowHelper.fromWorkItem(
				  workItemRunner == null
					  ? null
					  : workItemRunner.getWorkItem());
		
		  Map result=workItemRunner.getWorkItem().getResult();
		  if(result==null||result.isEmpty())
		   result=workItemRunner.getWorkItem().getActivityInstance().getResult();		 
		  WorkflowEvent workflowEvent =
			  new WfWorkItemEvent(
				  wfWorkItem,
				  eventCode,
				  activityDef,
				  result);
		  fireWorkItem(workflowEvent);
		}
	}
	public void fireWorkItem(WorkflowEvent workflowEvent) {
		workItemListenerSupport.fire(workflowEvent);
	}

	/**
	 * Builds a WfWorkItemImpl whose only non-null arguments are procModelId and the 0, and sends
	 * it with an empty result map, so listeners see the model id and the activity definition.
	 */
	public void fireWorkItemRunner(
		String procModelId,
		WfActivityDefinition activityDef,
		int eventCode)
		 {
		String listenerKey = procModelId + ":" + activityDef.getId();
		if (containWorkItemLiseners(listenerKey, eventCode)) {
			WfWorkItemImpl wfWorkItem =
				new WfWorkItemImpl(
					null,
					null,
					null,
					null,
					null,
					null,
					0,
					null,
					null,
					null,
					null,
					null,
					procModelId,
					null,
					null,
					null,
					null,
					null,
					null,
					null,
					null,
					null, null);
			WorkflowEvent workflowEvent =
				new WfWorkItemEvent(
					wfWorkItem,
					eventCode,
					activityDef,
					new HashMap());
			fireWorkItem(workflowEvent);
		}
	}

	/**
	 * The contain methods return true as soon as any map registered under the key holds the
	 * callback name for eventCode, or "all". They return false when nothing is registered or no
	 * map matches. eventCode must be a valid index into that support's name table, or the array
	 * access throws ArrayIndexOutOfBoundsException.
	 */
	public boolean containProcessLiseners(String  listenerKey, int eventCode) {
		Object o = procInstListenerSupport.listenerMap.get(listenerKey);
		boolean contain = false;
		if (o != null) {
			String methodName =
				ProcessInstanceListenerSupport.NOTIFICATION_METHODS[eventCode];
			List list = (List) o;
			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
				contain =
					map.containsKey(methodName) || map.containsKey("all");
				if (contain) {
					return contain;
				}
			}
			return contain;
		} else
			return contain;
	}
	/**
	 * Same lookup against the activity support, whose keys have the form "procModelId:activityId";
	 * for example, code 3 looks for "afterActivityInstanceStart" or "all".
	 */
	public boolean containActivityLiseners(String  listenerKey, int eventCode) {
		Object o = actInstListenerSupport.listenerMap.get(listenerKey);
		boolean contain = false;
		if (o != null) {
			String methodName =
				ActivityInstanceListenerSupport.NOTIFICATION_METHODS[eventCode];
			List list = (List) o;
			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
				contain =
					map.containsKey(methodName) || map.containsKey("all");
				if (contain) {
					return contain;
				}
			}
			return contain;
		} else
			return contain;
	}
	/**
	 * Same lookup against the work-item support, using its own name table, so the same code can
	 * mean a different callback here.
	 */
	public boolean containWorkItemLiseners(String  listenerKey, int eventCode) {
		Object o = workItemListenerSupport.listenerMap.get(listenerKey);
		boolean contain = false;
		if (o != null) {
			String methodName =
				WorkItemListenerSupport.NOTIFICATION_METHODS[eventCode];
			List list = (List) o;
			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
				contain =
					map.containsKey(methodName) || map.containsKey("all");
				if (contain) {
					return contain;
				}
			}
			return contain;
		} else
			return contain;
	}
	

	public void fireActivityInstance(WorkflowEvent workflowEvent){
		actInstListenerSupport.fire(workflowEvent);
	}

	/**
	 * Process listeners are keyed by the model id alone, and the event result comes from
	 * processRunner.getResult() with no fallback.
	 */
	public void fireProcessRunner(ProcessRunner processRunner,int eventCode){
		String key=processRunner.getProcModelId();
		if (containProcessLiseners(key, eventCode)) {

		WfProcessDefinition processDef = WorkflowHelper.fromProcessModel(processRunner.getProcessModel());
		WfProcessInstance wfProcessInstance =WorkflowHelper.fromProcessInstance(processRunner == null
							  ? null
							  : processRunner.getProcessInstance());
		WorkflowEvent workflowEvent =new WfProcessInstanceEvent(wfProcessInstance,
								  eventCode,
								  processDef,
								  processRunner.getResult());
		fireProcessInstance(workflowEvent);
		}
	}
}
