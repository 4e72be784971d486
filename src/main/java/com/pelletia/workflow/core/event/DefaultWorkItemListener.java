/*
 * Runs the tool agent configured for a work-item lifecycle event. Each callback except the two
 * Locked ones passes its event to invokAgent. invokAgent looks for an "Event" extended attribute
 * on the activity definition whose id equals the notification method name for the event code. It
 * loads the tool agent class named by the application's "ToolAgentClass" attribute, fills its
 * parameters from the event context and invokes it. The Out and In-and-out values are then stored
 * as a result on the activity instance or the work item, and the current Hibernate session is
 * flushed.
 */
package com.pelletia.workflow.core.event;

import com.pelletia.workflow.api.WfApplicationDefinition;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfFormalParameter;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.event.WfWorkItemEvent;
import com.pelletia.workflow.api.event.WfWorkItemListener;
import com.pelletia.workflow.api.exception.ToolAgentGeneralException;
import com.pelletia.workflow.api.exception.WfListenerException;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.core.instance.WorkItem;
import com.pelletia.workflow.core.model.WorkflowModelManager;
import com.pelletia.workflow.toolagent.AppParameter;
import com.pelletia.workflow.toolagent.ToolAgent;
import com.pelletia.workflow.toolagent.ToolMetaDataEntity;
import com.pelletia.workflow.transaction.WfTxManager;
import com.pelletia.workflow.xpdl.entity.ActivityModelEntity;
import com.pelletia.workflow.xpdl.entity.ext.EventEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

public class DefaultWorkItemListener implements WfWorkItemListener {
	public void afterWorkItemAborted(WfWorkItemEvent workItemEvent)
			throws WfListenerException {
		invokAgent(workItemEvent);
	}

	public void afterWorkItemAccept(WfWorkItemEvent workItemEvent)
			throws WfListenerException {
		invokAgent(workItemEvent);
	}

	public void afterWorkItemCreate(WfWorkItemEvent workItemEvent)
			throws WfListenerException {
		invokAgent(workItemEvent);
	}

	public void afterWorkItemComplete(WfWorkItemEvent workItemEvent)
			throws WfListenerException {
		invokAgent(workItemEvent);
	}

	public void afterWorkItemResume(WfWorkItemEvent workItemEvent)
			throws WfListenerException {
		invokAgent(workItemEvent);
	}

	/**
	 * Locked events start no tool agent, so an Event attribute configured for them has no effect.
	 */
	public void afterWorkItemLocked(WfWorkItemEvent workItemEvent) throws WfListenerException {
		
	}

	public void afterWorkItemSuspend(WfWorkItemEvent workItemEvent)
			throws WfListenerException {
		invokAgent(workItemEvent);
	}

	public void afterWorkItemTerminated(WfWorkItemEvent workItemEvent)
			throws WfListenerException {
		invokAgent(workItemEvent);
	}

	public void afterWorkItemWithDraw(WfWorkItemEvent workItemEvent)
			throws WfListenerException {
		invokAgent(workItemEvent);
	}

	public void beforeWorkItemAborted(WfWorkItemEvent workItemEvent)
			throws WfListenerException {
		invokAgent(workItemEvent);
	}

	public void beforeWorkItemAccept(WfWorkItemEvent workItemEvent)
			throws WfListenerException {
		invokAgent(workItemEvent);
	}

	public void beforeWorkItemCreate(WfWorkItemEvent workItemEvent)
			throws WfListenerException {
		invokAgent(workItemEvent);
	}

	public void beforeWorkItemComplete(WfWorkItemEvent workItemEvent)
			throws WfListenerException {
		invokAgent(workItemEvent);
	}

	public void beforeWorkItemResume(WfWorkItemEvent workItemEvent)
			throws WfListenerException {
		invokAgent(workItemEvent);
	}

	public void beforeWorkItemLocked(WfWorkItemEvent workItemEvent) throws WfListenerException {
		
	}

	public void beforeWorkItemSuspend(WfWorkItemEvent workItemEvent)
			throws WfListenerException {
		invokAgent(workItemEvent);
	}

	public void beforeWorkItemTerminated(WfWorkItemEvent workItemEvent)
			throws WfListenerException {
		invokAgent(workItemEvent);
	}

	public void beforeWorkItemWithDraw(WfWorkItemEvent workItemEvent)
			throws WfListenerException {
		invokAgent(workItemEvent);
	}

