package com.pelletia.workflow.core;

import com.pelletia.workflow.api.WfCalendar;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.exception.WfCannotWithdrawException;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.exception.WfInvalidProcessDefinitionException;
import com.pelletia.workflow.api.exception.WfNoInputException;
import com.pelletia.workflow.api.exception.WfTransitionNotAllowedException;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.transaction.WfTxManager;
import java.util.List;
import java.util.Map;

/**
 * Each method checks its parameters and the session, then delegates
 * to the wrapped API inside a transaction.
 */
public class WorkflowEngine extends WAPIDecorator
{
    /**
     * One logger is shared by every instance. Each failure below is logged at error level before
     * it is thrown, so the log holds a record even if the caller swallows the exception.
     */
    private static Logger logger =
        Logger.getLogger("com.pelletia.workflow.core.WorkflowEngine");

	/**
	 * Ends the given activity instance inside a transaction for the session. createNextStep is
	 * handed unchanged to the wrapped API.
	 */
	public void abortActivityInstance(
			String sessionId,
			String actInstId,
			boolean createNextStep)
		throws WfTransitionNotAllowedException, WfException
	{
		// Parameter checks run before the session check. An empty or null id is reported as an
		// invalid parameter even when the session is also invalid.
		if ( actInstId == null || actInstId.length() <= 0 )
		{
			// The value is prefixed with "$V" and joined by string concatenation, so a null id is
			// logged as "$Vnull" rather than causing a NullPointerException here.
			String strEx = logger.generateLocaleString(
				new String[]{"WorkflowEngine.abortActivityInstance",
							 "WfInvalidParameterException",
							 "Error.InvalidParameter.CurrentActivityInstanceId",
							 "Act_Inst_Id",
							 "$V" + actInstId});
			logger.error(strEx);
			throw new WfInvalidParameterException(strEx);
		}
		// Reached only with a non-empty id. A session that fails validation ends the call before
		// any transaction work starts.
		if ( !validateSession(sessionId))
		{
			String strEx = logger.generateLocaleString(
				new String[]{"WorkflowEngine.abortActivityInstance",
							 "WfConnectException",
							 "Error.ConnectException"});
			logger.error(strEx);
			throw new WfConnectException(strEx);
		}
		try
		{
			// The session is bound to a transaction before the delegate call, so the wrapped API's
			// work joins that transaction.
			WfTxManager.getInstance().associated(sessionId);
			wapiExt.abortActivityInstance(sessionId, actInstId, createNextStep);
			// Reached only if the delegate returns normally. An exception skips this line, so the
			// transaction is never marked successful.
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		}
		finally
		{
			// Runs on both success and failure, so the session never stays bound after this call.
			// Whether the work is committed depends on whether the line above was reached.
			WfTxManager.getInstance().disAssociated(sessionId);
		}

	}

