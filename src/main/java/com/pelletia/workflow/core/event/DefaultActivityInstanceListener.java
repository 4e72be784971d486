/*
 * Runs a configured tool agent when an activity instance raises a lifecycle event, then stores the
 * agent's output parameters as a result. Every public handler, lock events included, forwards its
 * event unchanged to invokAgent, so the event id carried by the event, not the handler that was
 * called, selects what runs. invokAgent matches that id against the activity definition's Event
 * extended attributes and resolves the application through the model manager. It then instantiates
 * the application's agent class by reflection, binds parameters from the context re-keyed by
 * generateContextId_Value, and flushes the current session afterwards.
 */
package com.pelletia.workflow.core.event;

import com.pelletia.workflow.api.WfActivityInstance;
import com.pelletia.workflow.api.WfApplicationDefinition;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfFormalParameter;
import com.pelletia.workflow.api.event.WfActivityInstanceEvent;
import com.pelletia.workflow.api.event.WfActivityInstanceListener;
import com.pelletia.workflow.api.exception.ToolAgentGeneralException;
import com.pelletia.workflow.api.exception.WfListenerException;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.core.instance.ProcessInstance;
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

/**
 * Keeps no fields, so all working state lives in invokAgent's local variables and one instance can
 * serve any number of events.
 */
public class DefaultActivityInstanceListener implements WfActivityInstanceListener {

	public void beforeActivityInstanceCreate(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
		invokAgent(wfActivityInstanceEvent);

	}

	public void afterActivityInstanceCreate(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
		invokAgent(wfActivityInstanceEvent);

	}

	public void beforeActivityInstanceStart(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
		invokAgent(wfActivityInstanceEvent);

	}

	public void afterActivityInstanceStart(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
		invokAgent(wfActivityInstanceEvent);
	}

	public void beforeActivityInstanceTerminated(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
		invokAgent(wfActivityInstanceEvent);

	}

	public void afterActivityInstanceTerminated(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
		invokAgent(wfActivityInstanceEvent);

	}

	public void beforeActivityInstanceAborted(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
		invokAgent(wfActivityInstanceEvent);

	}

	public void afterActivityInstanceAborted(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
		invokAgent(wfActivityInstanceEvent);

	}

	public void beforeActivityInstanceSuspend(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
		invokAgent(wfActivityInstanceEvent);
	}

	public void afterActivityInstanceSuspend(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
		invokAgent(wfActivityInstanceEvent);
	}

	public void beforeActivityInstanceResume(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
		invokAgent(wfActivityInstanceEvent);
	}

	public void afterActivityInstanceResume(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
		invokAgent(wfActivityInstanceEvent);
	}

	public void beforeActivityInstanceComplete(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
		invokAgent(wfActivityInstanceEvent);

	}

	public void afterActivityInstanceComplete(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
		invokAgent(wfActivityInstanceEvent);
	}

	public void beforeActivityInstanceJump(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
		invokAgent(wfActivityInstanceEvent);
	}

	public void afterActivityInstanceJump(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
		invokAgent(wfActivityInstanceEvent);
	}

	public void beforeActivityInstanceBack(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
		invokAgent(wfActivityInstanceEvent);

	}

	public void afterActivityInstanceBack(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
		invokAgent(wfActivityInstanceEvent);

	}

	public void beforeActivityInstancePutback(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
		invokAgent(wfActivityInstanceEvent);
	}

	public void afterActivityInstancePutback(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
		invokAgent(wfActivityInstanceEvent);
	}

	public void beforeActivityInstanceWithdraw(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
		invokAgent(wfActivityInstanceEvent);
	}

	public void afterActivityInstanceWithdraw(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
		invokAgent(wfActivityInstanceEvent);
	}

