package com.pelletia.workflow.core;

import com.pelletia.workflow.api.WfActivityInstance;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfProcessInstance;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.exception.WfAttributeAssignExcepton;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidAttributeException;
import com.pelletia.workflow.api.exception.WfInvalidFilterException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.exception.WfNoMoreActivityInstanceException;
import com.pelletia.workflow.api.exception.WfNoMoreAttributeException;
import com.pelletia.workflow.api.exception.WfNoMoreProcessInstanceException;
import com.pelletia.workflow.api.exception.WfNoMoreWorkItemException;
import com.pelletia.workflow.api.exception.WfTransitionNotAllowedException;
import com.pelletia.workflow.api.exception.WorkflowStoreException;
import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.core.instance.ProcessInstance;
import com.pelletia.workflow.core.instance.WHProcessInstance;
import com.pelletia.workflow.core.instance.WorkItem;
import com.pelletia.workflow.core.instance.WorkflowEntityManager;
import com.pelletia.workflow.core.lock.Lock;
import com.pelletia.workflow.core.lock.LockManager;
import com.pelletia.workflow.core.model.WorkflowModelManager;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.StringUtil;
import java.util.List;
import java.util.Map;

// Public engine operations that create, start, terminate and change process and activity
// instances, read and assign their attributes, and list or fetch instances and work items.
public class CoreEngine {

    private static Logger logger = Logger.getLogger("com.pelletia.workflow.core.CoreEngine");

    public String createProcessInstance(String participantId, String procDefId, String procInstName) throws WfException {
        logger.info(new String[] { "CoreEngine.createProcessInstance", "Proc_Def_Id", "$V" + procDefId, "Proc_Inst_Name",
                "$V" + procInstName, "ParticipantId", "$V" + participantId });
        
        WorkflowRunnerManager workflowRunnerManager = WorkflowManagerFactory.getRunnerManager();
        // The runner manager creates the instance and returns its runner; the returned id is the
        // new instance id that startProcess expects.
        ProcessRunner processRunner = workflowRunnerManager.createProcessRunner(procDefId, procInstName, participantId);
        
        return processRunner.getInstanceId();
    }
    
    public String startProcess(String participantId, String procInstId, String actDefId) throws WfException {
        logger.info(new String[] { "CoreEngine.startProcess", "Proc_Inst_Id", "$V" + procInstId, "ParticipantId",
                "$V" + participantId });
        
        WorkflowRunnerManager workflowRunnerManager = WorkflowManagerFactory.getRunnerManager();
        ProcessRunner pi = workflowRunnerManager.getProcessRunner(procInstId);

        LockManager lm = WorkflowManagerFactory.getLockManager();
        // The lock is taken on the instance id before the state is checked, so two callers cannot
        // both see "not started" and both start the same instance; a null lock means another owner
        // holds it and the call fails without touching the instance.
        Lock lock = lm.lock(procInstId, generateLockOwner());
        if (lock == null) {
            throw new WfException("ProcessInstance [Id: " + procInstId + "] already be locked");
        }
        
        // only a process that has not been started yet may be started
        if ("open.not_running.not_started".equals(StringUtil.trim(pi.getCurState()))) {
	        try {
	        	// The start performer is recorded before start runs, so anything start triggers
	        	// can already read who started the process.
	        	pi.processInstance.setStartPerformer(participantId);
	        	pi.start(actDefId);
	        } catch (WfException ex) {
	            throw ex;
	        } finally {
	            if (lock != null) {
	                lm.unLock(lock);
	            }
	        }
	        return pi.getInstanceId();
        } else {
        	// On this path the lock must be released here because the finally block above only
        	// covers the start branch.
        	if (lock != null) {
                lm.unLock(lock);
            }
        	// The error text is built from locale keys and the process id; "$V"-prefixed entries
        	// carry values rather than keys, and the same text is logged and thrown.
        	String message = logger.generateLocaleString(new String[] { 
        			"CoreEngine.startProcess", "Proc_Inst_Id", "$V" + procInstId, "ParticipantId", "$V" + participantId, "Error.ProcessStarted"});
        	logger.error(message);
			throw new WfException(message);
        }

    }
    
