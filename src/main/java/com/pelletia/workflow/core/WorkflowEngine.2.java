package com.pelletia.workflow.core;
import com.pelletia.workflow.api.WfActivityInstance;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfProcessInstance;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.exception.WfApplicationInstancesUncompletedException;
import com.pelletia.workflow.api.exception.WfAttributeAssignExcepton;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidFilterException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.exception.WfNoMoreActivityInstanceException;
import com.pelletia.workflow.api.exception.WfNoMoreAttributeException;
import com.pelletia.workflow.api.exception.WfNoMoreProcessInstanceException;
import com.pelletia.workflow.api.exception.WfNoMoreWorkItemException;
import com.pelletia.workflow.api.exception.WfTransitionNotAllowedException;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.transaction.WfTxManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each public method follows the same order: check the ID and name arguments, then the session,
 * then bind the session to a transaction, call wapiExt, and unbind in finally. Any check that
 * fails throws before a transaction is bound, so no unbind is needed on those paths.
 */
public class WorkflowEngine extends WAPIDecorator {
	/**
	 * One static logger serves all instances. It builds the localized error text as well as
	 * logging it.
	 */
	private static Logger logger = Logger.getLogger("com.pelletia.workflow.core.WorkflowEngine");
	
	public Map listProcessInstanceAttributes(
			String sessionId, 
			String procInstId,
			WfFilter filter) 
			throws WfInvalidFilterException, WfException {
		// A null or empty instance ID is rejected before the session is looked at. A bad ID
		// therefore raises WfInvalidParameterException even when the session is also invalid.
		if (null == procInstId || procInstId.length() <= 0 ) {
			String exceptionMsg = logger.generateLocaleString(new String[]{
				"WorkflowEngine.listProcessInstanceAttributes",
				"WfInvalidParameterException",
				"Error.InvalidParameter.ProcessInstanceId",
				"Proc_Inst_Id",
				"$V"+procInstId});
			logger.error(exceptionMsg);
			throw new WfInvalidParameterException(exceptionMsg);
		}
		//检查session是否有效
		if (!this.validateSession(sessionId)) {
			String exceptionMsg = logger.generateLocaleString(new String[]{
				"WorkflowEngine.listProcessInstanceAttributes",
				"WfConnectException",
				"Error.ConnectException"});
			logger.error(exceptionMsg);
			throw new WfConnectException(exceptionMsg);
		}
		
		Map map = null;
		try{
			// The filter's parse result is stored on the session before wapiExt runs, presumably
			// so the lower layer can read it from there. A null filter stores null, which replaces
			// whatever an earlier call left. This call sits inside the try, so the finally unbind
			// still runs if it throws, even though associated has not run yet.
			this.setCurrentParseResultSetToSession(sessionId, (null == filter)?null:filter.getParseResultSet());
			WfTxManager.getInstance().associated(sessionId);
			map = wapiExt.listProcessInstanceAttributes(sessionId, procInstId, filter);
		}finally{
			// Unbinding in finally keeps the session from staying tied to a transaction after
			// wapiExt throws. This method never calls setTransactionSuccess, so the unbind does so
			// without the success mark.
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return map;
	}

	/**
	 * This is a read. It binds the transaction but never marks success.
	 */
	public Object getProcessInstanceAttributeValue(
			String sessionId,
			String procInstId,
			String attrName) 
			throws WfInvalidParameterException, WfNoMoreAttributeException, WfException {
		if (null == procInstId || procInstId.length() <= 0) {
			String exceptionMsg = logger.generateLocaleString(new String[]{
				"WorkflowEngine.getProcessInstanceAttributeValue",
				"WfInvalidParameterException",
				"Error.InvalidParameter.ProcessInstanceId",
				"Proc_Inst_Id",
				"$V"+procInstId});
			logger.error(exceptionMsg);
			throw new WfInvalidParameterException(exceptionMsg);
		}
		if (attrName == null || attrName.length() <= 0) {
			String exceptionMsg = logger.generateLocaleString(new String[]{
				"WorkflowEngine.getProcessInstanceAttributeValue",
				"WfInvalidParameterException",
				"Error.InvalidParameter.AttrName",
				"AttrName",
				"$V"+attrName});
			logger.error(exceptionMsg);
			throw new WfInvalidParameterException(exceptionMsg);
		}
		//检查session是否有效
		if (!this.validateSession(sessionId)) {
			String exceptionMsg = logger.generateLocaleString(new String[]{
				"WorkflowEngine.getProcessInstanceAttributeValue",
				"WfConnectException",
				"Error.ConnectException"});
			logger.error(exceptionMsg);
			throw new WfConnectException(exceptionMsg);
		}
		
		Object obj = null;
		try{
			WfTxManager.getInstance().associated(sessionId);
			obj = wapiExt.getProcessInstanceAttributeValue(sessionId, procInstId, attrName);
		}finally{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return obj;
	}
	
	/**
	 * Writes one process-instance attribute inside a transaction that is marked successful only if
	 * wapiExt returns normally.
	 */
	public void assignProcessInstanceAttribute(
			String sessionId, 
			String procInstId,
			String attrName, 
			Object attrValue) 
			throws WfInvalidParameterException, WfAttributeAssignExcepton, WfAttributeAssignExcepton, WfException {
		//验证参数的合法性
		if (null == procInstId || procInstId.length() <= 0) {
			String exceptionMsg = logger.generateLocaleString(new String[]{
				"WorkflowEngine.assignProcessInstanceAttribute",
				"WfInvalidParameterException",
				"Error.InvalidParameter.ProcessInstanceId",
				"Proc_Inst_Id",
				"$V"+procInstId});
			logger.error(exceptionMsg);
			throw new WfInvalidParameterException(exceptionMsg);
		}
		// The name must be 1 to 100 characters here. A 101-character name is rejected before the
		// session is checked. The activity-side assign allows up to 200 and accepts an empty name.
		if (attrName == null || attrName.length() <= 0 || attrName.length() > 100) {
			String exceptionMsg = logger.generateLocaleString(new String[]{
				"WorkflowEngine.assignProcessInstanceAttribute",
				"WfInvalidParameterException",
				"Error.InvalidParameter.AttrName",
				"AttrName",
				"$V"+attrName});
			logger.error(exceptionMsg);
			throw new WfInvalidParameterException(exceptionMsg);
		}
		//检查session是否有效
		if (!this.validateSession(sessionId)) {
			String exceptionMsg = logger.generateLocaleString(new String[]{
				"WorkflowEngine.assignProcessInstanceAttribute",
				"WfConnectException",
				"Error.ConnectException"});
			logger.error(exceptionMsg);
			throw new WfConnectException(exceptionMsg);
		}
		
		try{
			WfTxManager.getInstance().associated(sessionId);
			wapiExt.assignProcessInstanceAttribute(sessionId, procInstId, attrName, attrValue);
			// The success mark comes only after the assignment returns. If wapiExt throws,
			// disAssociated runs without the mark.
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		}finally{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
	}

	/**
	 * The activity ID and newState must both be non-empty. Whether the transition itself is
	 * allowed is left to wapiExt.
	 */
	public void changeActivityInstanceState(
			String sessionId, 
			String actInstId,
			String newState) 
			throws WfTransitionNotAllowedException, WfException {
		//验证参数的合法性
		if (null == actInstId || actInstId.length() <= 0) {
			String exceptionMsg = logger.generateLocaleString(new String[]{
				"WorkflowEngine.changeActivityInstanceState",
				"WfInvalidParameterException",
				"Error.InvalidParameter.ActivityInstanceId",
				"Act_Inst_Id",
				"$V"+actInstId});
			logger.error(exceptionMsg);
			throw new WfInvalidParameterException(exceptionMsg);
		}
		if (newState == null || newState.length() <= 0) {
			String exceptionMsg = logger.generateLocaleString(new String[]{
				"WorkflowEngine.changeActivityInstanceState",
				"WfInvalidParameterException",
				"Error.InvalidParameter.NewState",
				"Act_Inst_State",
				"$V"+newState});
			logger.error(exceptionMsg);
			throw new WfInvalidParameterException(exceptionMsg);
		}
		//检查session是否有效
		if (!this.validateSession(sessionId)) {
			String exceptionMsg = logger.generateLocaleString(new String[]{
				"WorkflowEngine.changeActivityInstanceState",
				"WfConnectException",
				"Error.ConnectException"});
			logger.error(exceptionMsg);
			throw new WfConnectException(exceptionMsg);
		}
		
		try{
			WfTxManager.getInstance().associated(sessionId);
			wapiExt.changeActivityInstanceState(sessionId, actInstId, newState);
			// The success mark is set only after the state change returns without an exception.
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		}finally{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
	}
	
	/**
	 * Works like listProcessInstanceAttributes, but for an activity instance: the filter's parse
	 * result goes to the session first.
	 */
	public Map listActivityInstanceAttributes(
			String sessionId, 
			String actInstId,
			WfFilter filter) 
			throws WfInvalidFilterException, WfException {
		//验证参数的合法性
		if (null == actInstId || actInstId.length() <= 0) {
			String exceptionMsg = logger.generateLocaleString(new String[]{
				"WorkflowEngine.listActivityInstanceAttributes",
				"WfInvalidParameterException",
				"Error.InvalidParameter.ActivityInstanceId",
				"Act_Inst_Id",
				"$V"+actInstId});
			logger.error(exceptionMsg);
			throw new WfInvalidParameterException(exceptionMsg);
		}
		//检查session是否有效
		if (!this.validateSession(sessionId)) {
			String exceptionMsg = logger.generateLocaleString(new String[]{
				"WorkflowEngine.listActivityInstanceAttributes",
				"WfConnectException",
				"Error.ConnectException"});
			logger.error(exceptionMsg);
			throw new WfConnectException(exceptionMsg);
		}
				
		Map map = null;
		try{
			this.setCurrentParseResultSetToSession(sessionId, (null == filter)?null:filter.getParseResultSet());
			WfTxManager.getInstance().associated(sessionId);
			map = wapiExt.listActivityInstanceAttributes(sessionId, actInstId, filter);
		}finally{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return map;
	}

	/**
	 * This is a read without a success mark. Only a null attrName is rejected.
	 */
	public Object getActivityInstanceAttributeValue(
			String sessionId,
			String actInstId,
			String attrName) 
			throws WfInvalidParameterException, WfNoMoreAttributeException, WfException {
		//验证参数的合法性
		if (null == actInstId || actInstId.length() <= 0) {
			String exceptionMsg = logger.generateLocaleString(new String[]{
				"WorkflowEngine.getActivityInstanceAttributeValue",
				"WfInvalidParameterException",
				"Error.InvalidParameter.ActivityInstanceId",
				"Act_Inst_Id",
				"$V"+actInstId});
			logger.error(exceptionMsg);
			throw new WfInvalidParameterException(exceptionMsg);
		}
		// Only null is rejected here. An empty name passes, unlike
		// getProcessInstanceAttributeValue, which also rejects length 0.
		if (attrName == null) {
			String exceptionMsg = logger.generateLocaleString(new String[]{
				"WorkflowEngine.getActivityInstanceAttributeValue",
				"WfInvalidParameterException",
				"Error.InvalidParameter.AttrName",
				"AttrName",
				"$V"+attrName});
			logger.error(exceptionMsg);
			throw new WfInvalidParameterException(exceptionMsg);
		}
		//检查session是否有效
		if (!this.validateSession(sessionId)) {
			String exceptionMsg = logger.generateLocaleString(new String[]{
				"WorkflowEngine.getActivityInstanceAttributeValue",
				"WfConnectException",
				"Error.ConnectException"});
			logger.error(exceptionMsg);
			throw new WfConnectException(exceptionMsg);
		}
		
		Object obj = null;
		try{
			WfTxManager.getInstance().associated(sessionId);
			obj = wapiExt.getActivityInstanceAttributeValue(sessionId, actInstId, attrName);
		}finally{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return obj;
	}

	/**
	 * Writes one activity-instance attribute. Success is marked only after wapiExt returns.
	 */
	public void assignActivityInstanceAttribute(
			String sessionId, 
			String actInstId,
			String attrName, 
			Object attrValue) 
			throws WfInvalidParameterException, WfAttributeAssignExcepton, WfException {
		//验证参数的合法性
		if (null == actInstId || actInstId.length() <= 0) {
			String exceptionMsg = logger.generateLocaleString(new String[]{
				"WorkflowEngine.assignActivityInstanceAttribute",
				"WfInvalidParameterException",
				"Error.InvalidParameter.ActivityInstanceId",
				"Act_Inst_Id",
				"$V"+actInstId});
			logger.error(exceptionMsg);
			throw new WfInvalidParameterException(exceptionMsg);
		}
		// Only null and names longer than 200 characters are rejected. An empty string passes on
		// to wapiExt.
		if (attrName == null || attrName.length() > 200) {
			String exceptionMsg = logger.generateLocaleString(new String[]{
				"WorkflowEngine.assignActivityInstanceAttribute",
				"WfInvalidParameterException",
				"Error.InvalidParameter.AttrName",
				"AttrName",
				"$V"+attrName});
			logger.error(exceptionMsg);
			throw new WfInvalidParameterException(exceptionMsg);
		}
		//检查session是否有效
		if (!this.validateSession(sessionId)) {
			String exceptionMsg = logger.generateLocaleString(new String[]{
				"WorkflowEngine.assignActivityInstanceAttribute",
				"WfConnectException",
				"Error.ConnectException"});
			logger.error(exceptionMsg);
			throw new WfConnectException(exceptionMsg);
		}
		
		try{
			WfTxManager.getInstance().associated(sessionId);
			wapiExt.assignActivityInstanceAttribute(sessionId, actInstId, attrName, attrValue);
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		}finally{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
	}

	/**
	 * Has no ID argument, so the session is the only thing checked. A null filter is passed on to
	 * wapiExt as null.
	 */
	public List listProcessInstances(
			String sessionId,
			WfFilter filter) 
			throws WfInvalidFilterException, WfException {
		//检查session是否有效
		if (!this.validateSession(sessionId)) {
			String exceptionMsg = logger.generateLocaleString(new String[]{
				"WorkflowEngine.listProcessInstances",
				"WfConnectException",
				"Error.ConnectException"});
			logger.error(exceptionMsg);
			throw new WfConnectException(exceptionMsg);
		}
		
		List result = null;
		try{
			this.setCurrentParseResultSetToSession(sessionId, (null == filter)?null:filter.getParseResultSet());
			WfTxManager.getInstance().associated(sessionId);
			result = wapiExt.listProcessInstances(sessionId, filter);
		}finally{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return result;
	}

	/**
	 * This is a read. If wapiExt throws, no instance is returned and the transaction is still
	 * unbound.
	 */
	public WfProcessInstance getProcessInstance(
			String sessionId, 
			String procInstId) 
			throws WfInvalidParameterException, WfNoMoreProcessInstanceException, WfException {
		//验证参数的合法性
		if (null == procInstId || procInstId.length() <= 0) {
			String exceptionMsg = logger.generateLocaleString(new String[]{
				"WorkflowEngine.getProcessInstance",
				"WfInvalidParameterException",
				"Error.InvalidParameter.ProcessInstanceId",
				"Proc_Inst_Id",
				"$V"+procInstId});
			logger.error(exceptionMsg);
			throw new WfInvalidParameterException(exceptionMsg);
		}
		//检查session是否有效
		if (!this.validateSession(sessionId)) {
			String exceptionMsg = logger.generateLocaleString(new String[]{
				"WorkflowEngine.getProcessInstance",
				"WfConnectException",
				"Error.ConnectException"});
			logger.error(exceptionMsg);
			throw new WfConnectException(exceptionMsg);
		}
		WfProcessInstance pi = null;
		try{
			WfTxManager.getInstance().associated(sessionId);
			pi = wapiExt.getProcessInstance(sessionId, procInstId);
		}finally{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return pi;
	}
	
	/**
	 * Has the same checks and transaction handling as getProcessInstance, but delegates to
	 * getWHProcessInstance.
	 */
	public WfProcessInstance getWHProcessInstance(
			String sessionId, 
			String procInstId) 
			throws WfInvalidParameterException, WfNoMoreProcessInstanceException, WfException {
		//验证参数的合法性
		if (null == procInstId || procInstId.length() <= 0) {
			String exceptionMsg = logger.generateLocaleString(new String[]{
				"WorkflowEngine.getWHProcessInstance",
				"WfInvalidParameterException",
				"Error.InvalidParameter.ProcessInstanceId",
				"Proc_Inst_Id",
				"$V"+procInstId});
			logger.error(exceptionMsg);
			throw new WfInvalidParameterException(exceptionMsg);
		}
		//检查session是否有效
		if (!this.validateSession(sessionId)) {
			String exceptionMsg = logger.generateLocaleString(new String[]{
				"WorkflowEngine.getWHProcessInstance",
				"WfConnectException",
				"Error.ConnectException"});
			logger.error(exceptionMsg);
			throw new WfConnectException(exceptionMsg);
		}
		WfProcessInstance pi = null;
		try{
			WfTxManager.getInstance().associated(sessionId);
			pi = wapiExt.getWHProcessInstance(sessionId, procInstId);
		}finally{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return pi;
	}
	
	/**
	 * Only the session is validated. The filter's parse result is stored before wapiExt is called.
	 */
	public List listActivityInstances(
			String sessionId,
			WfFilter filter) 
			throws WfInvalidFilterException, WfException {
		//检查session是否有效
		if (!this.validateSession(sessionId)) {
			String exceptionMsg = logger.generateLocaleString(new String[]{
				"WorkflowEngine.listActivityInstances",
				"WfConnectException",
				"Error.ConnectException"});
			logger.error(exceptionMsg);
			throw new WfConnectException(exceptionMsg);
		}
		List result = null;
		try{
			this.setCurrentParseResultSetToSession(sessionId, (null == filter)?null:filter.getParseResultSet());
			WfTxManager.getInstance().associated(sessionId);
			result = wapiExt.listActivityInstances(sessionId, filter);
		}finally{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return result;
	}

	/**
	 * A read by activity ID. The ID must be non-empty before the session is checked.
	 */
	public WfActivityInstance getActivityInstance(
			String sessionId, 
			String actInstId) 
			throws WfInvalidParameterException, WfNoMoreActivityInstanceException, WfException {
		//验证参数的合法性
		if (null == actInstId || actInstId.length() <= 0) {
			String exceptionMsg = logger.generateLocaleString(new String[]{
				"WorkflowEngine.getActivityInstance",
				"WfInvalidParameterException",
				"Error.InvalidParameter.ActivityInstanceId",
				"Act_Inst_Id",
				"$V"+actInstId});
			logger.error(exceptionMsg);
			throw new WfInvalidParameterException(exceptionMsg);
		}
		//检查session是否有效
		if (!this.validateSession(sessionId)) {
			String exceptionMsg = logger.generateLocaleString(new String[]{
				"WorkflowEngine.getActivityInstance",
				"WfConnectException",
				"Error.ConnectException"});
			logger.error(exceptionMsg);
			throw new WfConnectException(exceptionMsg);
		}
		WfActivityInstance ai = null;
		try{
			WfTxManager.getInstance().associated(sessionId);
			ai = wapiExt.getActivityInstance(sessionId, actInstId);
		}finally{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return ai;
	}

	/**
	 * Only the session is validated. The filter's parse result is stored on the session before the
	 * transaction is bound.
	 */
	public List listWorkItems(String sessionId, WfFilter filter)
			throws WfInvalidFilterException, WfException {
		//检查session是否有效
		if (!this.validateSession(sessionId)) {
			String exceptionMsg = logger.generateLocaleString(new String[]{
				"WorkflowEngine.listWorkItems",
				"WfConnectException",
				"Error.ConnectException"});
			logger.error(exceptionMsg);
			throw new WfConnectException(exceptionMsg);
		}
		List result = null;
		try{
			this.setCurrentParseResultSetToSession(sessionId, (null == filter)?null:filter.getParseResultSet());
			WfTxManager.getInstance().associated(sessionId);
			result = wapiExt.listWorkItems(sessionId, filter);
		}finally{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return result;
	}

	/**
	 * A read by work-item ID. The ID must be non-empty.
	 */
	public WfWorkItem getWorkItem(
			String sessionId, 
			String workItemId)
			throws WfInvalidParameterException, WfNoMoreWorkItemException, WfException {
		//验证参数的合法性
		if (null == workItemId || workItemId.length() <= 0) {
			String exceptionMsg = logger.generateLocaleString(new String[]{
				"WorkflowEngine.getWorkItem",
				"WfInvalidParameterException",
				"Error.InvalidParameter.WorkItemId",
				"WorkItemId",
				"$V"+workItemId});
			logger.error(exceptionMsg);
			throw new WfInvalidParameterException(exceptionMsg);
		}
		//检查session是否有效
		if (!this.validateSession(sessionId)) {
			String exceptionMsg = logger.generateLocaleString(new String[]{
				"WorkflowEngine.getWorkItem",
				"WfConnectException",
				"Error.ConnectException"});
			logger.error(exceptionMsg);
			throw new WfConnectException(exceptionMsg);
		}
		WfWorkItem wi = null;
		try{
			WfTxManager.getInstance().associated(sessionId);
			wi = wapiExt.getWorkItem(sessionId, workItemId);
		}finally{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return wi;
	}

	/**
	 * Only workItemId is checked here. procInstId goes to wapiExt as given.
	 */
	public List completeWorkItem(
			String sessionId, 
			String procInstId,
			String workItemId)
			throws WfTransitionNotAllowedException, WfApplicationInstancesUncompletedException, WfException {
		//验证参数的合法性
		if (null == workItemId || workItemId.length() <= 0) {
			String exceptionMsg = logger.generateLocaleString(new String[]{
				"WorkflowEngine.completeWorkItem",
				"WfInvalidParameterException",
				"Error.InvalidParameter.WorkItemId",
				"WorkItemId",
				"$V"+workItemId});
			logger.error(exceptionMsg);
			throw new WfInvalidParameterException(exceptionMsg);
		}
		//检查session是否有效
		if (!this.validateSession(sessionId)) {
			String exceptionMsg = logger.generateLocaleString(new String[]{
				"WorkflowEngine.completeWorkItem",
				"WfConnectException",
				"Error.ConnectException"});
			logger.error(exceptionMsg);
			throw new WfConnectException(exceptionMsg);
		}

		// The empty list is replaced by whatever wapiExt returns. If wapiExt throws, the method
		// exits without returning it.
		List result = new ArrayList();
		try{
			WfTxManager.getInstance().associated(sessionId);
			result = wapiExt.completeWorkItem(sessionId, procInstId, workItemId);
			// The success mark is set only after completion returns, so a failed completion is
			// unbound without it.
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		}finally{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return result;
	}
	
	/**
	 * Only workItemId and the session are checked here. newState goes to wapiExt as given.
	 */
	public void changeWorkItemState(
			String sessionId, 
			String workItemId,
			String newState)
			throws WfTransitionNotAllowedException, WfException {
		//验证参数的合法性
		if (null == workItemId || workItemId.length() <= 0) {
			String exceptionMsg = logger.generateLocaleString(new String[]{
				"WorkflowEngine.changeWorkItemState",
				"WfInvalidParameterException",
				"Error.InvalidParameter.WorkItemId",
				"WorkItemId",
				"$V"+workItemId});
			logger.error(exceptionMsg);
			throw new WfInvalidParameterException(exceptionMsg);
		}
		//检查session是否有效
		if (!this.validateSession(sessionId)) {
			String exceptionMsg = logger.generateLocaleString(new String[]{
				"WorkflowEngine.changeWorkItemState",
				"WfConnectException",
				"Error.ConnectException"});
			logger.error(exceptionMsg);
			throw new WfConnectException(exceptionMsg);
		}

		try{
			WfTxManager.getInstance().associated(sessionId);
			wapiExt.changeWorkItemState(sessionId, workItemId, newState);
			// The success mark follows a state change that returned normally.
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		}finally{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
	}
	
}