	/**
	 * Lists, for userId, the activity instances that can be withdrawn. The filter is not checked
	 * here and is passed through as given.
	 */
	public java.util.List listWithdrawableActivityInstances (String sessionId, String
			userId, WfFilter filter)
		throws WfException
	{
		if ( userId == null || userId.length() <= 0 )
		{
			String strEx = logger.generateLocaleString(
				new String[]{"WorkflowEngine.listWithdrawableActivities",
				"WfInvalidParameterException",
				"Error.InvalidParameter.ResourceId",
				"ResourceId",
				"$V" + userId});
			logger.error(strEx);
			throw new WfInvalidParameterException(strEx);
		}
		if ( !validateSession(sessionId))
		{
			String strEx = logger.generateLocaleString(
				new String[]{"WorkflowEngine.listWithdrawableActivities",
							 "WfConnectException",
								 "Error.ConnectException"});
			logger.error(strEx);
			throw new WfConnectException(strEx);
		}
		java.util.List canWithdrawActivities=null;
		try
		{
			// Read-only call, so the transaction is bound and released but never marked
			// successful.
			WfTxManager.getInstance().associated(sessionId);
			 canWithdrawActivities = wapiExt.listWithdrawableActivityInstances(sessionId, userId, filter);
		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		// Returns whatever the wrapped API returned. The null initialiser is only seen if the try
		// block throws, and then this line is not reached.
		return canWithdrawActivities;
	}

	/**
	 * Withdraws an activity instance. Only instId is checked here; resourceId is forwarded without
	 * a check.
	 */
	public void withdrawActivityInstance (String sessionId, String resourceId, String instId) throws
			WfCannotWithdrawException, WfException
	{
		if ( instId == null || instId.length() <= 0 )
		{
			String strEx = logger.generateLocaleString(
				new String[]{"WorkflowEngine.withdrawActivity",
							 "WfInvalidParameterException",
							 "Error.InvalidParameter.CurrentActivityInstanceId",
							 "Act_Inst_Id",
							 "$V" + instId});
			logger.error(strEx);
			throw new WfInvalidParameterException(strEx);
		}
		if ( !validateSession(sessionId))
		{
			String strEx = logger.generateLocaleString(
				new String[]{"WorkflowEngine.withdrawActivity",
							 "WfConnectException",
								 "Error.ConnectException"});
			logger.error(strEx);
			throw new WfConnectException(strEx);
		}
		try
		{
			WfTxManager.getInstance().associated(sessionId);
			wapiExt.withdrawActivityInstance(sessionId,resourceId,instId);
			WfTxManager.getInstance().setTransactionSuccess(sessionId);

		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}

	}

	/**
	 * Same as the three-argument overload, except that forcible is passed to the wrapped API.
	 */
	public java.util.List listWithdrawableActivityInstances (String sessionId, String
			userId, WfFilter filter, boolean forcible)
		throws WfException
	{
		if ( userId == null || userId.length() <= 0 )
		{
			String strEx = logger.generateLocaleString(
				new String[]{"WorkflowEngine.listWithdrawableActivities",
				"WfInvalidParameterException",
				"Error.InvalidParameter.ResourceId",
				"ResourceId",
				"$V" + userId});
			logger.error(strEx);
			throw new WfInvalidParameterException(strEx);
		}
		if ( !validateSession(sessionId))
		{
			String strEx = logger.generateLocaleString(
				new String[]{"WorkflowEngine.listWithdrawableActivities",
							 "WfConnectException",
								 "Error.ConnectException"});
			logger.error(strEx);
			throw new WfConnectException(strEx);
		}
		java.util.List canWithdrawActivities=null;
		try
		{
			// Read-only call; the transaction is not marked successful.
			WfTxManager.getInstance().associated(sessionId);
			 canWithdrawActivities = wapiExt.listWithdrawableActivityInstances(sessionId, userId, filter, forcible);
		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return canWithdrawActivities;

	}

	/**
	 * Overload of withdrawActivityInstance that also passes forcible. Only actInstId is checked;
	 * userId is forwarded as given.
	 */
	public void withdrawActivityInstance (String sessionId,  String userId, String  actInstId , boolean forcible) throws
			WfCannotWithdrawException, WfException
	{
		if ( actInstId == null || actInstId.length() <= 0 )
		{
			String strEx = logger.generateLocaleString(
				new String[]{"WorkflowEngine.withdrawActivity",
							 "WfInvalidParameterException",
							 "Error.InvalidParameter.CurrentActivityInstanceId",
							 "Act_Inst_Id",
							 "$V" + actInstId});
			logger.error(strEx);
			throw new WfInvalidParameterException(strEx);
		}
		if ( !validateSession(sessionId))
		{
			String strEx = logger.generateLocaleString(
				new String[]{"WorkflowEngine.withdrawActivity",
							 "WfConnectException",
								 "Error.ConnectException"});
			logger.error(strEx);
			throw new WfConnectException(strEx);
		}
		try
		{
			WfTxManager.getInstance().associated(sessionId);
			wapiExt.withdrawActivityInstance(sessionId,userId,actInstId,forcible);
			WfTxManager.getInstance().setTransactionSuccess(sessionId);

		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}

	}


	/**
	 * Adds work items for resourceId on an activity instance and returns the list the wrapped API
	 * produces. type is not checked here.
	 */
	public java.util.List addWorkItem(String sessionId, String activityInstanceId, String type, String resourceId)
	{
		// The activity instance id is checked first, so when both ids are empty the error names
		// the activity instance.
		if ( activityInstanceId == null || activityInstanceId.length() <= 0 )
		{
			String strEx = logger.generateLocaleString(
				new String[]{"WorkflowEngine.addWorkItem",
							 "WfInvalidParameterException",
							 "Error.InvalidParameter.CurrentActivityInstanceId",
							 "Act_Inst_Id",
							 "$V" + activityInstanceId});
			logger.error(strEx);
			throw new WfInvalidParameterException(strEx);
		}
		if ( resourceId == null || resourceId.length() <= 0 )
		{
			String strEx = logger.generateLocaleString(
				new String[]{"WorkflowEngine.addWorkItem",
							 "WfInvalidParameterException",
							 "Error.InvalidParameter.ResourceId",
							 "ResourceId",
							 "$V" + resourceId});
			logger.error(strEx);
			throw new WfInvalidParameterException(strEx);
		}
		if ( !validateSession(sessionId))
		{
			String strEx = logger.generateLocaleString(
				new String[]{"WorkflowEngine.addWorkItem",
							 "WfConnectException",
								 "Error.ConnectException"});
			logger.error(strEx);
			throw new WfConnectException(strEx);
		}
		// Set only if the delegate call returns. The transaction is marked successful right after.
		java.util.List result = null;
		try
		{
			WfTxManager.getInstance().associated(sessionId);
			result = wapiExt.addWorkItem(sessionId, activityInstanceId,type, resourceId);
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return result;	
	}


	/**
	 * Retakes a proxied work item for userId. The user id is checked before the work item id, and
	 * both are checked before the session.
	 */
	public void retakeProxyWorkItem(String sessionId, String userId, String instId)
		throws WfException
	{
		if ( userId == null || userId.length() <= 0 )
		{
			String strEx = logger.generateLocaleString(
				new String[]{"WorkflowEngine.retakeProxyWorkItem",
							 "WfInvalidParameterException",
							 "Error.InvalidParameter.ResourceId",
							 "ResourceId",
							 "$V" + userId});
			logger.error(strEx);
			throw new WfInvalidParameterException(strEx);
		}
		if ( instId == null || instId.length() <= 0 )
		{
			String strEx = logger.generateLocaleString(
				new String[]{"WorkflowEngine.retakeProxyWorkItem",
							 "WfInvalidParameterException",
							 "Error.InvalidParameter.WorkItemId",
							 "WorkItemId",
							 "$V" + instId});
			logger.error(strEx);
			throw new WfInvalidParameterException(strEx);
		}
		if ( !validateSession(sessionId))
		{
			String strEx = logger.generateLocaleString(
				new String[]{"WorkflowEngine.retakeProxyWorkItem",
							 "WfConnectException",
								 "Error.ConnectException"});
			logger.error(strEx);
			throw new WfConnectException(strEx);
		}
		try
		{
			WfTxManager.getInstance().associated(sessionId);
			wapiExt.retakeProxyWorkItem(sessionId,userId, instId);
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
	}

	/**
	 * Overload that also passes reaccept. reaccept is a Boolean object and is forwarded without a
	 * null check.
	 */
	public void retakeProxyWorkItem(String sessionId, String resourceId,
                                    String workItemId, Boolean reaccept)
		throws WfException{
		if ( resourceId == null || resourceId.length() <= 0 )
		{
			String strEx = logger.generateLocaleString(
				new String[]{"WorkflowEngine.retakeProxyWorkItem",
							 "WfInvalidParameterException",
							 "Error.InvalidParameter.ResourceId",
							 "ResourceId",
							 "$V" + resourceId});
			logger.error(strEx);
			throw new WfInvalidParameterException(strEx);
		}
		if ( workItemId == null || workItemId.length() <= 0 )
		{
			String strEx = logger.generateLocaleString(
				new String[]{"WorkflowEngine.retakeProxyWorkItem",
							 "WfInvalidParameterException",
							 "Error.InvalidParameter.WorkItemId",
							 "WorkItemId",
							 "$V" + workItemId});
			logger.error(strEx);
			throw new WfInvalidParameterException(strEx);
		}
		if ( !validateSession(sessionId))
		{
			String strEx = logger.generateLocaleString(
				new String[]{"WorkflowEngine.retakeProxyWorkItem",
							 "WfConnectException",
								 "Error.ConnectException"});
			logger.error(strEx);
			throw new WfConnectException(strEx);
		}
		try
		{
			WfTxManager.getInstance().associated(sessionId);
			wapiExt.retakeProxyWorkItem(sessionId,resourceId, workItemId,reaccept);
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
	}

	/**
	 * Both instanceType and id must be non-empty. Their meaning is left to the wrapped API.
	 */
	public void refresh(String sessionId, String instanceType, String id)
		throws WfException{
		if ( instanceType == null || instanceType.length() <= 0 )
		{
			String strEx = logger.generateLocaleString(
				new String[]{"WorkflowEngine.refresh",
							 "WfInvalidParameterException",
							 "Error.InvalidParameter.InstanceType",
							 "InstanceType",
							 "$V" + instanceType});
			logger.error(strEx);
			throw new WfInvalidParameterException(strEx);
		}
		if ( id == null || id.length() <= 0 )
		{
			String strEx = logger.generateLocaleString(
				new String[]{"WorkflowEngine.refresh",
							 "WfInvalidParameterException",
							 "Error.InvalidParameter.Id",
							 "Id",
							 "$V" + id});
			logger.error(strEx);
			throw new WfInvalidParameterException(strEx);
		}
		if ( !validateSession(sessionId))
		{
			String strEx = logger.generateLocaleString(
				new String[]{"WorkflowEngine.refresh",
							 "WfConnectException",
								 "Error.ConnectException"});
			logger.error(strEx);
			throw new WfConnectException(strEx);
		}
		try
		{
			WfTxManager.getInstance().associated(sessionId);
			wapiExt.refresh(sessionId,instanceType,id);
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
	}

    /**
     * Creates and starts a process instance and returns its id from the wrapped API.
     * startPerformer, actDefId and context are not checked here.
     */
    public String createAndStartProcessInstance(String sessionId,
                                                String procDefId,
                                                String procInstName,
                                                String startPerformer,
                                                String actDefId,
                                                Map context)
            throws WfInvalidProcessDefinitionException,
            WfInvalidParameterException,
            WfNoInputException, WfException {
        // procInstName may be null, but a name of 100 or more characters is rejected, so 99 is the
        // longest allowed. This check runs before the procDefId checks, so an overlong name is
        // reported first.
        if (procInstName != null && procInstName.length() >= 100) {
            // This message array carries one more element than the other invalid-parameter
            // messages.
            String strEx = logger.generateLocaleString(
                    new String[] {"WorkflowEngine.createAndStartProcessInstance",
                                  "WfInvalidParameterException",
                                  "Error.InvalidParameter.ProcessDefinitionId",
                                  "流程实例的名称过长，应该在100个字符内",
                                  "Proc_Inst_Name",
                                  "$V" + procInstName});
            logger.error(strEx);
            throw new WfInvalidParameterException(strEx);
        }
        // procDefId must be non-empty. This check must stay before the length check below, which
        // calls length() without a null guard.
        if (procDefId == null || procDefId.length() <= 0) {
            String strEx = logger.generateLocaleString(
                    new String[] {"WorkflowEngine.createAndStartProcessInstance",
                                  "WfInvalidParameterException",
                                  "Error.InvalidParameter.ProcessDefinitionId",
                                  "Proc_Def_Id",
                                  "$V" + procDefId});
            logger.error(strEx);
            throw new WfInvalidParameterException(strEx);
        }
        // Same 100-character bound as the name: a 99-character id passes and a 100-character id is
        // rejected.
        if (procDefId.length() >= 100) {
            String strEx = logger.generateLocaleString(
                    new String[] {"WorkflowEngine.createAndStartProcessInstance",
                                  "WfInvalidParameterException",
                                  "Error.InvalidParameter.ProcessDefinitionId",
                                  "流程定义的标示号过长，应该在100个字符内",
                                  "Proc_Def_Id",
                                  "$V" + procDefId});
            logger.error(strEx);
            throw new WfInvalidParameterException(strEx);
        }
        if (!validateSession(sessionId)) {
            String strEx = logger.generateLocaleString(
                    new String[] {"WorkflowEngine.createAndStartProcessInstance",
                                  "WfConnectException",
                                  "Error.ConnectException"});
            logger.error(strEx);
            throw new WfConnectException(strEx);
        }
        String procInstId = null;
        try {
            // The id is returned only after the transaction has been marked successful. On failure
            // the exception propagates and nothing is returned.
            WfTxManager.getInstance().associated(sessionId);
            procInstId = wapiExt.createAndStartProcessInstance(sessionId, procDefId,
                    procInstName,
                    startPerformer,
                    actDefId,
                    context);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }

        return procInstId;

    }

	/**
	 * 查询工作日历的列表
	 * @param name 工作日历的名称 (可为空)
	 * @param isDefault 工作日是否是缺省工作日历
	 * @return java.util.List: WfCalendar 工作日历
	 */
	public java.util.List listCalendars(String sessionId, String name,
										boolean isDefault) throws WfException{
		// No parameter checks here. name may be empty, as the doc comment allows, so the session
		// check is the only guard.
		if ( !validateSession(sessionId))
		{
			String strEx = logger.generateLocaleString(
			new String[]{"WorkflowEngine.listCalendars",
						 "WfConnectException",
							 "Error.ConnectException"});
			logger.error(strEx);
			throw new WfConnectException(strEx);
		}
		java.util.List calendars = null;
		try
		{
			// Read-only listing; the transaction is bound and released but not marked successful.
			WfTxManager.getInstance().associated(sessionId);
			calendars = wapiExt.listCalendars(sessionId, name, isDefault);
		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return calendars;
	}
	
	/**
	 * Filter-based overload. Only the session is checked; the filter is passed through as given.
	 */
	public java.util.List listCalendars(String sessionId,WfFilter filter) {
		if ( !validateSession(sessionId))
		{
			String strEx = logger.generateLocaleString(
			new String[]{"WorkflowEngine.listCalendars",
						 "WfConnectException",
							 "Error.ConnectException"});
			logger.error(strEx);
			throw new WfConnectException(strEx);
		}
		java.util.List calendars = null;
		try
		{
			WfTxManager.getInstance().associated(sessionId);
			calendars = wapiExt.listCalendars(sessionId, filter);
		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return calendars;
		
	}


	/**
	 * 由工作日历的标示号查询工作日历
	 * @param id 工作日历id
	 * @return WfCalendar 工作日历
	 */
	public WfCalendar getCalendar(String sessionId, String id)
			throws WfException{
		// A null or empty calendar id is rejected before the session is checked.
		if ( id == null || id.length() <= 0 )
		{
			String strEx = logger.generateLocaleString(
				new String[]{"WorkflowEngine.getCalendar",
							 "WfInvalidParameterException",
							 "Error.InvalidParameter.CalendarId",
							 "CalendarId",
							 "$V" + id});
			logger.error(strEx);
			throw new WfInvalidParameterException(strEx);
		}
		if ( !validateSession(sessionId))
		{
			String strEx = logger.generateLocaleString(
			new String[]{"WorkflowEngine.getCalendar",
						 "WfConnectException",
							 "Error.ConnectException"});
			logger.error(strEx);
			throw new WfConnectException(strEx);
		}
		try
		{
			WfTxManager.getInstance().associated(sessionId);
			// The value is returned from inside try. The finally block still releases the session
			// before the caller receives it, and the transaction is not marked successful.
			return wapiExt.getCalendar(sessionId, id);
		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
	}


	/**
	 * 添加工作日历
	 * @param name 工作日历名称 (不可为空)
	 * @param isDefault 是否是缺省工作日历
	 * @param description 工作日历描述 (可为空)
	 * @return String 工作日历id
	 */
	public String addCalendar(String sessionId, String name, boolean isDefault,
							  String description) throws WfException{
		// name must be non-empty; description is forwarded even if null or empty.
		if ( name == null || name.length() <= 0 )
		{
			String strEx = logger.generateLocaleString(
				new String[]{"WorkflowEngine.addCalendar",
							 "WfInvalidParameterException",
							 "Error.InvalidParameter.CalendarName",
							 "Calendar_name",
							 "$V" + name});
			logger.error(strEx);
			throw new WfInvalidParameterException(strEx);
		}
		if ( !validateSession(sessionId))
		{
			String strEx = logger.generateLocaleString(
			new String[]{"WorkflowEngine.addCalendar",
						 "WfConnectException",
							 "Error.ConnectException"});
			logger.error(strEx);
			throw new WfConnectException(strEx);
		}
		String id = "";
		try
		{
			WfTxManager.getInstance().associated(sessionId);
			// The id comes from the wrapped API. If this call throws, the exception propagates and
			// no id is returned.
			id = wapiExt.addCalendar(sessionId, name, isDefault, description);
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return id;
	}


	/**
	 * 根据工作日历id，更新工作日历的名称,是否是缺省, 描述
	 * @param id 工作日历id
	 * @param name 工作日历名称 (不可为空)
	 * @param isDefault 是否是缺省工作日历
	 * @param description 工作日历描述 (可为空)
	 */
	public void updateCalendar(String sessionId, String id, String name,
							   boolean isDefault, String description)
			throws WfException{
		// The id is checked before the name, so when both are empty only the id error is raised.
		if ( id == null || id.length() <= 0 )
		{
			String strEx = logger.generateLocaleString(
				new String[]{"WorkflowEngine.updateCalendar",
							 "WfInvalidParameterException",
							 "Error.InvalidParameter.CalendarId",
							 "CalendarId",
							 "$V" + id});
			logger.error(strEx);
			throw new WfInvalidParameterException(strEx);
		}
		if ( name == null || name.length() <= 0 )
		{
			String strEx = logger.generateLocaleString(
				new String[]{"WorkflowEngine.updateCalendar",
							 "WfInvalidParameterException",
							 "Error.InvalidParameter.CalendarName",
							 "Calendar_name",
							 "$V" + name});
			logger.error(strEx);
			throw new WfInvalidParameterException(strEx);
		}
		if ( !validateSession(sessionId))
		{
			String strEx = logger.generateLocaleString(
			new String[]{"WorkflowEngine.updateCalendar",
						 "WfConnectException",
							 "Error.ConnectException"});
			logger.error(strEx);
			throw new WfConnectException(strEx);
		}
		try
		{
			WfTxManager.getInstance().associated(sessionId);
			// Name, default flag and description are all passed on together. The transaction is
			// marked successful only if this call returns.
			wapiExt.updateCalendar(sessionId, id, name, isDefault, description);
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
	}


	/**
	 * 根据工作日历id,删除工作日历
	 * @param id 工作日历id
	 */
	public void deleteCalendar(String sessionId, String id) throws WfException{
		if ( id == null || id.length() <= 0 )
		{
			String strEx = logger.generateLocaleString(
				new String[]{"WorkflowEngine.deleteCalendar",
							 "WfInvalidParameterException",
							 "Error.InvalidParameter.CalendarId",
							 "CalendarId",
							 "$V" + id});
			logger.error(strEx);
			throw new WfInvalidParameterException(strEx);
		}
		if ( !validateSession(sessionId))
		{
			String strEx = logger.generateLocaleString(
			new String[]{"WorkflowEngine.deleteCalendar",
						 "WfConnectException",
							 "Error.ConnectException"});
			logger.error(strEx);
			throw new WfConnectException(strEx);
		}
		try
		{
			// Delete is a write, so it is committed through setTransactionSuccess like the other
			// updates.
			WfTxManager.getInstance().associated(sessionId);
			wapiExt.deleteCalendar(sessionId, id);
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
	}


	/**
	 * 根据工作日历id,列出日工作日的设置
	 * @param calendarId 工作日历id
	 * @return java.util.List: WfDailyCalendar 日工作日
	 */
	public java.util.List listDailyCalendars(String sessionId, String calendarId)
			throws WfException{
		// A calendarId is required because the daily settings are listed per calendar.
		if ( calendarId == null || calendarId.length() <= 0 )
		{
			String strEx = logger.generateLocaleString(
				new String[]{"WorkflowEngine.listDailyCalendars",
							 "WfInvalidParameterException",
							 "Error.InvalidParameter.CalendarId",
							 "CalendarId",
							 "$V" + calendarId});
			logger.error(strEx);
			throw new WfInvalidParameterException(strEx);
		}
		if ( !validateSession(sessionId))
		{
			String strEx = logger.generateLocaleString(
			new String[]{"WorkflowEngine.listDailyCalendars",
						 "WfConnectException",
							 "Error.ConnectException"});
			logger.error(strEx);
			throw new WfConnectException(strEx);
		}
		java.util.List dailyCalendars = null;
		try
		{
			// Read-only; not marked successful.
			WfTxManager.getInstance().associated(sessionId);
			dailyCalendars = wapiExt.listDailyCalendars(sessionId, calendarId);
		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return dailyCalendars;
	}


	/**
	 * 根据工作日历id,列出周工作日的设置
	 * @param calendarId 工作日历id
	 * @return java.util.List: WfWeeklyCalendar 周工作日
	 */
	public java.util.List listWeeklyCalendars(String sessionId, String calendarId)
			throws WfException{
		// Same checks as listDailyCalendars, in the same order: calendarId first, then the
		// session.
		if ( calendarId == null || calendarId.length() <= 0 )
		{
			String strEx = logger.generateLocaleString(
				new String[]{"WorkflowEngine.listWeeklyCalendars",
							 "WfInvalidParameterException",
							 "Error.InvalidParameter.CalendarId",
							 "CalendarId",
							 "$V" + calendarId});
			logger.error(strEx);
			throw new WfInvalidParameterException(strEx);
		}
		if ( !validateSession(sessionId))
		{
			String strEx = logger.generateLocaleString(
			new String[]{"WorkflowEngine.listWeeklyCalendars",
						 "WfConnectException",
							 "Error.ConnectException"});
			logger.error(strEx);
			throw new WfConnectException(strEx);
		}
		List weeklyCalendars = null;
		try
		{
			// Read-only; not marked successful.
			WfTxManager.getInstance().associated(sessionId);
			weeklyCalendars = wapiExt.listWeeklyCalendars(sessionId, calendarId);
		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return weeklyCalendars;
	}

}
