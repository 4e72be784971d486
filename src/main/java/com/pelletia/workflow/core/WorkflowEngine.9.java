package com.pelletia.workflow.core;

import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.exception.WfCannotWithdrawException;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidActivityDefinitionException;
import com.pelletia.workflow.api.exception.WfInvalidActivityInstaneException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.exception.WfNoMoreActivityInstanceException;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.transaction.WfTxManager;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Engine operations that validate their parameters and the session, run the
 * call inside a transaction and report errors through the logger.
 */
public class WorkflowEngine extends WAPIDecorator {

  private static Logger logger = Logger.getLogger("com.pelletia.workflow.core.WorkflowEngine");


	public Map queryTotalNumberByInstCode(String sessionId,String systemCode,List instCodeList,String startTime,String endTime,boolean isHistory) throws WfException {
		Map sum = new HashMap();
		// Checks run in a fixed order: parameters first, then the session. A bad parameter is
		// reported as WfInvalidParameterException even when the session is also invalid. startTime
		// and endTime are not checked and may be null.
		if (systemCode == null || systemCode.length() <= 0) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.queryTotalNumberByInstCode",
				"WfInvalidParameterException", "Error.InvalidParameter.systemCode" });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}
		else if(instCodeList == null){
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.queryTotalNumberByInstCode",
				"WfInvalidParameterException", "Error.InvalidParameter.instCodeList" });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}
		else if (!validateSession(sessionId)) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.queryTotalNumberByInstCode",
					"WfConnectException", "Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}
		// Shared pattern: associate the session with a transaction, call the extension, and mark
		// success only when the call returns normally. disAssociated runs in finally, so an
		// exception thrown by the call leaves the transaction unmarked.
		try {
			WfTxManager.getInstance().associated(sessionId);
			// sum is replaced by whatever the extension returns. The empty HashMap created above
			// is returned only if this line is never reached, and that cannot happen without an
			// exception being thrown.
			sum = wapiExt.queryTotalNumberByInstCode(sessionId, systemCode,instCodeList,startTime,endTime,isHistory);
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		} finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return sum;
	}
	public Map queryTotalNumberByParticipant(String sessionId,String systemCode,List participantList ,String startTime,String endTime,boolean isHistory) throws WfException {
		Map sum = new HashMap();
		if (systemCode == null || systemCode.length() <= 0) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.queryTotalNumberByParticipant",
				"WfInvalidParameterException", "Error.InvalidParameter.systemCode" });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}
		else if(participantList == null){
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.queryTotalNumberByParticipant",
				"WfInvalidParameterException", "Error.InvalidParameter.instCodeList" });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}
		else if (!validateSession(sessionId)) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.queryTotalNumberByParticipant",
					"WfConnectException", "Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}
		try {
			WfTxManager.getInstance().associated(sessionId);
			sum = wapiExt.queryTotalNumberByParticipant(sessionId, systemCode,participantList,startTime,endTime,isHistory);
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		} finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return sum;
	}
	/**
	 * Same check-then-transact flow as the counting queries. xtbm plays the role of systemCode,
	 * and xndbrdmList must be non-null but may be empty. The remaining filter strings are not
	 * checked.
	 */
	public List listMhWorkItems(String sessionId,List xndbrdmList,String xtbm,String lcdyid,String lcslid,String rwstatus,String rwfqkssj,String rwfqjssj,boolean isHistory) throws WfException {
			List sum;
			if (xtbm == null || xtbm.length() <= 0) {
				// The messages in this method carry the queryTotalNumberByInstCode label instead
				// of this method's name.
				String message = logger.generateLocaleString(new String[] { "WorkflowEngine.queryTotalNumberByInstCode",
					"WfInvalidParameterException", "Error.InvalidParameter.xtbm" });
				logger.error(message);
				throw new WfInvalidParameterException(message);
			}
			else if(xndbrdmList == null){
				String message = logger.generateLocaleString(new String[] { "WorkflowEngine.queryTotalNumberByInstCode",
					"WfInvalidParameterException", "Error.InvalidParameter.instCodeList" });
				logger.error(message);
				throw new WfInvalidParameterException(message);
			}
			else if (!validateSession(sessionId)) {
				String message = logger.generateLocaleString(new String[] { "WorkflowEngine.queryTotalNumberByInstCode",
						"WfConnectException", "Error.ConnectException" });
				logger.error(message);
				throw new WfConnectException(message);
			}
			try {
				WfTxManager.getInstance().associated(sessionId);
				sum = wapiExt.listMhWorkItems(sessionId,xndbrdmList,xtbm,lcdyid,lcslid,rwstatus,rwfqkssj,rwfqjssj,isHistory);
				WfTxManager.getInstance().setTransactionSuccess(sessionId);
			} finally {
				WfTxManager.getInstance().disAssociated(sessionId);
			}
		return sum;
	}
	public void changeActivityInstanceName(String sessionId,String actInstId,String newName)
			throws WfInvalidParameterException, WfNoMoreActivityInstanceException, WfException {
		if (actInstId == null || actInstId.length() <= 0) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.changeActivityInstanceName",
				"WfInvalidParameterException", "Error.InvalidParameter.ActivityInstanceId", "Act_Inst_Id",
				"$V" + actInstId });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}
		else if (newName == null || newName.length() <= 0) {
			String message = logger
					.generateLocaleString(new String[] { "WorkflowEngine.changeActivityInstanceName", "WfInvalidParameterException",
							"Error.InvalidParameter.NewState", "Act_Inst_State", "$V" + newName });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}
		else if (!validateSession(sessionId)) {
			String message = logger.generateLocaleString(new String[] {"WorkflowEngine.changeActivityInstanceName",
					"WfConnectException", "Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}
		try {
			WfTxManager.getInstance().associated(sessionId);
			wapiExt.changeActivityInstanceName(sessionId, actInstId, newName);
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		} finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
	}
	public void setWorkitemDescription(String sessionId,String workitemId,String description) throws WfException {
	    // Only workitemId is required. The description is passed on as given and may be null or
	    // empty.
	    if (workitemId == null || workitemId.length() <= 0) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.setWorkitemDescription",
				"WfInvalidParameterException", "Error.InvalidParameter.workitemId" });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}
	    else if (!validateSession(sessionId)) {
		    String message = logger.generateLocaleString(new String[] { "WorkflowEngine.setWorkitemDescription",
				"WfConnectException", "Error.ConnectException" });
		    logger.error(message);
		    throw new WfConnectException(message);
	    }
	   
		try {
			WfTxManager.getInstance().associated(sessionId);
			wapiExt.setWorkitemDescription(sessionId, workitemId,description);
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		} finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
	   
	}
	/**
	 * Declares no checked exceptions, so it depends on WfConnectException being unchecked. Its
	 * message uses the listActivityInstanceAttributes label.
	 */
	public Map getLockmap(String sessionId)
	{
		if (!validateSession(sessionId)) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.listActivityInstanceAttributes",
					"WfConnectException", "Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}
		Map map = null;
		try {

			// Clears any parse result set stored for this session before the read, so the lock map
			// comes from a fresh query. This call runs before associated(), so if it throws,
			// disAssociated() still runs in the finally block for a session that was never
			// associated.
			setCurrentParseResultSetToSession(sessionId, null);
			WfTxManager.getInstance().associated(sessionId);
			// This is a read, so setTransactionSuccess is never called. The finally block only
			// disassociates the session, and whatever disAssociated does with an unmarked
			// transaction decides the outcome.
			map = wapiExt.getLockmap(sessionId);
		} finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return map;
	}
	public WfProcessDefinition getProcessDefinitionFormDB(String sessionId,String processDefId) throws WfInvalidParameterException, WfException{
		    if (processDefId == null || processDefId.length() <= 0) {
				String message = logger.generateLocaleString(new String[] { "WorkflowEngine.getProcessDefinitionFormDB",
					"WfInvalidParameterException", "Error.InvalidParameter.ProcessDefinitionId", "Proc_Def_Id","$V"+processDefId });
				logger.error(message);
				throw new WfInvalidParameterException(message);
			}
		    else if (!validateSession(sessionId)) {
			    String message = logger.generateLocaleString(new String[] { "WorkflowEngine.getProcessDefinitionFormDB",
					"WfConnectException", "Error.ConnectException" });
			    logger.error(message);
			    throw new WfConnectException(message);
		    }
		    WfProcessDefinition wpd = null;
			try {
				WfTxManager.getInstance().associated(sessionId);
				// Read-only lookup: setTransactionSuccess is not called, and the session is
				// disassociated in the finally block however the call ends.
				wpd = wapiExt.getProcessDefinitionFormDB(sessionId, processDefId);
			} finally {
				WfTxManager.getInstance().disAssociated(sessionId);
			}
		    return wpd;
	}
	/**
	 * The activity instance id is checked before the process instance id. When both are missing,
	 * only the activity error is reported.
	 */
	public void commitActivityWithoutNextSteps(String sessionId,String procInstId, String activityInstanceId)throws WfInvalidActivityInstaneException, WfException {
		if (activityInstanceId == null || activityInstanceId.length() <= 0) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.commitActivityInstance",
				"WfInvalidParameterException", "Error.InvalidParameter.ActivityInstanceId", "Act_Inst_Id",
				"$V" + activityInstanceId });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}
		 else if (procInstId == null || procInstId.length() <= 0) {
				String message = logger.generateLocaleString(new String[] { "WorkflowEngine.commitActivityInstance",
					"WfInvalidParameterException", "Error.InvalidParameter.ActivityInstanceId", "Proc_Inst_Id",
					"$V" + procInstId });
				logger.error(message);
				throw new WfInvalidParameterException(message);
		}
		else if (!validateSession(sessionId)) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.commitActivityWithoutNextSteps",
					"WfConnectException", "Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}
		try {
			WfTxManager.getInstance().associated(sessionId);
			wapiExt.commitActivityWithoutNextSteps(sessionId,procInstId,activityInstanceId);
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		} finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}		
	}
	/**
	 * Requires three non-empty ids, checked in order: process instance, activity instance, then
	 * target definition. Only the first failing check is reported.
	 */
	public void createActivityInstance(String sessionId,String procInstId,String activityInstanceId,String targetActivityDefinitionId) 
			throws WfInvalidActivityDefinitionException,WfInvalidActivityInstaneException, WfException{
		if (procInstId == null || procInstId.length() <= 0) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.createActivityInstance",
				"WfInvalidParameterException", "Error.InvalidParameter.ActivityInstanceId", "Proc_Inst_Id",
				"$V" + procInstId });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}
		 else if (activityInstanceId == null || activityInstanceId.length() <= 0) {
				String message = logger.generateLocaleString(new String[] { "WorkflowEngine.createActivityInstance",
					"WfInvalidParameterException", "Error.InvalidParameter.ActivityInstanceId", "Act_Inst_Id",
					"$V" + activityInstanceId });
				logger.error(message);
				throw new WfInvalidParameterException(message);
		}
		else if (targetActivityDefinitionId == null || targetActivityDefinitionId.length() <= 0) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.createActivityInstance",
					"WfInvalidParameterException", "Error.InvalidParameter.TargetActivityDefinitionId", "Proc_Inst_Id",
					"$V" + targetActivityDefinitionId });
			logger.error(message);
			throw new WfInvalidParameterException(message);
	    }  
		else if (!validateSession(sessionId)) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.createActivityInstance",
					"WfConnectException", "Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}
		try {
			WfTxManager.getInstance().associated(sessionId);
			wapiExt.createActivityInstance(sessionId,procInstId,activityInstanceId,targetActivityDefinitionId);
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		} finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
	}
	public void withdrawWorkItem(String sessionId,String workItemId) throws WfCannotWithdrawException,WfException{
		// The error message labels the work item id as Act_Inst_Id under the
		// CurrentActivityInstanceId key.
		if (workItemId == null || workItemId.length() <= 0) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.withdrawWorkItem",
				"WfInvalidParameterException", "Error.InvalidParameter.CurrentActivityInstanceId", "Act_Inst_Id",
				"$V" + workItemId });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}
		else if (!validateSession(sessionId)) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.withdrawWorkItem",
					"WfConnectException", "Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}
		try {
			WfTxManager.getInstance().associated(sessionId);
			wapiExt.withdrawWorkItem(sessionId,workItemId);
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		} finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
	}
	public List listWithdrawableWorkItems(String sessionId,String userId,WfFilter filter) throws WfException{
		 List wis=null;
		if (userId == null || userId.length() <= 0) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.listWithdrawableWorkItems",
				"WfInvalidParameterException", "Error.InvalidParameter.ResourceId","ResourceId","$V"+userId });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}
		else if (!validateSession(sessionId)) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.listWithdrawableWorkItems",
					"WfConnectException", "Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}
		try {
			WfTxManager.getInstance().associated(sessionId);
			// As with the other reads, no success mark is set. The filter is passed through
			// unchecked and may be null.
			wis = wapiExt.listWithdrawableWorkItems(sessionId,userId,filter);
		} finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return wis;
	}
	public void reviveMhWorkItems(String sessionId,List<String> workitemIds) throws WfException {
		// Unlike the list checks in the query methods, an empty list is rejected here as well as
		// null. Individual ids in the list are not checked.
		if (workitemIds == null || workitemIds.size()==0) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.reviveMhWorkItems",
				"WfInvalidParameterException", "Error.InvalidParameter.workitemIds"});
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}
		else if (!validateSession(sessionId)) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.reviveMhWorkItems",
					"WfConnectException", "Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}
		try {
			WfTxManager.getInstance().associated(sessionId);
			wapiExt.reviveMhWorkItems(sessionId, workitemIds);
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		} finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
	}
	public java.util.Date getStartTime(String sessionId) throws WfException{
		if (!validateSession(sessionId)) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.getStartTime",
					"WfConnectException", "Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}
		java.util.Date startTime=null;
		try {
			// As in getLockmap, the session's current parse result set is cleared before the call,
			// and this happens before the session is associated with a transaction.
			setCurrentParseResultSetToSession(sessionId, null);
			WfTxManager.getInstance().associated(sessionId);
			startTime = wapiExt.getStartTime(sessionId);
		} finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return startTime;
	}
	
	public String getConfig(String sessionId) throws WfException{
		if (!validateSession(sessionId)) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.getConfig",
					"WfConnectException", "Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}
		String config=null;
		try{
			WfTxManager.getInstance().associated(sessionId);
			config = wapiExt.getConfig(sessionId);
		} finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return config;
	}
	
	/**
	 * Boolean result. The messages reuse the getConfig label, and no checked exceptions are
	 * declared.
	 */
	public Boolean reInitConfig(String sessionId,String config) {
		if (!validateSession(sessionId)) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.getConfig",
					"WfConnectException", "Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}
		try{
			WfTxManager.getInstance().associated(sessionId);
			// The result is returned from inside the try, so disAssociated still runs once the
			// value has been computed. The config string is passed on without any null or empty
			// check, and setTransactionSuccess is never called here.
			return wapiExt.reInitConfig(sessionId,config);
		} finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
	}
	
	/**
	 * Overload that also passes the start flag. Its checks and their order match the four-argument
	 * createActivityInstance.
	 */
	public void createActivityInstance(String sessionId,String procInstId,String sourceActivityInstanceId,String targetActivityDefinitionId,boolean start) 
			throws WfInvalidActivityDefinitionException,WfInvalidActivityInstaneException, WfException{
		if (procInstId == null || procInstId.length() <= 0) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.createActivityInstance",
				"WfInvalidParameterException", "Error.InvalidParameter.ActivityInstanceId", "Proc_Inst_Id",
				"$V" + procInstId });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}
		 else if (sourceActivityInstanceId == null || sourceActivityInstanceId.length() <= 0) {
				String message = logger.generateLocaleString(new String[] { "WorkflowEngine.createActivityInstance",
					"WfInvalidParameterException", "Error.InvalidParameter.ActivityInstanceId", "Act_Inst_Id",
					"$V" + sourceActivityInstanceId });
				logger.error(message);
				throw new WfInvalidParameterException(message);
		}
		else if (targetActivityDefinitionId == null || targetActivityDefinitionId.length() <= 0) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.createActivityInstance",
					"WfInvalidParameterException", "Error.InvalidParameter.TargetActivityDefinitionId", "Proc_Inst_Id",
					"$V" + targetActivityDefinitionId });
			logger.error(message);
			throw new WfInvalidParameterException(message);
	    }  
		else if (!validateSession(sessionId)) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.createActivityInstance",
					"WfConnectException", "Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}
		try {
			WfTxManager.getInstance().associated(sessionId);
			wapiExt.createActivityInstance(sessionId,procInstId,sourceActivityInstanceId,targetActivityDefinitionId,start);
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		} finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
	}
}