    public void terminateProcessInstance(String participantId, String procInstId) throws WfException {
        logger.info(new String[] { "CoreEngine.terminateProcessInstance.start", "Proc_Inst_Id", "$V" + procInstId,
                "ParticipantId", "$V" + participantId });
        
        LockManager lm = WorkflowManagerFactory.getLockManager();
        // Terminate locks the instance like startProcess, so it cannot run at the same time as a
        // start on the same id; a null lock fails the call before the runner is looked up.
        Lock lock = lm.lock(procInstId, generateLockOwner());
        if (lock == null) {
            throw new WfException("ProcessInstance [Id: " + procInstId + "] already be locked");
        }
        try {
        	WorkflowRunnerManager workflowRunnerManager = WorkflowManagerFactory.getRunnerManager();
            ProcessRunner pr = workflowRunnerManager.getProcessRunner(procInstId);
            pr.terminate();
        } finally {
            // Unlocking in finally keeps the instance unlockable even when terminate throws; the
            // success line below is logged only when terminate returned normally.
            lm.unLock(lock);
        }

        logger.info(new String[] { "CoreEngine.terminateProcessInstance.success", "Proc_Inst_Id",
                "$V" + procInstId, "ParticipantId", "$V" + participantId });
    }
    
    public List listProcessInstanceStates(String procInstId, WfFilter filter)
    	    		throws WfInvalidFilterException, WfException {
	    logger.info(new String[] { "CoreEngine.listProcessInstanceStates", "Proc_Inst_Id", "$V" + procInstId });
	
	    WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
	    // The raw state list from the entity manager is converted to API objects before it is
	    // returned.
	    List aiss = workflowEntityManager.listProcessInstanceStates(procInstId, filter);
	    return WorkflowHelper.fromProcessInstanceStates(aiss);
    }
    
    public void changeProcessInstanceState(String participantId, String procInstId, String newState)
    			throws WfTransitionNotAllowedException, WfException {
	    logger.info(new String[] { "CoreEngine.changeProcessInstanceState.start", 
	                                "Proc_Inst_Id", "$V" + procInstId, "TargetState", "$V" + (newState == null ? null : newState), 
	                                "ParticipantId", "$V" + participantId });
	
	    WorkflowRunnerManager workflowRunnerManager = WorkflowManagerFactory.getRunnerManager();
        // Unlike start and terminate, no instance lock is taken here; the transition check is left
        // to the runner's changeState.
        ProcessRunner pr = workflowRunnerManager.getProcessRunner(procInstId);
		pr.changeState(newState);
	
	    logger.info(new String[] { "CoreEngine.changeProcessInstanceState.success", 
	                                "Proc_Inst_Id", "$V" + procInstId, "TargetState", "$V" + (newState == null ? null : newState), 
	                                "ParticipantId", "$V" + participantId });
    }
    
    public Map listProcessInstanceAttributes(String procInstId, WfFilter filter)
        		throws WfInvalidFilterException, WfException {
        logger.info(new String[] { "CoreEngine.listProcessInstanceAttributes", "Proc_Inst_Id", 
        		"$V" + procInstId });

        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        Map wisi = workflowEntityManager.listProcessInstanceAttributes(procInstId, filter);
        return WorkflowHelper.fromAttributes(wisi);
    }

