/*
 * Runs a configured tool agent when a process instance raises a lifecycle event and stores the
 * agent's output parameters as that instance's result. All handlers except the two lock handlers,
 * which are empty, forward the event to invokAgent. There the event id picks a name from
 * NOTIFICATION_METHODS, and the first matching Event extended attribute of the process definition
 * names the application to run. The application is taken from the process definition itself, its
 * ToolAgentClass is instantiated by reflection, and parameters are bound by position from the
 * event context re-keyed by data id. The current session is flushed after each invocation.
 */
package com.pelletia.workflow.core.event;

import com.pelletia.workflow.api.WfApplicationDefinition;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfFormalParameter;
import com.pelletia.workflow.api.WfProcessInstance;
import com.pelletia.workflow.api.event.WfProcessInstanceEvent;
import com.pelletia.workflow.api.event.WfProcessInstanceListener;
import com.pelletia.workflow.api.exception.ToolAgentGeneralException;
import com.pelletia.workflow.api.exception.WfListenerException;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.core.instance.ProcessInstance;
import com.pelletia.workflow.toolagent.AppParameter;
import com.pelletia.workflow.toolagent.ToolAgent;
import com.pelletia.workflow.toolagent.ToolMetaDataEntity;
import com.pelletia.workflow.transaction.WfTxManager;
import com.pelletia.workflow.xpdl.entity.ProcessDefinitionEntity;
import com.pelletia.workflow.xpdl.entity.ext.EventEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