	/**
	 * Acts on the first Event attribute, in list order, whose EventEntity id equals the event
	 * name, and returns right after it, so a later Event with the same id never runs; when none
	 * match, nothing is invoked or flushed.
	 */
	private void invokAgent(WfActivityInstanceEvent instanceEvent) {
		ActivityModelEntity activityDef = (ActivityModelEntity) instanceEvent
				.getWorkflowDef();
		WfActivityInstance activityInstance = (WfActivityInstance) instanceEvent
				.getSource();
		WorkflowModelManager modelManager = WorkflowManagerFactory
				.getModelManager();
		Map context = this.generateContextId_Value(instanceEvent.getContext()); // key为dataid
		int eventCode = instanceEvent.getEventId();
		List extendedAttributes = activityDef.getExtendedAttributes();
		// The event id indexes NOTIFICATION_METHODS directly, so it must lie within that array's
		// bounds.
		String eventName = ActivityInstanceListenerSupport.NOTIFICATION_METHODS[eventCode];
		ToolAgent toolAgent = null;
		// The metadata is created once per call; the process instance id is set before any Event
		// matches, and the remaining fields only once one does.
		ToolMetaDataEntity metaData = new ToolMetaDataEntity();
		metaData.setProcessInstanceId(activityInstance.getProcessInstanceId());
		for (int i = 0; i < extendedAttributes.size(); i++) {
			WfExtendedAttribute extendedAttribute = (WfExtendedAttribute) extendedAttributes
					.get(i);
			if (!"Event".equals(extendedAttribute.getName())) {
				continue;
			}
			EventEntity eventEntity = (EventEntity) extendedAttribute
					.getExtObject();
			if (eventName.equals(eventEntity.getId())) {
				String toolAgentId = eventEntity.getApplicationId();
				// Looked up by the process model id plus the Event's application id, so the
				// application must be defined in that model.
				WfApplicationDefinition application = modelManager
						.getApplication(activityInstance.getProcessModelId()
								.toString(), toolAgentId);
				List appExtendedAttributes = application
						.getExtendedAttributes();
				// Only the first ToolAgentClass attribute counts; its value is a fully qualified
				// class name.
				for (int j = 0; j < appExtendedAttributes.size(); j++) {
					WfExtendedAttribute appExtendedAttribute = (WfExtendedAttribute) appExtendedAttributes
							.get(j);
					if (appExtendedAttribute.getName().equals("ToolAgentClass")) {
						String toolAgentName = appExtendedAttribute.getValue();
						toolAgent = createToolAgentByName(toolAgentName);
						break;
					}
				}
				metaData.setAppExtendedAttribute(application
						.getExtendedAttributes());
				metaData.setDescription(application.getDescription());
				metaData.setId(application.getId());
				metaData.setName(application.getName());
				metaData.setToolExtendedAttribute(application
						.getExtendedAttributes());
				List formalParameters = application.getFormalParameters();
				AppParameter[] appParameters = new AppParameter[formalParameters
						.size()];
				List actualParameters = eventEntity
						.getActualList();
				// Formal and actual parameters are paired by position, so the actual list needs at
				// least as many entries as there are formals; with formals a (In) and b (Out),
				// actuals d1 and d2, and a context holding only d1 = 5, a gets 5 and b gets null.
				for (int k = 0; k < formalParameters.size(); k++) {
					WfFormalParameter formalParameter = (WfFormalParameter) formalParameters
							.get(k);
					AppParameter appParameter = new AppParameter(formalParameter
							.getMode());
					appParameter.setFormalParameter(formalParameter);
					appParameter.setActualName(((String) actualParameters.get(k))); // actualName为dataid
					appParameter.setFormalId(formalParameter.getId());
					appParameter.setValue(context.get(((String) actualParameters.get(k)))); // 根据dataid获取到值
					appParameters[k] = appParameter;
				}
				metaData.setAppParameter(appParameters);
				metaData.setContexts(instanceEvent.getContext());
				metaData.setInstanceId(activityInstance.getId());
				metaData.setOwnString(ToolMetaDataEntity.OWN_ActivityINSTANCE);
				toolAgent.invokeApplication(metaData);
				Map result = new HashMap();
				// Values are read from appParameters after the agent returns, and only modes
				// exactly "In and out" or "Out" count; continuing the example, if b holds 7 by
				// then the result maps the data field for d2 to 7, while a is left out.
				for(int ii=0;ii<appParameters.length;ii++){
					 AppParameter appParameter = appParameters[ii];
					 if("In and out".equals(appParameter.getMode())||"Out".equals(appParameter.getMode())){
						 String name = appParameter.getActualName();
						 Object value = appParameter.getValue();
						 // Keys go back from data id to WfDataField, resolved in the process
						 // model, reversing what generateContextId_Value did.
						 WfDataField dataField = WorkflowManagerFactory.getModelManager()
						 						.getDataFieldByID(activityInstance.getProcessModelId().toString(), name);
						 result.put(dataField, value);
					 }
				}
				
				// The session is fetched before deciding where the result goes, so the flush below
				// covers whichever instance gets updated.
				Session session = WfTxManager.getInstance().currentSession();
				// event codes 0-2 store the result on the process instance; codes 5, 7, 13, 15, 17, 19 and 21 store none
				if(eventCode == 0 || eventCode == 1 || eventCode == 2){
					
					ProcessInstance processInstance = WorkflowManagerFactory.getWfEntityManager().loadProcessInstance(activityInstance.getProcessInstanceId());
					processInstance.setResult(result);
					
				}else if(eventCode != 7 && eventCode != 13 && eventCode != 5 && eventCode != 15
						&& eventCode != 17 && eventCode != 19 && eventCode != 21){
					// The activity instance is reloaded by id through the entity manager and the
					// result is set on that object rather than on the event source.
					ActivityInstance instance = WorkflowManagerFactory.getWfEntityManager().loadActivityInstance(activityInstance.getId());
					instance.setResult(result);
				}
				// Runs on every matched event, even for codes that store no result.
				session.flush();
				return;
			}
		}
	}
	
