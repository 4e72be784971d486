package com.pelletia.workflow.core;
import com.pelletia.workflow.api.WfAnnualCalendar;
import com.pelletia.workflow.api.WfDailyCalendar;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfProxyInfo;
import com.pelletia.workflow.api.WfWeeklyCalendar;
import com.pelletia.workflow.api.ehcache.MhProcess;
import com.pelletia.workflow.api.exception.WfCannotWithdrawException;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidActivityInstaneException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.transaction.WfTxManager;
import com.pelletia.workflow.util.StringUtil;
import com.pelletia.workflow.util.TimeAndStr;
import com.pelletia.workflow.util.TimeUtil;
import java.util.List;
import java.util.Map;

/**
 * Facade over wapiExt: each public method validates its arguments, then checks the session, then
 * runs the delegate call with the session bound to WfTxManager and unbinds it in a finally block.
 */
public class WorkflowEngine extends WAPIDecorator {

	private static Logger logger = Logger.getLogger("com.pelletia.workflow.core.WorkflowEngine");

	/**
	 * Requires non-empty process instance and activity instance ids. All argument checks run
	 * before the session check, so bad arguments are reported even on an invalid session.
	 */
	public void startActivityInstance(String sId, String prscId, String aiId,
			String absoluteTime, String relativeTime)
			throws WfInvalidActivityInstaneException, WfException {
		if (prscId == null || prscId.length() <= 0) {
			String errMsg = logger.generateLocaleString(new String[] {
					"WorkflowEngine.createActivityInstance",
					"WfInvalidParameterException",
					"Error.InvalidParameter.ActivityInstanceId", "Proc_Inst_Id",
					"$V" + prscId });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}
		if (aiId == null || aiId.length() <= 0) {
			String errMsg = logger.generateLocaleString(new String[] {
					"WorkflowEngine.createActivityInstance",
					"WfInvalidParameterException",
					"Error.InvalidParameter.ActivityInstanceId", "Act_Inst_Id",
					"$V" + aiId });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}
		// An empty string is treated the same as an absent time, so callers may pass "" for either
		// time argument.
		if (absoluteTime != null && absoluteTime.length() == 0) {
			absoluteTime = null;
		}
		if (relativeTime != null && relativeTime.length() == 0) {
			relativeTime = null;
		}
		// At most one of absoluteTime and relativeTime may be given; after the empty-to-null step
		// above, passing both is rejected, while passing neither is allowed.
		if (absoluteTime != null && relativeTime != null) {
			String errMsg = logger.generateLocaleString(new String[] {
					"WorkflowEngine.startActivityInstance",
					"WfInvalidParameterException",
					"Error.InvalidParameter.absoluteTime", "absoluteTime",
					"$V" + absoluteTime,
					"Error.InvalidParameter.relativeTime", "relativeTime",
					"$V" + relativeTime });
			logger.error("relativeTime neather absoluteTime");
			throw new WfInvalidParameterException(errMsg);
		}
		// An absolute start time must not lie before the current timestamp; a time equal to now
		// passes because before() is strict.
		if (absoluteTime != null) {
			if (TimeAndStr.StringToTime(absoluteTime).before(
					TimeUtil.getCurrentTimeStamp())) {
				String errMsg = logger.generateLocaleString(new String[] {
						"WorkflowEngine.startActivityInstance",
						"WfInvalidParameterException",
						"Error.InvalidParameter.absoluteTime", "absoluteTime",
						"$V"+absoluteTime });
				logger.error("relativeTime neather absoluteTime");
				throw new WfInvalidParameterException(errMsg);
			}
		}
		if (!validateSession(sId)) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.createActivityInstance",
							"WfConnectException", "Error.ConnectException" });
			logger.error(errMsg);
			throw new WfConnectException(errMsg);
		}
		try {
			// The session must be bound before the delegate call and is always unbound in finally,
			// even when the call throws, so no binding leaks to the next call on this session.
			WfTxManager.getInstance().associated(sId);
			wapiExt.startActivityInstance(sId, prscId, aiId, absoluteTime,
					relativeTime);
			// The transaction is only marked successful after the delegate returns normally; an
			// exception skips this line, leaving the work unmarked when the session is unbound.
			WfTxManager.getInstance().setTransactionSuccess(sId);
		} finally {
			WfTxManager.getInstance().disAssociated(sId);
		}
	}



	/**
	 * 功能：列出迁入节点转移属性表
	 * 
	 * @param sId
	 * @param aiId
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public Map listIncomingTransitionAttributes(String sId, String aiId) {
		// Rejects a null or empty activity instance id before the session is checked.
		if (aiId == null || aiId.length() <= 0) {
			String errMsg = logger.generateLocaleString(new String[] {
					"WorkflowEngine.listIncomingTransitionAttributes",
					"WfInvalidParameterException",
					"Error.InvalidParameter.ActivityInstanceId", "Act_Inst_Id",
					"$V" + aiId });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}
		if (!validateSession(sId)) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.listIncomingTransitionAttributes",
							"WfConnectException", "Error.ConnectException" });
			logger.error(errMsg);
			throw new WfConnectException(errMsg);
		}
		Map rtnMap = null;
		// Read-only call: the session is bound and unbound, but setTransactionSuccess is never
		// called here.
		try {
			WfTxManager.getInstance().associated(sId);
			rtnMap = wapiExt.listIncomingTransitionAttributes(sId, aiId);
		} finally {
			WfTxManager.getInstance().disAssociated(sId);
		}
		return rtnMap;
	}

	/**
	 * Rejects a null or empty id list with WfInvalidParameterException; individual list entries
	 * are passed on unchecked.
	 */
	public void backupMhProcess(String sId, List<String> mhPrscIds)
			throws WfException {
		// 判断输入参数合法性
		if (mhPrscIds == null || mhPrscIds.size() == 0) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.backupMhProcess",
							"WfInvalidParameterException",
							"Error.InvalidParameter.procinstids" });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}
		// 判断SessionID有效性
		if (!validateSession(sId)) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.backupMhProcess",
							"WfConnectException", "Error.ConnectException" });
			logger.error(errMsg);
			throw new WfConnectException(errMsg);
		}
		try {
			WfTxManager.getInstance().associated(sId);
			wapiExt.backupMhProcess(sId, mhPrscIds);
			WfTxManager.getInstance().setTransactionSuccess(sId);
		} finally {
			WfTxManager.getInstance().disAssociated(sId);
		}
	}

	/**
	 * 
	 * 功能：根据mh流程实例id删除指定的mh流程记录，可以同时删除多条记录
	 * 
	 * 异常：WfInvalidParameterException, WfException
	 */
	public void deleteMhProcesses(String sId, List<String> mhPrscIds)
			throws WfException {
		// 判断输入参数合法性
		if (mhPrscIds == null || mhPrscIds.size() == 0) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.deleteMhProcesses",
							"WfInvalidParameterException",
							"Error.InvalidParameter.procinstid" });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}
		// 判断SessionID有效性
		if (!validateSession(sId)) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.deleteMhProcesses",
							"WfConnectException", "Error.ConnectException" });
			logger.error(errMsg);
			throw new WfConnectException(errMsg);
		}
		try {
			WfTxManager.getInstance().associated(sId);
			wapiExt.deleteMhProcesses(sId, mhPrscIds);
			WfTxManager.getInstance().setTransactionSuccess(sId);
		} finally {
			WfTxManager.getInstance().disAssociated(sId);
		}
	}

	/**
	 * 
	 * 功能：根据mh流程实例id加载指定的流程记录
	 * 
	 * 异常：WfInvalidParameterException, WfException
	 */
	public MhProcess getMhProcess(String sId, String mhPrscId)
			throws WfException {
		if (mhPrscId == null || mhPrscId.length() <= 0) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.loadMhProcess",
							"WfInvalidParameterException",
							"Error.InvalidParameter.procinstid", "procinstid",
							"$V" + mhPrscId });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}
		// 判断SessionID有效性
		if (!validateSession(sId)) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.loadMhProcess",
							"WfConnectException", "Error.ConnectException" });
			logger.error(errMsg);
			throw new WfConnectException(errMsg);
		}
		MhProcess rtn = null;
		// Read path: no transaction success is marked; the result of the delegate call, possibly
		// null, is returned as is.
		try {
			WfTxManager.getInstance().associated(sId);
			rtn = wapiExt.getMhProcess(sId, mhPrscId);
		} finally {
			WfTxManager.getInstance().disAssociated(sId);
		}
		return rtn;
	}

	/**
	 * 
	 * 功能：根据mh流程实例id从历史mh流程条目中将指定的流程记录恢复为当前记录
	 * 
	 * 异常：WfInvalidParameterException, WfException
	 */
	public void reviveMhProcesses(String sId, List<String> mhPrscIds)
			throws WfException {
		// 判断输入参数合法性
		if (mhPrscIds == null || mhPrscIds.size() == 0) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.reviveMhProcesses",
							"WfInvalidParameterException",
							"Error.InvalidParameter.procinstids" });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}
		// 判断SessionID有效性
		if (!validateSession(sId)) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.reviveMhProcesses",
							"WfConnectException", "Error.ConnectException" });
			logger.error(errMsg);
			throw new WfConnectException(errMsg);
		}
		try {
			WfTxManager.getInstance().associated(sId);
			wapiExt.reviveMhProcesses(sId, mhPrscIds);
			WfTxManager.getInstance().setTransactionSuccess(sId);
		} finally {
			WfTxManager.getInstance().disAssociated(sId);
		}
	}

	/**
	 * 
	 * 功能：保存mh流程实例
	 * 
	 */
	public void saveMhProcess(String sId, MhProcess mhPrsc) throws WfException {
		if (mhPrsc == null) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.saveMhProcess",
							"WfInvalidParameterException",
							"Error.InvalidParameter.mhProcess" });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}
		// 判断SessionID有效性
		if (!validateSession(sId)) {
			String errMsg = logger.generateLocaleString(new String[] {
					"WorkflowEngine.saveMhProcess", "WfConnectException",
					"Error.ConnectException" });
			logger.error(errMsg);
			throw new WfConnectException(errMsg);
		}
		try {
			WfTxManager.getInstance().associated(sId);
			wapiExt.saveMhProcess(sId, mhPrsc);
			WfTxManager.getInstance().setTransactionSuccess(sId);
		} finally {
			WfTxManager.getInstance().disAssociated(sId);
		}
	}

	/**
	 * 
	 * 功能：更新mh流程实例
	 * 
	 */
	public void updateMhProcess(String sId, MhProcess mhPrsc)
			throws WfException {
		if (mhPrsc == null) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.updateMhProcess",
							"WfInvalidParameterException",
							"Error.InvalidParameter.mhProcess" });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}
		// 判断SessionID有效性
		if (!validateSession(sId)) {
			String errMsg = logger.generateLocaleString(new String[] {
					"WorkflowEngine.updateMhProcess", "WfConnectException",
					"Error.ConnectException" });
			logger.error(errMsg);
			throw new WfConnectException(errMsg);
		}
		try {
			WfTxManager.getInstance().associated(sId);
			wapiExt.updateMhProcess(sId, mhPrsc);
			WfTxManager.getInstance().setTransactionSuccess(sId);
		} finally {
			WfTxManager.getInstance().disAssociated(sId);
		}
	}

	/**
	 * 
	 * 功能：更新mh流程实例的某一个字段
	 * 
	 */
	public void updateMhProcessField(String sId, String mhPrscId,
			String fieldName, String fieldValue) throws WfException {
		// Only null is rejected here; an empty id, fieldName and fieldValue are all passed through
		// unchecked.
		if (mhPrscId == null) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.updateMhProcessField",
							"WfInvalidParameterException",
							"Error.InvalidParameter.procinstid" });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}
		// 判断SessionID有效性
		if (!validateSession(sId)) {
			String errMsg = logger.generateLocaleString(new String[] {
					"WorkflowEngine.updateMhProcessField", "WfConnectException",
					"Error.ConnectException" });
			logger.error(errMsg);
			throw new WfConnectException(errMsg);
		}
		try {
			WfTxManager.getInstance().associated(sId);
			wapiExt.updateMhProcessField(sId, mhPrscId, fieldName, fieldValue);
			WfTxManager.getInstance().setTransactionSuccess(sId);
		} finally {
			WfTxManager.getInstance().disAssociated(sId);
		}
	}

	/**
	 * Unlike most methods here, the session is checked before the proxy info id, so an invalid
	 * session is reported first.
	 */
	public void deleteProxyInfo(String sId, String piId) {
		if (!validateSession(sId)) {
			String errMsg = logger.generateLocaleString(new String[] {
					"WorkflowEngine.deleteProxyInfo", "WfConnectException",
					"Error.ConnectException" });
			logger.error(errMsg);
			throw new WfConnectException(errMsg);
		}

		if (piId == null || piId.length() <= 0) {
			String errMsg = logger.generateLocaleString(new String[] {
					"WorkflowEngine.deleteProxyInfo",
					"WfInvalidParameterException",
					"Error.InvalidParameter.ProxyInfoId", "ProxyInfo_Id",
					"$V" + piId });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}

		boolean rtn = false;
		try {
			WfTxManager.getInstance().associated(sId);
			wapiExt.deleteProxyInfo(sId, piId);
			WfTxManager.getInstance().setTransactionSuccess(sId);
		} finally {
			WfTxManager.getInstance().disAssociated(sId);
		}
	}

	@SuppressWarnings("rawtypes")
	public List listProxyInfos(String sId, WfFilter filter) {
		if (!validateSession(sId)) {
			String errMsg = logger.generateLocaleString(new String[] {
					"WorkflowEngine.listProxyInfos", "WfConnectException",
					"Error.ConnectException" });
			logger.error(errMsg);
			throw new WfConnectException(errMsg);
		}

		List rtn = null;
		try {
			// The filter's parse result set is stored on the session before the query runs, and
			// null is stored when no filter is given.
			setCurrentParseResultSetToSession(
					sId,
					filter == null ? null : filter.getParseResultSet());
			WfTxManager.getInstance().associated(sId);
			rtn = wapiExt.listProxyInfos(sId, filter);
		} finally {
			WfTxManager.getInstance().disAssociated(sId);
		}
		return rtn;
	}

	/**
	 * fromId and toId are both required; StringUtil.isEmpty is used for these checks and for
	 * activityDefIds.
	 */
	public String addProxyInfo(String sId, WfProxyInfo proxyInfo) {
		if (proxyInfo == null || StringUtil.isEmpty(proxyInfo.getFromId())
				|| StringUtil.isEmpty(proxyInfo.getToId())) {
			String errMsg = logger.generateLocaleString(new String[] {
					"WorkflowEngine.addProxyInfo",
					"WfInvalidParameterException",
					"Error.InvalidParameter.WfProxyInfo" });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}
		// 如果指定了节点定义信息并且流程排除标志设置为true，则参数proxyInfo非法
		if (!StringUtil.isEmpty(proxyInfo.getActivityDefIds())
				&& proxyInfo.getIsExcludeProcess()) {
			String errMsg = logger.generateLocaleString(new String[] {
					"WorkflowEngine.addProxyInfo",
					"WfInvalidParameterException",
					"Error.InvalidParameter.WfProxyInfo" });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}

		String rtn = null;
		// The session is checked only after both proxyInfo checks have passed.
		if (!validateSession(sId)) {
			String errMsg = logger.generateLocaleString(new String[] {
					"WorkflowEngine.addProxyInfo", "WfConnectException",
					"Error.ConnectException" });
			logger.error(errMsg);
			throw new WfConnectException(errMsg);
		}
		try {
			WfTxManager.getInstance().associated(sId);
			rtn = wapiExt.addProxyInfo(sId, proxyInfo);
			WfTxManager.getInstance().setTransactionSuccess(sId);
		} finally {
			WfTxManager.getInstance().disAssociated(sId);
		}
		return rtn;
	}

	public WfProxyInfo getProxyInfo(String sId, String piId) {
		// The session is checked before the id, as in deleteProxyInfo.
		if (!validateSession(sId)) {
			String errMsg = logger.generateLocaleString(new String[] {
					"WorkflowEngine.getProxyInfo", "WfConnectException",
					"Error.ConnectException" });
			logger.error(errMsg);
			throw new WfConnectException(errMsg);
		}
		WfProxyInfo rtn = null;
		if (piId == null || piId.length() <= 0) {
			String errMsg = logger.generateLocaleString(new String[] {
					"WorkflowEngine.getProxyInfo",
					"WfInvalidParameterException",
					"Error.InvalidParameter.ProxyInfoId", "ProxyInfo_Id",
					"$V" + piId });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}

		try {
			WfTxManager.getInstance().associated(sId);
			rtn = wapiExt.getProxyInfo(sId, piId);
			// Unlike the other getters, this read path marks the transaction successful.
			WfTxManager.getInstance().setTransactionSuccess(sId);
		} finally {
			WfTxManager.getInstance().disAssociated(sId);
		}
		return rtn;
	}

	/**
	 * Uses the same two proxyInfo rules as addProxyInfo; the session is checked only after both
	 * have passed.
	 */
	public void updateProxyInfo(String sId, WfProxyInfo proxyInfo) {
		if (proxyInfo == null || StringUtil.isEmpty(proxyInfo.getFromId())
				|| StringUtil.isEmpty(proxyInfo.getToId())) {
			String errMsg = logger.generateLocaleString(new String[] {
					"WorkflowEngine.updateProxyInfo",
					"WfInvalidParameterException",
					"Error.InvalidParameter.WfProxyInfo" });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}
		// 如果指定了节点定义信息并且流程排除标志设置为true，则参数proxyInfo非法
		if (!StringUtil.isEmpty(proxyInfo.getActivityDefIds())
				&& proxyInfo.getIsExcludeProcess()) {
			String errMsg = logger.generateLocaleString(new String[] {
					"WorkflowEngine.updateProxyInfo",
					"WfInvalidParameterException",
					"Error.InvalidParameter.WfProxyInfo" });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}

		if (!validateSession(sId)) {
			String errMsg = logger.generateLocaleString(new String[] {
					"WorkflowEngine.updateProxyInfo", "WfConnectException",
					"Error.ConnectException" });
			logger.error(errMsg);
			throw new WfConnectException(errMsg);
		}
		try {
			WfTxManager.getInstance().associated(sId);
			wapiExt.updateProxyInfo(sId, proxyInfo);
			WfTxManager.getInstance().setTransactionSuccess(sId);
		} finally {
			WfTxManager.getInstance().disAssociated(sId);
		}
	}

	/**
	 * cId is passed to the delegate without any check here.
	 */
	public WfAnnualCalendar getAnnualCalendar(String sId, String cId)
			throws WfException {
		if (!validateSession(sId)) {
			String errMsg = logger.generateLocaleString(new String[] {
					"WorkflowEngine.getAnnualCalendar",
					"WfConnectException", "Error.ConnectException" });
			logger.error(errMsg);
			throw new WfConnectException(errMsg);
		}
		WfAnnualCalendar aCalendar = null;
		try {
			WfTxManager.getInstance().associated(sId);
			aCalendar = wapiExt.getAnnualCalendar(sId,cId);
		} finally {
			WfTxManager.getInstance().disAssociated(sId);
		}
		return aCalendar;
	}

	public WfDailyCalendar getDailyCalendar(String sId, String cId)
			throws WfException {
		if (!validateSession(sId)) {
			// This error message carries the getAnnualCalendar key, the same as the annual
			// calendar method.
			String errMsg = logger.generateLocaleString(new String[] {
					"WorkflowEngine.getAnnualCalendar",
					"WfConnectException", "Error.ConnectException" });
			logger.error(errMsg);
			throw new WfConnectException(errMsg);
		}
		WfDailyCalendar dCalendar = null;
		try {
			WfTxManager.getInstance().associated(sId);
			dCalendar = wapiExt.getDailyCalendar(sId,cId);
		} finally {
			WfTxManager.getInstance().disAssociated(sId);
		}
		return dCalendar;
	}

	public WfWeeklyCalendar getWeeklyCalendar(String sId, String cId)
			throws WfException {
		if (!validateSession(sId)) {
			// This error message also carries the getAnnualCalendar key.
			String errMsg = logger.generateLocaleString(new String[] {
					"WorkflowEngine.getAnnualCalendar",
					"WfConnectException", "Error.ConnectException" });
			logger.error(errMsg);
			throw new WfConnectException(errMsg);
		}
		WfWeeklyCalendar wCalendar = null;
		try {
			WfTxManager.getInstance().associated(sId);
			wCalendar = wapiExt.getWeeklyCalendar(sId,cId);
		} finally {
			WfTxManager.getInstance().disAssociated(sId);
		}
		return wCalendar;
	}

	/**
	 * 
	 * 功能：回收节点实例。
	 * 
	 * 异常：WfCannotWithdrawException, WfException
	 */
	public void withdrawActivityInstance(String sId, String loginId,
			String currentAiId, boolean forcible, boolean withdrawCopy)
			throws WfCannotWithdrawException, WfException {
		if (currentAiId == null || currentAiId.length() <= 0) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.withdrawActivity",
							"WfInvalidParameterException",
							"Error.InvalidParameter.CurrentActivityInstanceId",
							"Act_Inst_Id", "$V" + currentAiId });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}

		if (!validateSession(sId)) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.withdrawActivity",
							"WfConnectException", "Error.ConnectException" });
			logger.error(errMsg);
			throw new WfConnectException(errMsg);
		}
		try {
			WfTxManager.getInstance().associated(sId);
			wapiExt.withdrawActivityInstance(sId, loginId, currentAiId,
					forcible, withdrawCopy);
			WfTxManager.getInstance().setTransactionSuccess(sId);
		} finally {
			WfTxManager.getInstance().disAssociated(sId);
		}
	}

}
