/*
 * Declares the broker contract: register and unregister listeners per process model, check whether
 * activity or work-item listeners exist for a model and event code, and fire events from process,
 * activity and work-item runners or from prepared events. The string constants name extended
 * attributes used for listener and event configuration.
 */
package com.pelletia.workflow.core.event;

import com.pelletia.workflow.api.event.WorkflowEvent;
import com.pelletia.workflow.core.ActivityRunner;
import com.pelletia.workflow.core.ProcessRunner;
import com.pelletia.workflow.core.WorkItemRunner;
import com.pelletia.workflow.core.model.ProcessModel;

public interface WorkflowEventBroker {



	public static final String PROC_LISTENER_EXT="processListener";
	public static final String ACT_LISTENER_EXT="activityListener";
    public static final String WORKITEM_LISTENER_EXT="workItemListener"; 
    /**
     * Equal to the attribute name DefaultWorkItemListener checks when it looks up Event
     * definitions on an activity.
     */
    public static final String EVENT_EXT="Event";
	//register or unregister listeners
	public abstract void registerListeners(ProcessModel processModel); 
	public abstract void unRegisterListeners(String processModelId);

	public abstract boolean containActivityLiseners(String modelId, int eventId) ;

	public abstract boolean containWorkItemLiseners(String modelId, int eventId) ;

	public abstract void fireProcessRunner(ProcessRunner procRunner, int eventId);

	public abstract void fireActivityRunner(ActivityRunner actRunner, int eventId);

	public abstract void fireWorkItemRunner(WorkItemRunner workItemRunner, int eventId) ;

	public abstract void fireWorkItem(WorkflowEvent workFlowEvent);

	public abstract void fireActivityInstance(WorkflowEvent workFlowEvent);
	
	

}