public class DefaultProcessInstanceListener implements
		WfProcessInstanceListener {

	public void beforeProcessInstanceCreate(
			WfProcessInstanceEvent wfProcessInstanceEvent)
			throws WfListenerException {
		invokAgent(wfProcessInstanceEvent);
	}

	public void afterProcessInstanceCreate(
			WfProcessInstanceEvent wfProcessInstanceEvent)
			throws WfListenerException {
		invokAgent(wfProcessInstanceEvent);

	}

	public void beforeProcessInstanceStart(
			WfProcessInstanceEvent wfProcessInstanceEvent)
			throws WfListenerException {
		invokAgent(wfProcessInstanceEvent);

	}

	public void afterProcessInstanceStart(
			WfProcessInstanceEvent wfProcessInstanceEvent)
			throws WfListenerException {
		invokAgent(wfProcessInstanceEvent);

	}

	public void beforeProcessInstanceTerminated(
			WfProcessInstanceEvent wfProcessInstanceEvent)
			throws WfListenerException {
		invokAgent(wfProcessInstanceEvent);
	}

	public void afterProcessInstanceTerminated(
			WfProcessInstanceEvent wfProcessInstanceEvent)
			throws WfListenerException {
		invokAgent(wfProcessInstanceEvent);

	}

	public void beforeProcessInstanceAborted(
			WfProcessInstanceEvent wfProcessInstanceEvent)
			throws WfListenerException {
		invokAgent(wfProcessInstanceEvent);

	}

	public void afterProcessInstanceAborted(
			WfProcessInstanceEvent wfProcessInstanceEvent)
			throws WfListenerException {
		invokAgent(wfProcessInstanceEvent);
	}

	public void beforeProcessInstanceSuspend(
			WfProcessInstanceEvent wfProcessInstanceEvent)
			throws WfListenerException {
		invokAgent(wfProcessInstanceEvent);
	}

	public void afterProcessInstanceSuspend(
			WfProcessInstanceEvent wfProcessInstanceEvent)
			throws WfListenerException {
		invokAgent(wfProcessInstanceEvent);
	}

	public void beforeProcessInstanceResume(
			WfProcessInstanceEvent wfProcessInstanceEvent)
			throws WfListenerException {
		invokAgent(wfProcessInstanceEvent);
	}

	public void afterProcessInstanceResume(
			WfProcessInstanceEvent wfProcessInstanceEvent)
			throws WfListenerException {
		invokAgent(wfProcessInstanceEvent);
	}

	public void beforeProcessInstanceComplete(
			WfProcessInstanceEvent wfProcessInstanceEvent)
			throws WfListenerException {
		invokAgent(wfProcessInstanceEvent);

	}

	public void afterProcessInstanceComplete(
			WfProcessInstanceEvent wfProcessInstanceEvent)
			throws WfListenerException {
		invokAgent(wfProcessInstanceEvent);
	}

	/**
	 * Acts on the first Event attribute whose id equals the event name and returns right after, so
	 * a second Event with the same id never runs; with no match, nothing is invoked or flushed.
	 */
	private void invokAgent(WfProcessInstanceEvent instanceEvent) {
		ProcessDefinitionEntity processDef = (ProcessDefinitionEntity) instanceEvent
				.getWorkflowDef();
		WfProcessInstance processInstance = (WfProcessInstance) instanceEvent
				.getSource();
		Map context = this.generateContextId_Value(instanceEvent.getContext());
		int eventCode = instanceEvent.getEventId();
		List extendedAttributes = processDef.getExtendedAttributes();
		// The event id indexes NOTIFICATION_METHODS directly and must be within its bounds.
		String eventName = ProcessInstanceListenerSupport.NOTIFICATION_METHODS[eventCode];
		ToolAgent toolAgent = null;
		ToolMetaDataEntity metaData = new ToolMetaDataEntity();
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
				// Resolved from the process definition by the Event's application id, with no
				// model-manager lookup.
				WfApplicationDefinition application = processDef
						.getApplication(toolAgentId);
				List appExtendedAttributes = application
						.getExtendedAttributes();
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
				// Formal k is bound to the data id at position k of the actual list, which must be
				// at least as long; for formals x (In) and y (In and out) with actuals f1 and f2
				// and a context holding only f2 = "a", x gets null and y gets "a".
				for (int k = 0; k < formalParameters.size(); k++) {
					WfFormalParameter formalParameter = (WfFormalParameter) formalParameters
							.get(k);
					AppParameter appParameter = new AppParameter(formalParameter
							.getMode());
					appParameter.setFormalParameter(formalParameter);
					appParameter.setActualName(((String) actualParameters.get(k)));
					appParameter.setFormalId(formalParameter.getId());
					appParameter.setValue(context.get(((String) actualParameters.get(k)))); // 根据dataid获取到值
					appParameters[k] = appParameter;
				}
				metaData.setAppParameter(appParameters);
				metaData.setContexts(instanceEvent.getContext());
				metaData.setInstanceId(processInstance.getId());
				metaData.setOwnString(ToolMetaDataEntity.OWN_PROCESSINSTANCE);
				toolAgent.invokeApplication(metaData);
				Map result = new HashMap();
				// Output values are read after the agent returns; only the exact modes "Out" and
				// "In and out" enter the result, keyed by the WfDataField found for the data id in
				// the process model, so in the example only y's value appears, under the field for
				// f2.
				for(int ii=0;ii<appParameters.length;ii++){
					 AppParameter appParameter = appParameters[ii];
					 if("In and out".equals(appParameter.getMode())||"Out".equals(appParameter.getMode())){
						 String name = appParameter.getActualName();
						 Object value = appParameter.getValue();
						 WfDataField dataField = WorkflowManagerFactory.getModelManager()
						 						.getDataFieldByID(processInstance.getProcessModelId().toString(), name);
						 result.put(dataField, value);
					 }
				}
				Session session = WfTxManager.getInstance().currentSession();
				// event codes 0, 5, 7 and 13 store no result
				if(eventCode != 0 && eventCode != 7 && eventCode != 13 && eventCode != 5){
					// The result goes on the process instance reloaded by id from the entity
					// manager, not on the event source.
					ProcessInstance instance = WorkflowManagerFactory.getWfEntityManager().loadProcessInstance(processInstance.getId());
					instance.setResult(result);
				}
				// Flushed on every matched event, including codes that store no result.
				session.flush();
				return;
			}
		}
	}
	
	/**
	 * Turns the WfDataField-keyed context into one keyed by field id, since actual parameters name
	 * data ids; a duplicate id keeps whichever value the key set yields last, and an empty context
	 * gives an empty map.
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
	 * Instantiates the named class through its no-argument constructor and rejects anything that
	 * is not a ToolAgent; all failures become ToolAgentGeneralException, which must be unchecked
	 * since invokAgent does not declare it.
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
	 * Lock events are ignored here: no agent is looked up or run, and no session is flushed.
	 */
	public void afterProcessInstanceLocked(
			WfProcessInstanceEvent wfProcessInstanceEvent)
			throws WfListenerException {
	}

	public void beforeProcessInstanceLocked(
			WfProcessInstanceEvent wfProcessInstanceEvent)
			throws WfListenerException {
	}
}
