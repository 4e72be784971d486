/*
 * Decorates a WAPIExt so that creating and starting a process instance first reads the Storage
 * extended attribute of the latest process definition. When that attribute is MemoryStorage, in
 * any letter case, WorkflowManagerFactory is switched to memory storage for that one call.
 */
package com.pelletia.workflow.examples;

import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.exception.WfInvalidProcessDefinitionException;
import com.pelletia.workflow.api.exception.WfNoInputException;
import com.pelletia.workflow.core.DefaultWAPIDecorator;
import com.pelletia.workflow.core.WAPIExt;
import com.pelletia.workflow.core.WorkflowManagerFactory;

import java.util.List;
import java.util.Map;

public class AppWorkflowEngine2 extends DefaultWAPIDecorator {
	private static final String APPWORKFLOWENGINE = "APPWORKFLOWENGINE";

	public AppWorkflowEngine2(WAPIExt wapiExt) {
		super(wapiExt);
	}

	@Override
	public String createAndStartProcessInstance(String sessionId,
			String procDefId, String procInstName, String startPerformer,
			String actDefId, Map context)
			throws WfInvalidProcessDefinitionException,
			WfInvalidParameterException, WfNoInputException, WfException {
		// This stays null when no attribute is named Storage.
		String storage = null;
		WfProcessDefinition pd = wapiExt.getLatestProcessDefinition(sessionId,procDefId);
		List list = pd.getExtendedAttributes();
		// the last "Storage" extended attribute wins
		for(int i=list.size()-1;i>=0;i--){
			WfExtendedAttribute ea = (WfExtendedAttribute)list.get(i);
			if("Storage".equalsIgnoreCase(ea.getName())){
				storage = ea.getValue();
				break;
			}
		}
		// The literal is the receiver, so a null storage simply compares false, and any other
		// value leaves the storage type as it was.
		if("MemoryStorage".equalsIgnoreCase(storage)){
			WorkflowManagerFactory.setStorageType("MemoryStorage");
		}
		// setStorageType is a static call, so the setting is seen by anything that reads the
		// factory until the reset below.
		try {
			return wapiExt.createAndStartProcessInstance(sessionId, procDefId, 
					procInstName, startPerformer, actDefId, context);
		} finally {
			// Resets storage after starting, whether or not the start throws.
			WorkflowManagerFactory.setStorageType(null);
		}
	}
}
