package com.pelletia.workflow.core;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfApplicationInstance;
import com.pelletia.workflow.api.WfAttribute;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.WfTransitionDefinition;
import com.pelletia.workflow.api.exception.WfAttributeAssignExcepton;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidAttributeException;
import com.pelletia.workflow.api.exception.WfInvalidFilterException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.exception.WfNoMoreApplicationInsatnceException;
import com.pelletia.workflow.api.exception.WfNoMoreAttributeException;
import com.pelletia.workflow.api.exception.WfTransitionNotAllowedException;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.transaction.WfTxManager;
import java.util.List;
import java.util.Map;

/**
 * Engine entry points for work items, process and activity instances,
 * applications, definitions and session validation, each guarded by
 * parameter and session checks.
 */
public class WorkflowEngine extends WAPIDecorator {

	/**
	 * Builds every error message in this class. Each message is logged before its exception is
	 * thrown, so each rejected call leaves a log entry.
	 */
	private static Logger logger = Logger.getLogger("com.pelletia.workflow.core.WorkflowEngine");

	
	/**
	 * Moves a work item from one user to another. The source user, target user and work item id
	 * must be non-empty, and all three are checked before the session, so bad parameters fail
	 * without a session lookup.
	 */
	public void reassignWorkItem(String sessionId,String sourceUser, String targetUser,
			String workItemId, boolean isSourceWorkList)
			throws WfException {
		if (sourceUser == null || sourceUser.length() <= 0) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.reassignWorkItem",
							WfInvalidParameterException.class.getSimpleName(),
							"Error.InvalidParameter.SourceUser", "SourceUser",
							"$V" + sourceUser });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}
		if (targetUser == null || targetUser.length() <= 0) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.reassignWorkItem",
							WfInvalidParameterException.class.getSimpleName(),
							"Error.InvalidParameter.TargetUser", "TargetUser",
							"$V" + targetUser });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}
		if (workItemId == null || workItemId.length() <= 0) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.reassignWorkItem",
							WfInvalidParameterException.class.getSimpleName(),
							"Error.InvalidParameter.WorkItemId", "WorkItemId",
							"$V" + workItemId });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}
		// validateSession throws on a missing or unknown session and returns false only when
		// connect info is absent, so this branch handles only that last case.
		if (validateSession(sessionId) == false) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.reassignWorkItem",
							WfConnectException.class.getSimpleName(),
							"Error.ConnectException" });
			logger.error(errMsg);
			throw new WfConnectException(errMsg);
		}
		
		try
		{
			// Every write follows the same order: associate the session, call the delegate, mark
			// success, then always disassociate in finally. Success is marked only if the delegate
			// returns normally, so a thrown exception leaves the transaction unmarked.
			WfTxManager.getInstance().associated(sessionId);
			this.wapiExt.reassignWorkItem(sessionId, sourceUser, targetUser,
					workItemId, isSourceWorkList);
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		}
		finally
		{
			// Runs even when the delegate throws, so a failed call cannot leave the session bound
			// to the transaction.
			WfTxManager.getInstance().disAssociated(sessionId);
		}

	}
	
	/**
	 * Lists attributes of one work item, narrowed by an optional filter. The work item id must be
	 * non-empty.
	 */
	public Map listWorkItemAttributes(String sessionId,String workItemId, WfFilter workItemAttributeFilter)
			throws WfInvalidFilterException, WfException {
		if (workItemId == null || workItemId.length() <= 0) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.listWorkItemAttributes",
							WfInvalidParameterException.class.getSimpleName(),
							"Error.InvalidParameter.WorkItemId", "WorkItemId",
							"$V" + workItemId });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}
		if (validateSession(sessionId) == false) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.listWorkItemAttributes",
							WfConnectException.class.getSimpleName(),
							"Error.ConnectException" });
			logger.error(errMsg);
			throw new WfConnectException(errMsg);
		}
		
		Map wfAttributes = null;
		try
		{
			// The filter's parse result is put on the session before the transaction is
			// associated, so the lookup below can read it. A null filter stores null.
			setCurrentParseResultSetToSession(sessionId, workItemAttributeFilter == null ? null : workItemAttributeFilter.getParseResultSet());
			// Reads associate a transaction but never mark it successful, unlike the writes in
			// this class.
			WfTxManager.getInstance().associated(sessionId);
			wfAttributes = this.wapiExt.listWorkItemAttributes(sessionId,
					workItemId, workItemAttributeFilter);
		}
		finally
		{
			// Runs whether or not the lookup throws, so the session never stays associated with
			// the transaction.
			WfTxManager.getInstance().disAssociated(sessionId);
		}

		return wfAttributes;
	}
	
	/**
	 * Reads one attribute of a work item. The id must be non-empty and the name non-null.
	 */
	public Object getWorkItemAttributeValue(String sessionId,String workItemId, String attributeName)
			throws WfInvalidParameterException, WfNoMoreAttributeException,
			WfException {
		if (workItemId == null || workItemId.length() <= 0) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.getWorkItemAttributeValue",
							WfInvalidParameterException.class.getSimpleName(),
							"Error.InvalidParameter.WorkItemId", "WorkItemId",
							"$V" + workItemId });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}
		// Only null is rejected, so an empty attribute name is passed on to the delegate.
		if (attributeName == null) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.getWorkItemAttributeValue",
							WfInvalidParameterException.class.getSimpleName(),
							"Error.InvalidParameter.AttrName", "AttrName",
							"$V" + attributeName });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}
		if (validateSession(sessionId) == false) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.getWorkItemAttributeValue",
							WfConnectException.class.getSimpleName(),
							"Error.ConnectException" });
			logger.error(errMsg);
			throw new WfConnectException(errMsg);
		}
		
		try
		{
			WfTxManager.getInstance().associated(sessionId);
			// The value comes back from inside try, and finally still disassociates the session
			// before the caller sees it.
			return wapiExt.getWorkItemAttributeValue(sessionId, workItemId,	attributeName);
		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
	}
	
	/**
	 * Sets one attribute on a work item. The value itself is not checked and may be null.
	 */
	public void assignWorkItemAttribute(String sessionId,String workItemId, String attributeName,
			Object value) throws WfInvalidParameterException,
			WfInvalidAttributeException, WfAttributeAssignExcepton, WfException {
		if (workItemId == null || workItemId.length() <= 0) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.assignWorkItemAttribute",
							WfInvalidParameterException.class.getSimpleName(),
							"Error.InvalidParameter.WorkItemId", "WorkItemId",
							"$V" + workItemId });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}

		// Names longer than 100 characters are rejected here. An empty name is still accepted,
		// because only null and length are checked.
		if (attributeName == null || attributeName.length() > 100) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.assignWorkItemAttribute",
							WfInvalidParameterException.class.getSimpleName(),
							"Error.InvalidParameter.AttrName", "AttrName",
							"$V" + attributeName });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}

		if (validateSession(sessionId) == false) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.assignWorkItemAttribute",
							WfConnectException.class.getSimpleName(),
							"Error.ConnectException" });
			logger.error(errMsg);
			throw new WfConnectException(errMsg);
		}
		
		try
		{
			WfTxManager.getInstance().associated(sessionId);
			wapiExt.assignWorkItemAttribute(sessionId, workItemId, attributeName,
					value);
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
	
	}
	
	public void changeProcessInstancesState(String sessionId, String procDefId,
			WfFilter procInstFilter, String newState)
			throws WfTransitionNotAllowedException, WfInvalidFilterException,
			WfException {

	}

	/**
	 * Changes the state of activity instances that match the filter, within one process and
	 * activity definition. Both definition ids must be non-empty.
	 */
	public void changeActivityInstancesState(String sessionId,
			String procDefId, String actDefId, WfFilter actInstFilter,
			String newState) throws WfTransitionNotAllowedException,
			WfInvalidFilterException, WfException {
		if (procDefId == null || procDefId.length() <= 0) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.changeActivityInstancesState",
							WfInvalidParameterException.class.getSimpleName(),
							"Error.InvalidParameter.ProcessDefinitionId",
							"Proc_Def_Id", "$V" + procDefId });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}
		if (actDefId == null || actDefId.length() <= 0) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.changeActivityInstancesState",
							WfInvalidParameterException.class.getSimpleName(),
							"Error.InvalidParameter.ActivityDefinitionId",
							"Act_Def_Id", "$V" + actDefId });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}
		// Only null is rejected, so an empty state string reaches the delegate. The instance
		// filter is not checked and may be null.
		if (newState == null) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.changeActivityInstancesState",
							WfInvalidParameterException.class.getSimpleName(),
							"Error.InvalidParameter.NewState", "TargetState",
							"$V" + newState });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}
	
		if (validateSession(sessionId) == false) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.changeActivityInstancesState",
							WfConnectException.class.getSimpleName(),
							"Error.ConnectException" });
			logger.error(errMsg);
			throw new WfConnectException(errMsg);
		}

		try
		{
			WfTxManager.getInstance().associated(sessionId);
			this.wapiExt.changeActivityInstancesState(sessionId, procDefId,
					actDefId, actInstFilter, newState);
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
	}

	public void terminateProcessInstances(String sessionId, String procDefId,
			WfFilter procInstFilter) throws WfInvalidFilterException,
			WfException {

	}

	public void assignProcessInstancesAttribute(String sessionId,
			String procDefId, WfFilter prootProcInstFilter,
			String attributeName, Object value)
			throws WfInvalidParameterException, WfAttributeAssignExcepton,
			WfException {

	}

	public void assignActivityInstancesAttribute(String sessionId,
			String procDefId, String actDefId, WfFilter actInstFilter,
			String attributeName, Object value)
			throws WfInvalidParameterException, WfInvalidAttributeException,
			WfInvalidFilterException, WfAttributeAssignExcepton, WfException {

	}

	public void abortProcessInstances(String sessionId, String procDefId,
			WfFilter procInstFilter) throws WfInvalidFilterException,
			WfException {

	}
	
	/**
	 * Aborts a single process instance identified by a non-empty id, inside a transaction marked
	 * successful only on normal return.
	 */
	public void abortProcessInstance(String sessionId,String procInstId)
			throws WfException {
		if (procInstId == null || procInstId.length() <= 0) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.abortProcessInstance",
							WfInvalidParameterException.class.getSimpleName(),
							"Error.InvalidParameter.ProcessInstanceId",
							"Proc_Inst_Id", "$V" + procInstId });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}

		if (validateSession(sessionId) == false) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.abortProcessInstance",
							WfConnectException.class.getSimpleName(),
							"Error.ConnectException" });
			logger.error(errMsg);
			throw new WfConnectException(errMsg);
		}

		try
		{
			WfTxManager.getInstance().associated(sessionId);
			wapiExt.abortProcessInstance(sessionId, procInstId);
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
	}

	
	/**
	 * The application instance id and parameters are not checked here and go to the delegate as
	 * given. Only the session is validated.
	 */
	public void invokeApplication(String sessionId, String appInstId, Object[] appParams) throws WfException {
		if (validateSession(sessionId) == false) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.abortProcessInstance",
							WfConnectException.class.getSimpleName(),
							"Error.ConnectException" });
			logger.error(errMsg);
			throw new WfConnectException(errMsg);
		}
		
		try
		{
			WfTxManager.getInstance().associated(sessionId);
			this.wapiExt.invokeApplication(sessionId, appInstId, appParams);
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}

	}

	/**
	 * Returns the delegate's code. If the delegate throws, the exception propagates, so the
	 * initial 0 is never returned.
	 */
	public int invokeApplication(String sessionId, String appInstId) throws WfException {

		if (validateSession(sessionId) == false) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.abortProcessInstance",
							WfConnectException.class.getSimpleName(),
							"Error.ConnectException" });
			logger.error(errMsg);
			throw new WfConnectException(errMsg);
		}
		
		int retCode=0; 
		 
		try
		{
			WfTxManager.getInstance().associated(sessionId);
			// Success is marked after the code is returned, so any return value counts as a
			// successful transaction.
			retCode = this.wapiExt.invokeApplication(sessionId, appInstId);
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		
		return retCode;
	}
	
	public WfAttribute[] requestAppStatus(String sessionId, int ToolAgentHandle, String appInstId, int[] StatusVariables)
			throws WfException {
		return null;
	}

	public void terminateApp(String sessionId, int ToolAgentHandle, String appInstId) throws WfException {

	}
	
	/**
	 * Fetches one application instance by a non-empty id. This is read only, so success is never
	 * marked.
	 */
	public WfApplicationInstance getApplicationInstance(String sessionId, String appInstId) throws WfNoMoreApplicationInsatnceException,
			WfException {
		if (appInstId == null || appInstId.length() <= 0) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.getApplicationInstance",
							WfInvalidParameterException.class.getSimpleName(),
							"Error.InvalidParameter.ApplicationInstanceId",
							"ApplicationId", "$V" + appInstId });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}

		if (validateSession(sessionId) == false) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.getApplicationInstance",
							WfConnectException.class.getSimpleName(),
							"Error.ConnectException" });
			logger.error(errMsg);
			throw new WfConnectException(errMsg);
		}
		
		try
		{
			WfTxManager.getInstance().associated(sessionId);
			return this.wapiExt.getApplicationInstance(sessionId, appInstId);
		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
	}
	
	/**
	 * Requires a non-empty work item id. includeInvoked is passed through unchanged.
	 */
	public List listApplicationInstances(String sessionId, String wrokItemId,boolean includeInvoked) throws WfException {
		if (wrokItemId == null || wrokItemId.length() <= 0) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.listApplicationInstances[1]",
							WfInvalidParameterException.class.getSimpleName(),
							"Error.InvalidParameter.WorkItemId", "WorkItemId",
							"$V" + wrokItemId });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}

		if (validateSession(sessionId) == false) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.listApplicationInstances[1]",
							WfConnectException.class.getSimpleName(),
							"Error.ConnectException" });
			logger.error(errMsg);
			throw new WfConnectException(errMsg);
		}
		
		List appInstList;
		try
		{
			WfTxManager.getInstance().associated(sessionId);
			appInstList = this.wapiExt.listApplicationInstances(sessionId, wrokItemId, includeInvoked);
		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		 
		return appInstList;
	}

	/**
	 * Checks a session id and reports whether it is usable. A null or empty id throws
	 * WfInvalidParameterException, and an id with no live session throws WfConnectException. It
	 * returns false only when the session exists but holds no "CONNECTINFO" entry. So the false
	 * branch in each caller covers only that last case.
	 */
	public boolean validateSession(String sId) throws WfInvalidParameterException {
		if (sId == null || sId.length() <= 0) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.validateSession",
							WfInvalidParameterException.class.getSimpleName(),
							"Error.InvalidParameter.SessionId", "SessionId",
							"$V" + sId });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}
		// Passing false looks the session up without creating one, so an unknown id reaches the
		// null check below.
		Session currentSession = SessionManager.getSession(sId, false);
		if (currentSession == null) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.validateSession",
							WfConnectException.class.getSimpleName(),
							"Error.Connect.SessionId", "SessionId", "$V" + sId });
			logger.error(errMsg);
			throw new WfConnectException(errMsg);
		}
		// Only presence matters here; the connect info object itself is not inspected.
		WfConnectInfo cif = (WfConnectInfo)currentSession.get("CONNECTINFO");
		if(cif==null) return false;
		return true;
	}
	
	/**
	 * Loads a process definition by a non-empty model id. Whatever the delegate returns, including
	 * null, is passed back unchanged.
	 */
	public WfProcessDefinition getProcessDefinition(String sessionId, String procModelId) throws WfException{
		if (procModelId == null || procModelId.length() <= 0) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.getProcessDefinition",
							WfInvalidParameterException.class.getSimpleName(),
							"Error.InvalidParameter.procModelId", "Proc_Model_Id",
							"$V" + procModelId });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}
		if (validateSession(sessionId) == false) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.getProcessDefinition",
							WfConnectException.class.getSimpleName(),
							"Error.ConnectException" });
			logger.error(errMsg);
			throw new WfConnectException(errMsg);
		}
		
		WfProcessDefinition wfProcessDefinition=null;
		try
		{
			WfTxManager.getInstance().associated(sessionId);
			wfProcessDefinition = this.wapiExt.getProcessDefinition(sessionId, procModelId);
		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		
		 
		
		return wfProcessDefinition;
	}
	
	/**
	 * Loads an activity definition. Both the model id and the activity definition id must be
	 * non-empty.
	 */
	public WfActivityDefinition getActivityDefinition(String sessionId, String procModelId, String actDefId) throws WfException{
		if (procModelId == null || procModelId.length() <= 0) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.getTransitionDefinition[1]",
							WfInvalidParameterException.class.getSimpleName(),
							"Error.InvalidParameter.procModelId", "Proc_Model_Id",
							"$V" + procModelId });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}
		if (actDefId == null || actDefId.length() <= 0) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.getActivityDefinition",
							WfInvalidParameterException.class.getSimpleName(),
							"Error.InvalidParameter.ActivityDefinitionId", "Act_Def_Id",
							"$V" + actDefId });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}
		if (validateSession(sessionId) == false) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.getActivityDefinition",
							WfConnectException.class.getSimpleName(),
							"Error.ConnectException" });
			logger.error(errMsg);
			throw new WfConnectException(errMsg);
		}
		
		
		WfActivityDefinition wfActivtiyDefinition =null;
		
		try
		{
			WfTxManager.getInstance().associated(sessionId);
			wfActivtiyDefinition = this.wapiExt.getActivityDefinition(sessionId, procModelId, actDefId);
		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		
		 
		
		return wfActivtiyDefinition;
	}
	
	/**
	 * This method declares no throws clause yet throws WfInvalidParameterException and
	 * WfConnectException, so both must be unchecked exceptions for this to compile.
	 */
	public WfTransitionDefinition getTransitionDefinition(String sessionId, String procModelId, String transDefId) {
		if (procModelId == null || procModelId.length() <= 0) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.getTransitionDefinition[1]",
							WfInvalidParameterException.class.getSimpleName(),
							"Error.InvalidParameter.procModelId", "Proc_Model_Id",
							"$V" + procModelId });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}
		if (transDefId == null || transDefId.length() <= 0) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.getTransitionDefinition[1]",
							WfInvalidParameterException.class.getSimpleName(),
							"Error.InvalidParameter.transDefId", "TransDefId",
							"$V" + transDefId });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}
		if (validateSession(sessionId) == false) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.getTransitionDefinition[1]",
							WfConnectException.class.getSimpleName(),
							"Error.ConnectException" });
			logger.error(errMsg);
			throw new WfConnectException(errMsg);
		}
		
		
		WfTransitionDefinition wfTransitionDefinition =null;
		
		try
		{
			WfTxManager.getInstance().associated(sessionId);
			// The delegate's result is returned as is; no null check is made here.
			wfTransitionDefinition = this.wapiExt.getTransitionDefinition(sessionId, procModelId, transDefId);
		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}

		return wfTransitionDefinition;
	}
	
	/**
	 * Looks up a transition by its endpoint nodes instead of by its own id. The model id and both
	 * node ids must be non-empty.
	 */
	public WfTransitionDefinition getTransitionDefinition(String sessionId, String procModelId, String fromNodeId, String toNodeId) {
		if (procModelId == null || procModelId.length() <= 0) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.getTransitionDefinition[2]",
							WfInvalidParameterException.class.getSimpleName(),
							"Error.InvalidParameter.procModelId", "Proc_Model_Id",
							"$V" + procModelId });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}
		
		if (fromNodeId == null || fromNodeId.length() <= 0) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.getTransitionDefinition[2]",
							WfInvalidParameterException.class.getSimpleName(),
							"Error.InvalidParameter.fromNodeId", "FromNodeId",
							"$V" + fromNodeId });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}
		
		if (toNodeId == null || toNodeId.length() <= 0) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.getTransitionDefinition[2]",
							WfInvalidParameterException.class.getSimpleName(),
							"Error.InvalidParameter.toNodeId", "ToNodeId",
							"$V" + toNodeId });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}
		if (validateSession(sessionId) == false) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.getTransitionDefinition[2]",
							WfConnectException.class.getSimpleName(),
							"Error.ConnectException" });
			logger.error(errMsg);
			throw new WfConnectException(errMsg);
		}
		
		WfTransitionDefinition wfTransitionDefinition =null;
		try
		{
			WfTxManager.getInstance().associated(sessionId);
			wfTransitionDefinition = this.wapiExt.getTransitionDefinition(sessionId, procModelId, fromNodeId, toNodeId);
		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}

		return wfTransitionDefinition;
	}
	
}