	/**
	 * Handles only the first matching Event attribute, because it returns right after that one is
	 * processed; when nothing matches, it returns without side effects.
	 */
	private void invokAgent(WfWorkItemEvent src){
		ActivityModelEntity def = (ActivityModelEntity)src.getWorkflowDef();
		WfWorkItem workItem = (WfWorkItem)src.getSource();
		WorkflowModelManager wmm = WorkflowManagerFactory.getModelManager();
		
		// Rekeys the context from WfDataField to field id, because the event's actual parameters
		// are plain id strings.
		Map context = generateContextId_Value(src.getContext());
		int eventCode = src.getEventId();
		List exts = def.getExtendedAttributes();
		// The event code indexes the work-item method-name table, for example code 3 gives
		// "afterWorkItemAccept"; this name is compared with the EventEntity id below.
		String event = WorkItemListenerSupport.NOTIFICATION_METHODS[eventCode];
		ToolAgent ta = null;
		ToolMetaDataEntity tmd = new ToolMetaDataEntity(); 
		for (int i=0;i<exts.size();i++){
			WfExtendedAttribute ext = (WfExtendedAttribute)exts.get(i);
			if ("Event".equals(ext.getName())){
				EventEntity eventEntity = (EventEntity)ext.getExtObject();
				
				if (event.equals(eventEntity.getId())){
					String taId = eventEntity.getApplicationId();
					// The application is resolved within the work item's process model, using the
					// application id stored on the event.
					WfApplicationDefinition app = wmm.getApplication(workItem.getProcessModelId().toString(), taId);
					List appexts = app.getExtendedAttributes();
					for (int j=0;j<appexts.size();j++){
						WfExtendedAttribute appext = (WfExtendedAttribute)appexts.get(j);
						// The first "ToolAgentClass" attribute wins and the rest are ignored; a
						// new agent instance is created on every matching event.
						if (appext.getName().equals("ToolAgentClass")) {
							ta = createToolAgentByName(appext.getValue());
							break;
						}	
					}
					tmd.setAppExtendedAttribute(app.getExtendedAttributes());
					tmd.setDescription(app.getDescription());
					tmd.setId(app.getId());
					tmd.setName(app.getName());
					tmd.setToolExtendedAttribute(app.getExtendedAttributes());
					List formals = app.getFormalParameters();
					
					// Formal and actual parameters are paired by position, so actual entry k feeds
					// formal k; the actual list needs at least as many entries as there are
					// formals.
					AppParameter[] aps = new AppParameter[formals.size()];
					List actualParameters = eventEntity.getActualList();
					for (int k=0;k<formals.size();k++){
						WfFormalParameter fp = (WfFormalParameter)formals.get(k);
						AppParameter ap = new AppParameter(fp.getMode());
						ap.setFormalParameter(fp);
						
						ap.setActualName((String)actualParameters.get(k));
						ap.setFormalId(fp.getId());
						// The value comes from the context by the actual name, so an actual that
						// names no context field gets null.
						ap.setValue(context.get((String)actualParameters.get(k)));
						aps[k]=ap;
					}
					tmd.setAppParameter(aps);
					
					
					tmd.setContexts(src.getContext());
					
					tmd.setInstanceId(workItem.getId());
					
					tmd.setOwnString(ToolMetaDataEntity.OWN_WORKITEMINSTANCE);
					// Results are read back from the same aps array afterwards, so the agent
					// returns outputs by setting values on these AppParameter objects.
					ta.invokeApplication(tmd);
					
					//add result into activityInstance or workItem
					Map result = new HashMap();
					for (int ii = 0; ii < aps.length; ii++) {
						AppParameter ap = aps[ii];
						//加入IN_OUT、OUT的result
						if ("In and out".equals(ap.getMode())
								|| "Out".equals(ap.getMode())) {
							// The actual name is treated as a data field id and resolved back to a
							// WfDataField, so the result map is keyed the same way as the incoming
							// context.
							String name = ap.getActualName();
							Object value = ap.getValue();
							WfDataField df = WorkflowManagerFactory.getModelManager()
									.getDataFieldByID(workItem.getProcessModelId().toString(), name);
							result.put(df, value);
						}
					}
					Session session = WfTxManager.getInstance().currentSession();
					// Before-create, after-create and before-accept store the result on the owning
					// activity instance.
					if(eventCode==WorkItemListenerSupport.BEFORE_CREATE || eventCode==WorkItemListenerSupport.AFTER_CREATE
							||eventCode==WorkItemListenerSupport.BEFORE_ACCEPT){
						ActivityInstance ai = WorkflowManagerFactory.getWfEntityManager().loadActivityInstance(workItem.getActivityInstanceId());
						ai.setResult(result);
					}else{
						// After-abort, after-complete and after-terminated store the result
						// nowhere; every other event stores it on the work item, reloaded by id.
						if(eventCode!=WorkItemListenerSupport.AFTER_ABORT&&eventCode!=WorkItemListenerSupport.AFTER_COMPLETE&&eventCode!=WorkItemListenerSupport.AFTER_TERMINATED){
							WorkItem wi = WorkflowManagerFactory.getWfEntityManager().loadWorkItem(workItem.getId());
							wi.setResult(result);
						}
					}
					// Flush writes the result set on the loaded entity through the current session
					// before returning.
					session.flush();
					
					return;
				}
			}
		}
		
	}
	
	/**
	 * Turns a WfDataField-keyed map into an id-keyed one, for example {field "amount" → 5} becomes
	 * {"amount" → 5}. Every key must be a WfDataField, and fields sharing an id overwrite each
	 * other.
	 */
	private Map generateContextId_Value(Map context){
		Map m = new  HashMap();
		Iterator it = context.keySet().iterator();
		while(it.hasNext()){
			WfDataField key = (WfDataField)it.next();
			m.put(key.getId(),context.get(key));
		}
		return m;
	}
	
	/**
	 * Loads the class by its fully qualified name and needs an accessible no-argument constructor.
	 * A missing class, a failed instantiation or a class that does not implement ToolAgent all end
	 * in ToolAgentGeneralException.
	 */
	private ToolAgent createToolAgentByName(String toolAgentName)
			throws com.pelletia.workflow.api.exception.ToolAgentGeneralException {

		Class cls;
		ToolAgent toolAgent = null;
		try {
			cls = Class.forName(toolAgentName);
			Object obj = cls.newInstance();
			if (obj instanceof ToolAgent) {
				toolAgent = (ToolAgent) obj;
			} else
				throw new com.pelletia.workflow.api.exception.ToolAgentGeneralException(
						toolAgentName + " not implement ToolAgent interface");
		} catch (ClassNotFoundException e) {
			throw new com.pelletia.workflow.api.exception.ToolAgentGeneralException(e);
		} catch (InstantiationException e) {
			throw new com.pelletia.workflow.api.exception.ToolAgentGeneralException(e);
		} catch (IllegalAccessException e) {
			throw new com.pelletia.workflow.api.exception.ToolAgentGeneralException(e);
		}
		return toolAgent;
	}
	
}