    public Object getProcessInstanceAttributeValue(String procInstId, String attrName)
                throws WfInvalidParameterException, WfNoMoreAttributeException, WfException {
        logger.info(new String[] { "CoreEngine.getProcessInstanceAttributeValue", "Proc_Inst_Id", 
        		"$V" + procInstId, "AttrName", "$V" + attrName });
        
        //find data field
        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        ProcessInstance processInstance = workflowEntityManager.loadProcessInstance(procInstId);
        // The data field is looked up by the instance's process model id plus the attribute name,
        // so the same name can resolve to different fields in different models.
        String processModelId = processInstance.getProcModelId().toString();
        WorkflowModelManager workflowModelManager = WorkflowManagerFactory.getModelManager();
        WfDataField dataField = workflowModelManager.getDataFieldByID(processModelId, attrName);
        
        Object value;
                
        // The value is read through the instance with the model's field, not by name, so an
        // unknown name depends on what getDataFieldByID returns.
        value = processInstance.getRelevantData(dataField);
        
        return value;
    }

    public void assignProcessInstanceAttribute(String participantId, String procInstId, String attrName, Object attrValue)
    				throws WfInvalidParameterException, WfAttributeAssignExcepton,
    				WfAttributeAssignExcepton, WfException {
    	logger.info(new String[] { "CoreEngine.assignProcessInstanceAttribute.start", "Proc_Inst_Id", 
    			"$V" + procInstId, "AttrName", "$V" + attrName, "ParticipantId", "$V" + participantId });
    	//find data field
        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        ProcessInstance processInstance = workflowEntityManager.loadProcessInstance(procInstId);
        WorkflowModelManager workflowModelManager = WorkflowManagerFactory.getModelManager();
        String processModelId = processInstance.getProcModelId().toString();
        WfDataField dataField = workflowModelManager.getDataFieldByID(processModelId, attrName);
        // The field comes from the instance's own model, so the value is stored under that model's
        // definition of attrName.
        processInstance.setRelevantData(dataField, attrValue);
    	
    	logger.info(new String[] { "CoreEngine.assignProcessInstanceAttribute.success", 
    			"Proc_Inst_Id", "$V" + procInstId, "AttrName", "$V" + attrName, "ParticipantId", "$V" + participantId });
    }

    public void changeActivityInstanceState(String participantId, String actInstId, String newState)
    		throws WfTransitionNotAllowedException, WfException {
		logger.info(new String[] { "CoreEngine.changeActivityInstanceState.start", "Act_Inst_Id",
		        "$V" + actInstId, "ParticipantId", "$V" + participantId, "TargetState", "$V" + (newState == null ? null : newState) });
		
		WorkflowRunnerManager workflowRunnerManager = WorkflowManagerFactory.getRunnerManager();
        ActivityRunner activityRunner = workflowRunnerManager.getActivityRunner(actInstId);
        
        // activities of type "0" and "4" cannot have their state changed directly
        if (activityRunner.getActivityType().equals("0")
				|| activityRunner.getActivityType().equals("4")) {
        	String message = "CoreEngine.changeActivityInstanceState.cancel";
        	logger.error(message);
			// This is thrown as an invalid-parameter error rather than a transition error, with
			// the log key as its message.
			throw new WfInvalidParameterException(message);
		}
		
        activityRunner.changeState(newState);
		
		logger.info(new String[] { "CoreEngine.changeActivityInstanceState.success", "Act_Inst_Id",
		        "$V" + actInstId, "ParticipantId", "$V" + participantId, "TargetState", "$V" + (newState == null ? null : newState) });
    }
    
    public Map listActivityInstanceAttributes(String actInstId, WfFilter filter)
        		throws WfInvalidFilterException, WfException {
        logger.info(new String[] { "CoreEngine.listActivityInstanceAttributes", "Act_Inst_Id", 
        		"$V" + actInstId });

        WorkflowEntityManager wfEntityManager = WorkflowManagerFactory.getWfEntityManager();
        Map aias = wfEntityManager.listActivityInstanceAttributes(actInstId, filter);
        return WorkflowHelper.fromAttributes(aias);
    }

