package com.pelletia.workflow.core;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.calendar.WorkingTimeSpan;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.exception.WfNoMoreDataFieldException;
import com.pelletia.workflow.api.query.ParseResultSet;
import com.pelletia.workflow.api.resources.ResourceProvider;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.transaction.WfTxManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 工作流引擎：工作流引擎统一还是通过统一的wapi接口WAPI接口来提供对外的服务
 */
public class WorkflowEngine extends WAPIDecorator {
	/**
	 * A single static logger is shared by all engine instances. Every error message is built
	 * through generateLocaleString, with the method name as the first element of the array.
	 */
	private static Logger logger = Logger.getLogger("com.pelletia.workflow.core.WorkflowEngine");

	/**
	 * 列出指定环节定义的所有工具列表
	 * 
	 * @param procModelId 流程定义ID
	 * @param actDefId 环节定义ID
	 * @return 工具定义列表
	 * @exception procModelId为null 或长度为0时抛出WfInvalidParameterException异常<br/>
	 *            actDefId为null 或长度为0时抛出WfInvalidParameterException异常
	 */
	public Set listToolDefinitions(String sessionId, String procModelId, String actDefId)
			throws WfException {
		// 检查参数
		if (procModelId == null || procModelId.length() <= 0) {
			// Parameters are checked before the session, so an empty id is reported as a
			// WfInvalidParameterException even when the session is also invalid. Both null and ""
			// are rejected.
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.getToolDefinitions",
					"WfInvalidParameterException", "Error.InvalidParameter.ProcessModelId", "Proc_Model_Id",
					"$V" + procModelId });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}
		if (actDefId == null || actDefId.length() <= 0) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.getToolDefinitions",
					"WfInvalidParameterException", "Error.InvalidParameter.ActivityDefId", "Proc_Model_Id",
					"$V" + procModelId });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}
		// 验证session
		if (!validateSession(sessionId)) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.getToolDefinitions",
					"WfConnectException", "Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}

		Set toolDefinitions = null;
		try {
			// The session is bound to the transaction manager only around the WAPI call and
			// released in finally, so the binding is removed whether the call returns or throws.
			// Read-only calls like this one never call setTransactionSuccess.
			WfTxManager.getInstance().associated(sessionId);
			toolDefinitions = wapiExt.listToolDefinitions(sessionId, procModelId, actDefId);
		} finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return toolDefinitions;
	}

	/**
	 * 获得指定服务对象的工作流资源提供对象。
	 */
	public ResourceProvider getResourceProvider(String sessionId) throws WfException {
		// 验证session
		if (!validateSession(sessionId)) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.getResourceProvider",
					"WfConnectException", "Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}
		return wapiExt.getResourceProvider(sessionId);
	}

	/**
	 * 获得指定数据域对象
	 */
	public WfDataField getWfDataField(String sessionId, String procModelId, String dataFieldId)
			throws WfNoMoreDataFieldException, WfException {

		// 检查参数
		if (procModelId == null || procModelId.length() <= 0) {
			// Both ids must be non-null and non-empty before the session is checked. The data
			// field returned is whatever wapiExt yields, without further checks.
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.getWfDataField",
					"WfInvalidParameterException", "Error.InvalidParameter.procModelId", "Proc_Model_Id",
					"$V" + procModelId });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}
		if (dataFieldId == null || dataFieldId.length() <= 0) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.getWfDataField",
					"WfInvalidParameterException", "Error.InvalidParameter.dataFieldId", "DataFieldID",
					"$V" + dataFieldId });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}

		// 验证session
		if (!validateSession(sessionId)) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.getWfDataField",
					"WfConnectException", "Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}

		WfDataField wfDataField = null;
		try {
			WfTxManager.getInstance().associated(sessionId);
			wfDataField = wapiExt.getWfDataField(sessionId, procModelId, dataFieldId);
		} finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return wfDataField;
	}

	/**
	 * 获得环节实例的直接转发出口转发列表。
	 * 
	 * @param actInstId 环节实例ID
	 * @return 转发点定义集合
	 */
	public Set listOutgoingTransitions(String sessionId, String actInstId)
			throws WfInvalidParameterException, WfException {
		// Only actInstId is validated. Null and empty strings are both rejected before the session
		// check.
		if (actInstId == null || actInstId.length() <= 0) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.listOutgoingTransitions",
					"WfInvalidParameterException", "Error.InvalidParameter.ActivityInstanceId", "Act_Inst_Id",
					"$V" + actInstId });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}

		// 验证session
		if (!validateSession(sessionId)) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.listOutgoingTransitions",
					"WfConnectException", "Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}

		Set outgoingTrans = null;
		try {
			WfTxManager.getInstance().associated(sessionId);
			outgoingTrans = wapiExt.listOutgoingTransitions(sessionId, actInstId);
		} finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return outgoingTrans;

	}

	/**
	 * 获得环节实例的直接转发出口转发列表。
	 * 
	 * @param actInstId 环节实例ID
	 * @param withRouteActivity 是否包含路由环节
	 * @return 转发点定义集合
	 */
	public Set listOutgoingTransitions(String sessionId, String actInstId, boolean withRouteActivity)
			throws WfInvalidParameterException, WfException {
		// This overload applies the same rules as the two-argument version. withRouteActivity is
		// passed through unchanged.
		if (actInstId == null || actInstId.length() <= 0) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.listOutgoingTransitions",
					"WfInvalidParameterException", "Error.InvalidParameter.ActivityInstanceId", "Act_Inst_Id",
					"$V" + actInstId });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}
		// 验证session
		if (!validateSession(sessionId)) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.listOutgoingTransitions",
					"WfConnectException", "Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}

		Set outgoingTrans = null;
		try {
			WfTxManager.getInstance().associated(sessionId);
			outgoingTrans = wapiExt.listOutgoingTransitions(sessionId, actInstId, withRouteActivity);
		} finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return outgoingTrans;

	}

	/**
	 * Beginning a transaction requires a valid session. The actual transaction handling belongs to
	 * WfTxManager, keyed by sessionId.
	 */
	public void beginTransaction(String sessionId) {
		// 验证session
		if (!validateSession(sessionId)) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.beginTransaction",
					"WfConnectException", "Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}

		WfTxManager.getInstance().beginTransaction(sessionId);
	}

	/**
	 * Commit uses the same session check as begin, so an expired session cannot commit. That is
	 * reported as a WfConnectException.
	 */
	public void commitTransaction(String sessionId) {
		// 验证session
		if (!validateSession(sessionId)) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.commitTransaction",
					"WfConnectException", "Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}

		WfTxManager.getInstance().commitTransaction(sessionId);
	}

	/**
	 * Rollback is refused for an invalid session in the same way as commit.
	 */
	public void rollBackTransaction(String sessionId) {
		// 验证session
		if (!validateSession(sessionId)) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.rollBackTransaction",
					"WfConnectException", "Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}

		WfTxManager.getInstance().rollBackTransaction(sessionId);
	}

	/**
	 * 获得在指定环节定义参与者类型且符合条件的所有参与者。
	 * 
	 * @param procInstId 流程实例ID
	 * @param instCode 引用编码
	 * @param context 上下文
	 * @param actDefId 环节定义ID
	 * @exception procInstId为null 或长度为0时抛出WfInvalidParameterException异常<br/>
	 *            actDefId为null 或长度为0时抛出WfInvalidParameterException异常
	 */
	public List getActivityMatchPaticipants(String sessionId, String procInstId, String instCode, Map context,
			String actDefId) throws WfException {
		// 检查参数
		if (procInstId == null || procInstId.length() <= 0) {
			// Parameters are validated before the session. instCode and context are not checked
			// and may be null when passed on.
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.getActivityMatchPaticipants",
					"WfInvalidParameterException", "Error.InvalidParameter.ProcessInstanceId", "Proc_Inst_Id",
					"$V" + procInstId });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}
		if (actDefId == null || actDefId.length() <= 0) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.getActivityMatchPaticipants",
					"WfInvalidParameterException", "Error.InvalidParameter.ActivityDefinitionId", "Act_Def_Id",
					"$V" + actDefId });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}

		// 验证session
		if (!validateSession(sessionId)) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.getActivityMatchPaticipants",
					"WfConnectException", "Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}

		List prs = null;
		try {
			WfTxManager.getInstance().associated(sessionId);
			prs = this.wapiExt.getActivityMatchPaticipants(sessionId, procInstId, instCode, context, actDefId);
		} finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return prs;
	}

	/**
	 * 获得在指定环节定义参与者组类型且符合条件的所有参与者。
	 * 
	 * @param procInstId 流程实例ID
	 * @param instCode 引用编码
	 * @param context 上下文
	 * @param actDefId 环节定义ID
	 * @exception procInstId为null 或长度为0时抛出WfInvalidParameterException异常<br/>
	 *            actDefId为null 或长度为0时抛出WfInvalidParameterException异常
	 */
	public Map getActivityMatchGroupPaticipants(String sessionId, String procInstId, String instCode, Map context,
			String actDefId) throws WfException {
		// 检查参数
		if (procInstId == null || procInstId.length() <= 0) {
			// The same checks as getActivityMatchPaticipants apply, but the result here is a Map
			// rather than a List.
			String message = logger.generateLocaleString(
					new String[] { "WorkflowEngine.getActivityMatchGroupPaticipants", "WfInvalidParameterException",
							"Error.InvalidParameter.ProcessInstanceId", "Proc_Inst_Id", "$V" + procInstId });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}
		if (actDefId == null || actDefId.length() <= 0) {
			String message = logger.generateLocaleString(
					new String[] { "WorkflowEngine.getActivityMatchGroupPaticipants", "WfInvalidParameterException",
							"Error.InvalidParameter.ActivityDefinitionId", "Act_Def_Id", "$V" + actDefId });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}
		// 验证session
		if (!validateSession(sessionId)) {
			String message = logger.generateLocaleString(
					new String[] { "WorkflowEngine.getActivityMatchGroupPaticipants", "WfConnectException",
							"Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}

		Map prs = null;
		try {
			WfTxManager.getInstance().associated(sessionId);
			prs = this.wapiExt.getActivityMatchGroupPaticipants(sessionId, procInstId, instCode, context, actDefId);
		} finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return prs;
	}

	private boolean connectValidate = false;

	@Override
	public void init() {
		// Only the exact string "true" turns connectValidate on. A missing key, null, "TRUE" or
		// any other value leaves it false.
		String str = (String) engineProperties.get("connectValidate");
		if ("true".equals(str)) {
			connectValidate = true;
		}
	}

	/**
	 * 向指定环节实例添加工作项。
	 * 
	 * @param actInstId 环节实例ID
	 * @param participantId 参与者ID
	 * @return 新建的工作项列表
	 */
	public List addWorkItem(String sessionId, String actInstId, String participantId) {
		// Both actInstId and participantId must be non-empty. The participant id is reported under
		// the ResourceId message key.
		if (actInstId == null || actInstId.length() <= 0) {
			String message = logger.generateLocaleString(
					new String[] { "WorkflowEngine.addWorkItem", "WfInvalidParameterException",
							"Error.InvalidParameter.CurrentActivityInstanceId", "Act_Inst_Id", "$V" + actInstId });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}
		if (participantId == null || participantId.length() <= 0) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.addWorkItem",
					"WfInvalidParameterException", "Error.InvalidParameter.ResourceId", "ResourceId",
					"$V" + participantId });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}
		// 验证session
		if (!validateSession(sessionId)) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.addWorkItem",
					"WfConnectException", "Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}

		List result;
		try {
			WfTxManager.getInstance().associated(sessionId);
			// setTransactionSuccess runs only after addWorkItem returns normally, so any exception
			// from the WAPI call leaves the transaction unmarked and skips straight to the finally
			// block. Keep any new work that must be part of the successful outcome before this
			// mark.
			result = this.wapiExt.addWorkItem(sessionId, actInstId, participantId);

			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		}

		finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return result;
	}

	/**
	 * 删除指定工作项。
	 * 
	 * @param workItemId 工作项ID
	 */
	public void deleteWorkItem(String sessionId, String workItemId, boolean theLastAutoCommitActivity) {
		if (workItemId == null || workItemId.length() <= 0) {
			String message = logger.generateLocaleString(
					new String[] { "WorkflowEngine.deleteWorkItem", "WfInvalidParameterException",
							"Error.InvalidParameter.WorkItemId" });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}
		// 验证session
		if (!validateSession(sessionId)) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.deleteWorkItem",
					"WfConnectException", "Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}

		try {
			WfTxManager.getInstance().associated(sessionId);
			// The success mark is set only when deleteWorkItem returns without throwing.
			// theLastAutoCommitActivity is passed through unchanged.
			this.wapiExt.deleteWorkItem(sessionId, workItemId, theLastAutoCommitActivity);
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		}

		finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
	}

	/**
	 * 设置流程实例启动时间
	 * 
	 * @param time
	 *            流程延迟启动时间
	 * @param isAbsoluteTime
	 *            是否是绝对时间
	 */
	public void setProcessStartTime(String sessionId, String procInstId, String time, boolean isAbsoluteTime,
			String initContxtClassName) {
		// Both the process instance id and the time string must be non-empty before the session
		// check. initContxtClassName is not checked.
		if (procInstId == null || procInstId.length() <= 0) {
			String message = logger.generateLocaleString(
					new String[] { "WorkflowEngine.setProcessStartTime", "WfInvalidParameterException",
							"Error.InvalidParameter.ProcessInstanceId", "Proc_Inst_Id", "$V" + procInstId });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}

		if (time == null || time.length() <= 0) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.setProcessStartTime",
					"WfInvalidParameterException", "Error.InvalidParameter.Time" });
			throw new WfInvalidParameterException(message);
		}
		// 验证session
		if (!validateSession(sessionId)) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.setProcessStartTime",
					"WfConnectException", "Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}

		String outId = null;
		try {
			WfTxManager.getInstance().associated(sessionId);
			// The success mark follows the WAPI call, so a failure while scheduling the start time
			// leaves the transaction unmarked. disAssociated still runs in finally.
			this.wapiExt.setProcessStartTime(sessionId, procInstId, time,  isAbsoluteTime, initContxtClassName);
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		}

		finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
	}

	/**
	 * 获得会话中保存的查询结果集
	 * 
	 * @return null：会话不存在或会话中未保存结果集
	 */
	public ParseResultSet getCurrentParseResultSet(String sessionId) {
		// No exception is raised for an unknown session. A null session and a session without a
		// saved result set both produce null.
		Session session = SessionManager.getSession(sessionId, false);
		if (session != null) {
			// The key "PARSERESULTSET" must match the one used in
			// setCurrentParseResultSetToSession, or saved results are never found.
			return (ParseResultSet) session.get("PARSERESULTSET");
		} else {
			return null;
		}
	}

	/**
	 * 将查询结果集保存到会话中
	 */
	private void setCurrentParseResultSetToSession(String sessionId, ParseResultSet prs) {
		// When no session is found, the result set is silently dropped and nothing is stored.
		Session session = SessionManager.getSession(sessionId, false);
		if (session != null) {
			session.put("PARSERESULTSET", prs);
		}
	}

	/**
	 * 删除指定流程实例。
	 */
	public boolean removeProcessInstance(String sessionId, String procInstId, boolean isProcessClosed,
			boolean canRecovery) {
		// 验证session
		if (!validateSession(sessionId)) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.removeProcessInstance",
					"WfConnectException", "Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}

		if (procInstId == null || procInstId.length() <= 0) {
			String message = logger.generateLocaleString(
					new String[] { "WorkflowEngine.removeProcessInstance", "WfInvalidParameterException",
							"Error.InvalidParameter.ProcessInstanceId", "Proc_Inst_Id", "$V" + procInstId });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}

		boolean result = false;
		try {
			WfTxManager.getInstance().associated(sessionId);
			// Unlike most methods here, the session is checked before the process instance id. An
			// invalid session is therefore reported even when procInstId is also empty. The
			// returned flag comes straight from the WAPI call and is only passed back after the
			// transaction is marked successful.
			result = this.wapiExt.removeProcessInstance(sessionId, procInstId, isProcessClosed, canRecovery);
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		}
		finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return result;
	}

	/**
	 * 根据资源id和资源类型获得流程定义列表
	 * 
	 * @param resourceId
	 *            资源id
	 * @param resourceType
	 *            资源类型
	 * @param onlyLatestDefinition
	 *            只要最新的定义
	 * @return 流程定义列表
	 */
	public List listProcessDefinitions(String sessionId, String resourceId, String resourceType,
			boolean onlyLatestDefinition) {
		// 验证session
		if (!validateSession(sessionId)) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.listProcessDefinitions",
					"WfConnectException", "Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}

		// Here the session is checked first, then resourceId and resourceType. Both must be
		// non-empty.
		if (resourceId == null || resourceId.length() <= 0) {
			String message = logger.generateLocaleString(
					new String[] { "WorkflowEngine.listProcessDefinitions", "WfInvalidParameterException",
							"Error.InvalidParameter.ResourceId", "ResourceId", "$V" + resourceId });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}

		if (resourceType == null || resourceType.length() <= 0) {
			String message = logger.generateLocaleString(
					new String[] { "WorkflowEngine.listProcessDefinitions", "WfInvalidParameterException",
							"Error.InvalidParameter.ResourceType", "ResourceType", "$V" + resourceType });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}

		List result = null;
		try {
			WfTxManager.getInstance().associated(sessionId);
			result = this.wapiExt.listProcessDefinitions(sessionId, resourceId, resourceType, onlyLatestDefinition);
		} finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return result;
	}

	/**
	 * 根据起始时间和结束时间计算工作时间
	 */
	public WorkingTimeSpan calculateWorkingTime(String sessionId, long startTimeInMills, long endTimeInMills)
			throws WfException {
		// 验证session
		if (!validateSession(sessionId)) {
			// The session is the only precondition. The start and end times are passed on without
			// any ordering or range check.
			String message = logger.generateLocaleString(
					new String[] { "WorkflowEngine.getRalitiveWorkTimesBasedOnCalendar", "WfConnectException",
							"Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}
		WorkingTimeSpan wts = null;
		try {
			WfTxManager.getInstance().associated(sessionId);
			wts = this.wapiExt.calculateWorkingTime(sessionId, startTimeInMills, endTimeInMills);
		} finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return wts;
	}

	/**
	 * 根据起始时间和结束时间计算工作时间
	 */
	public WorkingTimeSpan calculateWorkingTime(String sessionId, long startTimeInMills, long endTimeInMills,
			String calendarId) throws WfException {
		// 验证session
		if (!validateSession(sessionId)) {
			String message = logger.generateLocaleString(
					new String[] { "WorkflowEngine.getRalitiveWorkTimesBasedOnCalendar", "WfConnectException",
							"Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}
		WorkingTimeSpan wts = null;
		try {
			WfTxManager.getInstance().associated(sessionId);
			wts = this.wapiExt.calculateWorkingTime(sessionId, startTimeInMills, endTimeInMills, calendarId);
		} finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return wts;
	}

	/**
	 * 根据相对时间和起始时间计算结束时间
	 */
	public long calculateEndTime(String sessionId, long startTimeInMills, String relativetimeString) throws WfException {
		// 验证session
		if (!validateSession(sessionId)) {
			// relativetimeString is not validated here. Null or malformed values are left to
			// wapiExt.calculateEndTime.
			String message = logger.generateLocaleString(
					new String[] { "WorkflowEngine.getRalitiveWorkTimesBasedOnCalendar", "WfConnectException",
							"Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}
		long endTime = 0;
		try {
			WfTxManager.getInstance().associated(sessionId);
			endTime = wapiExt.calculateEndTime(sessionId, startTimeInMills, relativetimeString);
		} finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return endTime;
	}

	/**
	 * 根据相对时间和起始时间计算结束时间
	 */
	public long calculateEndTime(String sessionId, long startTimeInMills, String relativetimeString, String calendarId)
			throws WfException {
		// 验证session
		if (!validateSession(sessionId)) {
			String message = logger.generateLocaleString(
					new String[] { "WorkflowEngine.getRalitiveWorkTimesBasedOnCalendar", "WfConnectException",
							"Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}
		long endTime = 0;
		try {
			WfTxManager.getInstance().associated(sessionId);
			endTime = wapiExt.calculateEndTime(sessionId, startTimeInMills, relativetimeString, calendarId);
		} finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return endTime;
	}

	/**
	 * 解锁流程
	 */
	public void unlockProcess(String sessionId, String procInstId) throws WfException {
		// 验证session
		if (!validateSession(sessionId)) {
			// procInstId is not validated before unlocking, and no success mark is set after the
			// call.
			String message = logger.generateLocaleString(
					new String[] { "WorkflowEngine.unlockProcess", "WfConnectException", "Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}
		try {
			WfTxManager.getInstance().associated(sessionId);
			this.wapiExt.unlockProcess(sessionId,procInstId);
		} finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
	}

	public List backActivityInstance(String sessionId, String currentActInstId, String targetActInstId,
			boolean redistribution) throws WfException {
		if (currentActInstId == null || currentActInstId.length() <= 0) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.backActivityInstance",
					"WfInvalidParameterException", "Error.InvalidParameter.CurrentActivityInstanceId", "Act_Inst_Id",
					"$V" + currentActInstId });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}
		// 验证session
		if (!validateSession(sessionId)) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.backActivityInstance",
					"WfConnectException", "Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}

		List result = new ArrayList();
		try {
			WfTxManager.getInstance().associated(sessionId);
			// The empty list set above is replaced by whatever backActivityInstance returns. The
			// success mark is set only if that call completes. targetActInstId is not checked here
			// and is passed through as given.
			result = wapiExt.backActivityInstance(sessionId, currentActInstId, targetActInstId, redistribution);

			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		}

		finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return result;
	}

}
