package com.pelletia.workflow.core;
import com.pelletia.workflow.api.WfApplicationDefinition;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.WfProcessInstance;
import com.pelletia.workflow.api.WfToolDefinition;
import com.pelletia.workflow.api.WfTransitionDefinition;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.transaction.WfTxManager;
import com.pelletia.workflow.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

// Workflow API methods that validate their arguments and session, then delegate to the
// extended API inside a transaction.
public class WorkflowEngine extends WAPIDecorator
{
    
    /**
     * Shared by all instances; builds the localized text for every error thrown here before
     * logging it.
     */
    private static Logger logger = Logger.getLogger(
            "com.pelletia.workflow.core.WorkflowEngine");
    
    /**
     * Looks up the transition from a block activity to a target activity. All three ids must be
     * non-empty; the session is checked last, so a bad parameter is reported even when the session
     * is also invalid.
     */
    public WfTransitionDefinition getBlockActivityTransitionDefinition(
            String sessionId, String procModelId, 
            String blockActDefId, String targetActDefId)
    throws WfException
    {
        if (procModelId == null || procModelId.length() <= 0) 
        {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.getBlockActivityTransitionDefinition[1]",
                    "WfInvalidParameterException",
                    "Error.InvalidParameter.procModelId", "Proc_Model_Id",
                    "$V" + procModelId });                
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        
        if (blockActDefId == null || blockActDefId.length() <= 0) 
        {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.getBlockActivityTransitionDefinition[1]",
                    "WfInvalidParameterException",
                    "Error.InvalidParameter.blockActDefId", "Act_Def_Id",
                    "$V" + blockActDefId});
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        
        if (targetActDefId == null || targetActDefId.length() <= 0) 
        {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.getBlockActivityTransitionDefinition[1]",
                    "WfInvalidParameterException",
                    "Error.InvalidParameter.transDefId", "TransDefId",
                    "$V" + targetActDefId });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        
        // Parameters are checked before the session, so an empty id yields
        // WfInvalidParameterException rather than WfConnectException.
        if (!validateSession(sessionId)) 
        {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.getBlockActivityTransitionDefinition[1]",
                    "WfConnectException", "Error.ConnectException" });
            logger.error(message);
            throw new WfConnectException(message);
        }
        
        WfTransitionDefinition wfTransitionDefinition = null;
        try {
            // Read-only lookup: the session is bound to the transaction manager but never marked
            // successful, unlike the write methods such as reviveProcess.
            WfTxManager.getInstance().associated(sessionId);
            wfTransitionDefinition = wapiExt.getBlockActivityTransitionDefinition(
                    sessionId,procModelId,blockActDefId,targetActDefId);
        } finally {
            // Runs whether the delegate returns or throws, so the session never stays bound after
            // this call.
            WfTxManager.getInstance().disAssociated(sessionId);
        }
        return wfTransitionDefinition;
    }
    
    /**
     * Five-argument form: looks up the transition inside a block between two given activities.
     * Every id must be non-null and non-empty.
     */
    public WfTransitionDefinition getBlockActivityTransitionDefinition(
            String sessionId,String procModelId,
            String blockActDefId, String fromActDefId,String toActDefId)
    throws WfException
    {        
        if (procModelId == null || procModelId.length() <= 0) 
        {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.getBlockActivityTransitionDefinition[2]",
                    "WfInvalidParameterException",
                    "Error.InvalidParameter.procModelId", "Proc_Model_Id",
                    "$V" + procModelId });                
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        if (blockActDefId == null || blockActDefId.length() <= 0) 
        {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.getBlockActivityTransitionDefinition[2]",
                    "WfInvalidParameterException",
                    "Error.InvalidParameter.blockActDefId", "Act_Def_Id",
                    "$V" + blockActDefId });                
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        if (fromActDefId == null || fromActDefId.length() <= 0) 
        {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.getBlockActivityTransitionDefinition[2]",
                    "WfInvalidParameterException",
                    "Error.InvalidParameter.fromNodeId", "FromNodeId",
                    "$V" + fromActDefId });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        if (toActDefId == null || toActDefId.length() <= 0) 
        {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.getBlockActivityTransitionDefinition[2]",
                    "WfInvalidParameterException",
                    "Error.InvalidParameter.toNodeId", "ToNodeId",
                    "$V" + toActDefId });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        
        if (!validateSession(sessionId)) 
        {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.getBlockActivityTransitionDefinition[2]",
                    "WfConnectException", "Error.ConnectException" });
            logger.error(message);
            throw new WfConnectException(message);
        }
        WfTransitionDefinition wfTransitionDefinition = null;
        try {
            WfTxManager.getInstance().associated(sessionId);
            wfTransitionDefinition = wapiExt.getBlockActivityTransitionDefinition(
                    sessionId,procModelId,blockActDefId,fromActDefId,toActDefId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
        return wfTransitionDefinition;
    }
    
    /**
     * Lists process definitions the user may start. An empty or null userId is rejected before the
     * session is checked.
     */
    public List listBeginerProcessDefinitions(String sessionId,String userId)
    throws WfException
    {
        if (userId == null || userId.length() <= 0) {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.listBeginerProcessDefinitions",
                    "WfInvalidParameterException",
                    "Error.InvalidParameter.ResourceId", "ResourceId",
                    "$V" + userId });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        
        if (!validateSession(sessionId)) {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.listBeginerProcessDefinitions",
                    "WfConnectException", "Error.ConnectException" });
            logger.error(message);
            throw new WfConnectException(message);
        }
        List list = null;
        
        try {
            WfTxManager.getInstance().associated(sessionId);
            list = wapiExt.listBeginerProcessDefinitions(sessionId,userId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
        return list;
    }
    
    /**
     * Both howClosed and actorId must be non-empty; the result list is whatever the delegate
     * returns, possibly null.
     */
    public List listProcessesDefInHistory(String sessionId,String howClosed,String actorId)
    throws WfException
    {
        if (howClosed == null || howClosed.length() <= 0) {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.listProcessesDefInHistory",
                    "WfInvalidParameterException", "Error.InvalidParameter.HowClosed",
                    "CurrentState", "$V" + howClosed });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        if (actorId == null || actorId.length() <= 0) {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.listProcessesDefInHistory",
                    "WfInvalidParameterException", "Error.InvalidParameter.ActorId",
                    "ResourceId", "$V" + actorId });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        if (!validateSession(sessionId)) {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.listProcessesDefInHistory",
                    "WfConnectException", "Error.ConnectException" });
            logger.error(message);
            throw new WfConnectException(message);
        }
        List list = null;
        
        try {
            WfTxManager.getInstance().associated(sessionId);
            list = wapiExt.listProcessesDefInHistory(sessionId,howClosed,actorId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
        return list;
    }
    
    /**
     * Same checks as the history query, with state in place of howClosed.
     */
    public List listProcessesDefInRunning(String sessionId,String state, String actorId)
    throws WfException
    {
        if (state == null || state.length() <= 0) {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.listProcessesDefInRunning",
                    "WfInvalidParameterException", "Error.InvalidParameter.State",
                    "CurrentState", "$V" + state });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        if (actorId == null || actorId.length() <= 0) {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.listProcessesDefInRunning",
                    "WfInvalidParameterException", "Error.InvalidParameter.ActorId",
                    "ResourceId", "$V" + actorId });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        if (!validateSession(sessionId)) {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.listProcessesDefInRunning",
                    "WfConnectException", "Error.ConnectException" });
            logger.error(message);
            throw new WfConnectException(message);
        }
        List list = null;
        
        try {
            WfTxManager.getInstance().associated(sessionId);
            list = wapiExt.listProcessesDefInRunning(sessionId,state,actorId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
        return list;
    }
    
    /**
     * Write operation: it runs inside a transaction that is marked successful only if the delegate
     * completes.
     */
    public void reviveProcess(String sessionId,String procInstId)
    throws WfException
    {
        if (procInstId == null || procInstId.length() <= 0) {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.reviveProcess",
                    "WfInvalidParameterException", "Error.InvalidParameter.ProcessInstanceId",
                    "Proc_Inst_Id", "$V" + procInstId });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        
        if (!validateSession(sessionId)) {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.reviveProcess",
                    "WfConnectException", "Error.ConnectException" });
            logger.error(message);
            throw new WfConnectException(message);
        }
        // This local is never read; reviveProcess returns nothing.
        WfProcessInstance wfProcessInstance = null;
        
        try {
            WfTxManager.getInstance().associated(sessionId);
            wapiExt.reviveProcess(sessionId,procInstId);
            // Marked successful only after the delegate returns; if it throws, disAssociated runs
            // without this flag, so the work is not committed as a success.
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }
    
    /**
     * Write operation on the user's work items; userId must be non-empty.
     */
    public void resetWorkItem(String sessionId,String userId)
    throws WfException
    {
        if (userId == null || userId.length() <= 0) {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.resetWorkItem",
                    "WfInvalidParameterException", "Error.InvalidParameter.ResourceId",
                    "ResourceId", "$V" + userId });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        
        if (!validateSession(sessionId)) {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.resetWorkItem",
                    "WfConnectException", "Error.ConnectException" });
            logger.error(message);
            throw new WfConnectException(message);
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            wapiExt.resetWorkItem(sessionId,userId);
            // Reached only when resetWorkItem returns normally, so a failed reset is never flagged
            // successful.
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }
    
    /**
     * Write operation; only procInstId is validated.
     */
    public void resetProcessInstCode(String sessionId,String procInstId, String code)
    throws WfException
    {
        if (procInstId == null || procInstId.length() <= 0) {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.resetProcessInstCode",
                    "WfInvalidParameterException", "Error.InvalidParameter.ProcessInstanceId",
                    "Proc_Inst_Id", "$V" + procInstId });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        
        if (!validateSession(sessionId)) {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.resetProcessInstCode",
                    "WfConnectException", "Error.ConnectException" });
            logger.error(message);
            throw new WfConnectException(message);
        }
        
        try {
            WfTxManager.getInstance().associated(sessionId);
            wapiExt.resetProcessInstCode(sessionId,procInstId,code);
            // Only procInstId is checked above; code is passed through as given, including null or
            // empty.
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }
    
    /**
     * processDefId must be non-empty; returns whatever the delegate yields for the latest
     * definition.
     */
    public WfProcessDefinition getLatestProcessDefinition(String sessionId, String processDefId)
            throws
                WfInvalidParameterException,
    
                WfException {
        if (processDefId == null || processDefId.length() <= 0) {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.getLatestProcessDefinition",
                    "WfInvalidParameterException", "Error.InvalidParameter.ProcessDefinitionId",
                    "Proc_Def_Id", "$V" + processDefId });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        
        if (!validateSession(sessionId)) {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.getLatestProcessDefinition",
                    "WfConnectException", "Error.ConnectException" });
            logger.error(message);
            throw new WfConnectException(message);
        }
        WfProcessDefinition wpd = null;
        
        try {
            WfTxManager.getInstance().associated(sessionId);
            wpd = wapiExt.getLatestProcessDefinition(sessionId, processDefId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
        return wpd;
    }
    
    /**
     * Returns false if the delegate reports no transition; an exception from the delegate
     * propagates after the session is unbound.
     */
    public boolean isTran(String sessionId, String processModelId, String fromActDefId,
            String toActDefId)
    throws
        WfException
    {
        if (processModelId == null || processModelId.length() <= 0) {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.isTran",
                    "WfInvalidParameterException", "Error.InvalidParameter.procModelId",
                    "Proc_Model_Id", "$V" + processModelId });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        
        if (fromActDefId == null || fromActDefId.length() <= 0) {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.isTran",
                    "WfInvalidParameterException", "Error.InvalidParameter.FromActivityDefinitionId",
                    "FromAct_Def_Id", "$V" + fromActDefId });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        
        if (toActDefId == null || toActDefId.length() <= 0) {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.isTran",
                    "WfInvalidParameterException", "Error.InvalidParameter.TargetActivityDefinitionId",
                    "TargetAct_Def_Id", "$V" + toActDefId });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        
        if (!validateSession(sessionId)) {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.isTran",
                    "WfConnectException", "Error.ConnectException" });
            logger.error(message);
            throw new WfConnectException(message);
        }
        
        boolean isTran = false;
        try {
            WfTxManager.getInstance().associated(sessionId);
            isTran = wapiExt.isTran(sessionId, processModelId, fromActDefId, toActDefId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
        return isTran;
    }
    
    /**
     * The error messages carry the key "listCanBackActDefId", not this method's name.
     */
    public List listBackableActivities(String sessionId, String actInstId)
            throws
                WfException {
        if (actInstId == null || actInstId.length() <= 0) {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.listCanBackActDefId",
                    "WfInvalidParameterException", "Error.InvalidParameter.ActivityInstanceId",
                    "Act_Inst_Id", "$V" + actInstId });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        
        if (!validateSession(sessionId)) {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.listCanBackActDefId",
                    "WfConnectException", "Error.ConnectException" });
            logger.error(message);
            throw new WfConnectException(message);
        }
        // This empty list is always replaced by the delegate's result, which may be null.
        List actDefs = new ArrayList();
        
        try {
            WfTxManager.getInstance().associated(sessionId);
            actDefs = wapiExt.listBackableActivities(sessionId, actInstId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
        return actDefs;
    }
    
    /**
     * Only this method trims its arguments first, so an id made only of whitespace fails the empty
     * check here but not in the other methods.
     */
    public WfApplicationDefinition getApplicationDefinition(String sessionId, String procModelId,
            String appModelId)
    throws
        WfException
    {
        // The trimmed sessionId is the one validated and passed on.
        sessionId = StringUtil.trim(sessionId);
        procModelId = StringUtil.trim(procModelId);
        appModelId = StringUtil.trim(appModelId);
        
        if (procModelId == null || procModelId.length() <= 0) {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.getApplicationDefinition",
                    "WfInvalidParameterException", "Error.InvalidParameter.ProcessModelId",
                    "Proc_Model_Id", "$V" + procModelId });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        
        if (appModelId == null || appModelId.length() <= 0) {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.getApplicationDefinition",
                    "WfInvalidParameterException", "Error.InvalidParameter.ApplicationModelId",
                    "ApplicationModelId", "$V" + appModelId });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        if (!validateSession(sessionId)) {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.getApplicationDefinition",
                    "WfConnectException", "Error.ConnectException" });
            logger.error(message);
            throw new WfConnectException(message);
        }
        WfApplicationDefinition appdef = null;
        
        try {
            WfTxManager.getInstance().associated(sessionId);
            appdef = wapiExt.getApplicationDefinition(sessionId, procModelId, appModelId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
        return appdef;
    }
    
    /**
     * actDefId is reported with the activity-instance message key though it holds a definition id.
     */
    public WfToolDefinition getToolDefinition(String sessionId, String procModelId,
            String actDefId, String toolId)
    throws
        WfException
    {
        if (procModelId == null || procModelId.length() <= 0) {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.getToolDefinition",
                    "WfInvalidParameterException", "Error.InvalidParameter.ProcessModelId",
                    "Proc_Model_Id", "$V" + procModelId });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        if (actDefId == null || actDefId.length() <= 0) {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.getToolDefinition",
                    "WfInvalidParameterException", "Error.InvalidParameter.ActivityInstanceId",
                    "Arc_Def_Id", "$V" + actDefId });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        if (toolId == null || toolId.length() <= 0) {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.getToolDefinition",
                    "WfInvalidParameterException", "Error.InvalidParameter.ToolId",
                    "ToolDefId", "$V" + toolId });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        if (!validateSession(sessionId)) {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.getToolDefinition",
                    "WfConnectException", "Error.ConnectException" });
            logger.error(message);
            throw new WfConnectException(message);
        }
        WfToolDefinition tooldef = null;
        
        try {
            WfTxManager.getInstance().associated(sessionId);
            tooldef = wapiExt.getToolDefinition(sessionId, procModelId, actDefId, toolId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
        return tooldef;
    }
    
    /**
     * The error messages carry the key "getApplicationDefinitions", not this method's name.
     */
    public Set listApplicationDefinitions(String sessionId, String procModelId)
            throws
                WfException {
        if (procModelId == null || procModelId.length() <= 0) {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.getApplicationDefinitions",
                    "WfInvalidParameterException", "Error.InvalidParameter.ProcessModelId",
                    "Proc_Model_Id", "$V" + procModelId });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        if (!validateSession(sessionId)) {
            String message = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.getApplicationDefinitions",
                    "WfConnectException", "Error.ConnectException" });
            logger.error(message);
            throw new WfConnectException(message);
        }
        Set set = null;
        
        try {
            WfTxManager.getInstance().associated(sessionId);
            set = wapiExt.listApplicationDefinitions(sessionId, procModelId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
        return set;
    }

}