    public Object getActivityInstanceAttributeValue(String actInstId, String attrName)
            throws WfInvalidParameterException, WfNoMoreAttributeException, WfException {
    	logger.info(new String[] { "CoreEngine.getActivityInstanceAttributeValue", "Act_Inst_Id", 
    			"$V" + actInstId, "AttrName", "$V" + attrName });

        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        ActivityInstance activityInstance = workflowEntityManager.loadActivityInstance(actInstId);
        //find data field
        WorkflowModelManager workflowModelManager = WorkflowManagerFactory.getModelManager();
        // Activity attributes are resolved against the process model of the owning process, found
        // through the activity's process model id.
        String processModelId = activityInstance.getProcModelId().toString();
        WfDataField dataField = workflowModelManager.getDataFieldByID(processModelId, attrName);
        Object value = activityInstance.getRelevantData(dataField);
        
        return value;
    }
    
    public void assignActivityInstanceAttribute(String participantId, String actInstId, String attrName, Object attrValue) 
    		throws WfInvalidParameterException, WfInvalidAttributeException, WfAttributeAssignExcepton, WfException {
		logger.info(new String[] { "CoreEngine.assignActivityInstanceAttribute.start", "Act_Inst_Id",
		        "$V" + actInstId, "ParticipantId", "$V" + participantId, "AttrName", "$V" + attrName });
		
		ActivityInstance activityInstance = WorkflowManagerFactory.getWfEntityManager().loadActivityInstance(actInstId);
		WfDataField dataField = WorkflowManagerFactory.getModelManager().getDataFieldByID(activityInstance.getProcModelId().toString(), attrName);
		// The value is set on the activity instance, using the field defined in its process model.
		activityInstance.setRelevantData(dataField, attrValue);
		
		logger.info(new String[] { "CoreEngine.assignActivityInstanceAttribute.success", "Act_Inst_Id",
		        "$V" + actInstId, "ParticipantId", "$V" + participantId, "AttrName", "$V" + attrName });
    }
    
    public List listProcessInstances(WfFilter filter)
        		throws WfInvalidFilterException, WfException {
    	logger.info(new String[] { "CoreEngine.listProcessInstances" });    	
    	
       WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
       List pis = workflowEntityManager.listProcessInstances(filter);
		
       // A null filter is treated as asking for open processes, so converters for live instances
       // are used.
       boolean isProcessClosed = false;
       if (filter != null) {
           isProcessClosed = filter.isProcessClosed();
       }

       if (!isProcessClosed) {
           // The filter's closed flag must match what the entity manager returned: closed listings
           // hold WH instances and need the WH converter.
           return WorkflowHelper.fromProcessInstances(pis);
       } else {
           return WorkflowHelper.fromWHProcessInstances(pis);
       }
    }

    public WfProcessInstance getProcessInstance(String procInstId)
                        throws WorkflowStoreException, WfInvalidParameterException,
                        WfNoMoreProcessInstanceException, WfException {
        logger.info(new String[] { "CoreEngine.getProcessInstance", "Proc_Inst_Id", "$V" + procInstId });        
        
        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        ProcessInstance pi = null;
			try {
				// A store failure is logged and rethrown as a new WorkflowStoreException with a
				// localized message naming the id; the original exception is not attached.
				pi = workflowEntityManager.loadProcessInstance(procInstId);
			} catch (WorkflowStoreException e) {
				String message = logger.generateLocaleString(new String[] { 
						"CoreEngine.getProcessInstance", "WorkflowStoreException", "Proc_Inst_Id", "$V" + procInstId});
				logger.error(message);			
				throw new WorkflowStoreException(message);
			}
		 WfProcessInstance wfProcessInstance = WorkflowHelper.fromProcessInstance(pi);
		 return wfProcessInstance;  
    }
    