	/**
	 * Re-keys the context from WfDataField objects to their ids, since actual parameters name data
	 * ids; an empty context yields an empty map, and fields sharing an id keep whichever value the
	 * key set yields last.
	 */
	private Map generateContextId_Value(Map context){ 
		Map m = new HashMap(); 
		Iterator it = context.keySet().iterator(); 
		while(it.hasNext()){ 
		WfDataField key = (WfDataField)it.next(); 
		m.put(key.getId(), context.get(key)); 
		} 
		return m;
		
	}

	/**
	 * Builds the named class through its no-argument constructor and rejects any object that is
	 * not a ToolAgent; each failure becomes ToolAgentGeneralException, which must be unchecked
	 * because invokAgent calls this without declaring it.
	 */
	private ToolAgent createToolAgentByName(String toolAgentName)
			throws ToolAgentGeneralException {
		ToolAgent toolAgent = null;
		try {
			Class cls = Class.forName(toolAgentName);
			Object obj = cls.newInstance();
			if (!(obj instanceof ToolAgent)) {
				throw new ToolAgentGeneralException(toolAgentName
						+ " not implement ToolAgent interface");
			}
			toolAgent = (ToolAgent) obj;

		} catch (ClassNotFoundException e) {
			throw new ToolAgentGeneralException(e);
		} catch (InstantiationException e) {
			throw new ToolAgentGeneralException(e);
		} catch (IllegalAccessException e) {
			throw new ToolAgentGeneralException(e);
		}
		return toolAgent;
	}

	/**
	 * Lock events take the same path as all others and run an agent when a matching Event is
	 * configured.
	 */
	public void afterActivityInstanceLocked(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
		invokAgent(wfActivityInstanceEvent);
	}

	public void beforeActivityInstanceLocked(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
		invokAgent(wfActivityInstanceEvent);
	}
}