    public WfProcessInstance getWHProcessInstance(String procInstId)
    			throws WorkflowStoreException, WfInvalidParameterException,
    			WfNoMoreProcessInstanceException, WfException {
    	// This logs under the getProcessInstance key, so log lines from both lookups read alike.
    	logger.info(new String[] { "CoreEngine.getProcessInstance", "Proc_Inst_Id", "$V" + procInstId });        
        
        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        WHProcessInstance pi = null;
			try {
				// This loads from the WH store, so it is meant for processes that live there
				// rather than live ones.
				pi = workflowEntityManager.loadWHProcessInstance(procInstId);
			} catch (WorkflowStoreException e) {
				String message = logger.generateLocaleString(new String[] { 
						"CoreEngine.getProcessInstance", "WorkflowStoreException", "Proc_Inst_Id", "$V" + procInstId});
				logger.error(message);			
				throw new WorkflowStoreException(message);
			}
		 WfProcessInstance wfProcessInstance = WorkflowHelper.fromWHProcessInstance(pi);
		 return wfProcessInstance;
    }
    
    public List listActivityInstances(WfFilter filter)
							throws WfInvalidFilterException, WfException {
    	logger.info(new String[] { "CoreEngine.listActivityInstances" });    	
    	
       WorkflowEntityManager workflowWntityManager = WorkflowManagerFactory.getWfEntityManager();
       List ais = workflowWntityManager.listActivityInstances(filter);

       // Same rule as listProcessInstances: a null filter means live activity instances, a closed
       // filter means WH ones.
       boolean isProcessClosed = false;
       if (filter != null) {
           isProcessClosed = filter.isProcessClosed();
       }

       if (!isProcessClosed) {
           return WorkflowHelper.fromActivityInstances(ais);
       } else {
           return WorkflowHelper.fromWHActivityInstances(ais);
       }
    }
    
    public WfActivityInstance getActivityInstance(String actInstId)
			throws WorkflowStoreException, WfInvalidParameterException,
			WfNoMoreActivityInstanceException, WfException {
	logger.info(new String[] { "CoreEngine.getActivityInstance", "Act_Inst_Id", "$V" + actInstId });        

	WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
	ActivityInstance ai = null;
		try {
			// A store failure here is logged and rethrown with the activity id in a localized
			// message.
			ai = workflowEntityManager.loadActivityInstance(actInstId);
		} catch (WorkflowStoreException e) {
			String message = logger.generateLocaleString(new String[] { 
					"CoreEngine.getActivityInstance", "WorkflowStoreException", "Act_Inst_Id", "$V" + actInstId});
			logger.error(message);			
			throw new WorkflowStoreException(message);
		}
	 WfActivityInstance wfActivityInstance = WorkflowHelper.fromActivityInstance(ai);
	 return wfActivityInstance;  
    }

    public List listWorkItems(WfFilter filter)
			throws WfInvalidFilterException, WfException {
    	logger.info(new String[] { "CoreEngine.listWorkItems" });    	
    	
       WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
       List wii = workflowEntityManager.listWorkItems(filter);

       // Same rule for work items: the closed flag picks between live and WH converters.
       boolean isProcessClosed = false;
       if (filter != null) {
           isProcessClosed = filter.isProcessClosed();
       }

       if (!isProcessClosed) {
           return WorkflowHelper.fromWorkItems(wii);
       } else {
           return WorkflowHelper.fromWHWorkItems(wii);
       }
    }
    
    public WfWorkItem getWorkItem(String workItemId)
                throws WfInvalidParameterException, WfNoMoreWorkItemException,
                WfException {
        logger.info(new String[] { "CoreEngine.getWorkItem", "WorkItemId", "$V" + workItemId });        

        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        // No store error is wrapped here; any exception from loadWorkItem passes through
        // unchanged.
        WorkItem wi = workflowEntityManager.loadWorkItem(workItemId);
        WfWorkItem wfWorkItem = WorkflowHelper.fromWorkItem(wi);
        return wfWorkItem;
    }
}
