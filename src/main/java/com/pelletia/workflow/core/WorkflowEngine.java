/*
 * Front-door wrapper around an extended workflow API held by the base class as wapiExt. Most
 * public methods follow one sequence: reject null or empty arguments with a localized, logged
 * WfInvalidParameterException; confirm through validateSession that the session id maps to a
 * registered session holding connect info; bind the session to WfTxManager with associated; call
 * the same-named method on wapiExt; and release the binding with disAssociated in a finally block.
 * State-changing calls also call setTransactionSuccess after the delegate returns normally, so a
 * delegate exception leaves that mark unset. connect must come first, because it creates the
 * session, links it to WfTxManager and stores the delegate in it; disconnect undoes both. Listing
 * calls that take a WfFilter also store the filter's ParseResultSet in the session, where
 * getCurrentParseResultSet can read it back.
 */
package com.pelletia.workflow.core;
import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfActivityInstance;
import com.pelletia.workflow.api.WfAnnualCalendar;
import com.pelletia.workflow.api.WfApplicationDefinition;
import com.pelletia.workflow.api.WfApplicationInstance;
import com.pelletia.workflow.api.WfAttribute;
import com.pelletia.workflow.api.WfCalendar;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfDailyCalendar;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.WfProcessInstance;
import com.pelletia.workflow.api.WfProxyInfo;
import com.pelletia.workflow.api.WfSubflow;
import com.pelletia.workflow.api.WfToolDefinition;
import com.pelletia.workflow.api.WfTransitionDefinition;
import com.pelletia.workflow.api.WfWeeklyCalendar;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.calendar.WorkingTimeSpan;
import com.pelletia.workflow.api.ehcache.MhProcess;
import com.pelletia.workflow.api.ehcache.MhWorkItem;
import com.pelletia.workflow.api.exception.WfApplicationInstancesUncompletedException;
import com.pelletia.workflow.api.exception.WfAttributeAssignExcepton;
import com.pelletia.workflow.api.exception.WfCannotWithdrawException;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidActivityDefinitionException;
import com.pelletia.workflow.api.exception.WfInvalidActivityInstaneException;
import com.pelletia.workflow.api.exception.WfInvalidAttributeException;
import com.pelletia.workflow.api.exception.WfInvalidFilterException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.exception.WfInvalidProcessDefinitionException;
import com.pelletia.workflow.api.exception.WfInvalidWorkItemException;
import com.pelletia.workflow.api.exception.WfNoInputException;
import com.pelletia.workflow.api.exception.WfNoMoreActivityInstanceException;
import com.pelletia.workflow.api.exception.WfNoMoreApplicationInsatnceException;
import com.pelletia.workflow.api.exception.WfNoMoreAttributeException;
import com.pelletia.workflow.api.exception.WfNoMoreDataFieldException;
import com.pelletia.workflow.api.exception.WfNoMoreProcessInstanceException;
import com.pelletia.workflow.api.exception.WfNoMoreWorkItemException;
import com.pelletia.workflow.api.exception.WfTransitionNotAllowedException;
import com.pelletia.workflow.api.exception.WorkflowStoreException;
import com.pelletia.workflow.api.query.ParseResultSet;
import com.pelletia.workflow.api.resources.ResourceProvider;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.transaction.WfTxManager;
import com.pelletia.workflow.util.StringUtil;
import com.pelletia.workflow.util.TimeAndStr;
import com.pelletia.workflow.util.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The decorator adds argument checks, session checks and transaction bracketing, and leaves the
 * workflow logic to the inherited wapiExt. Several methods, such as getTransitionDefinition and
 * beginTransaction, declare no throws clause yet throw WfInvalidParameterException or
 * WfConnectException. Java accepts that only for unchecked exceptions, so callers are not forced
 * by the compiler to handle these failures.
 */
public class WorkflowEngine extends WAPIDecorator {

    /**
     * Controls whether connect checks the user id and password against the resource manager. It
     * starts as false, so any non-empty user id connects until init switches it on; nothing in
     * this class sets it back to false.
     */
    private boolean connectValidate = false;
    /**
     * Static, so every engine instance shares it. Besides logging and building localized messages,
     * it is the monitor that connect synchronizes on, which serializes connects across all
     * instances.
     */
    private static Logger logger = Logger.getLogger("com.pelletia.workflow.core.WorkflowEngine");

    /**
     * Passes the wrapped API to WAPIDecorator. Nothing is validated here, and connectValidate
     * keeps its default of false until init runs.
     */
    public WorkflowEngine(WAPIExt wapi) {
        super(wapi);
    }

    /**
     * 生成session id
     * @param connectInfo WfConnectInfo
     * @return String
     */
    private static synchronized String generateSessionId(WfConnectInfo connectInfo) {
        // Builds and registers one session. It takes a fresh id from SessionManager, creates a
        // SessionImpl from the caller's base session id, and stores the connect info under
        // CONNECTINFO, which validateSession later requires. Because the method is static
        // synchronized it locks the class, so two engines cannot interleave session creation.
        String sessionId = SessionManager.generateSessionId();
        Session session = new SessionImpl(connectInfo.getBaseSessionId());
        session.put("CONNECTINFO", connectInfo);
        // A transaction context is attached only when the new session reports no base session id;
        // a session built on a base id gets no context of its own here. The context kind comes
        // from the connect info's transaction type.
        if (session.getBaseSessionId() == null) {
            session.put("TRANSACTIONCONTEXT",
                        WfTxManager.getInstance().
                        getWorkflowContext(connectInfo.getTxType()));
        }

        // The generated id is stored inside the session as well as being the session's key in
        // SessionManager.
        session.put("id", sessionId);
        // Registration is the last step, so the session becomes reachable through SessionManager
        // only after its CONNECTINFO, optional TRANSACTIONCONTEXT and id entries are in place.
        SessionManager.putSession(sessionId, session);
        return sessionId;
    }

    /**
     * commitActivityInstance
     * 提交活动实例
     * @param sessionId String
     * @param procInstId String
     * @param actInstId String
     * @param targetActDefId String
     * @throws WfInvalidActivityDefinitionException
     * @throws WfInvalidActivityInstaneException
     * @throws WfException
     */
    public void commitActivityInstance(String sessionId, String procInstId,
                                       String actInstId,
                                       String targetActDefId) throws
            WfInvalidActivityDefinitionException, WfInvalidActivityInstaneException,
            WfException {
        // The activity instance id is checked before the process instance id, so when both are
        // missing the error names Act_Inst_Id. Both branches use the ActivityInstanceId message
        // key and differ only in the field name and value put into the message. targetActDefId is
        // not checked and reaches wapiExt even when null.
        if (actInstId == null || actInstId.length() <= 0) {
            String msg = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.commitActivityInstance",
                    "WfInvalidParameterException",
                    "Error.InvalidParameter.ActivityInstanceId", "Act_Inst_Id",
                    "$V" + actInstId});
            logger.error(msg);
            throw new WfInvalidParameterException(msg);
        }else if (procInstId == null || procInstId.length() <= 0) {
            // Reached only when the activity instance id is valid, so this message reports the
            // process instance id that failed.
            String msg = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.commitActivityInstance",
                    "WfInvalidParameterException",
                    "Error.InvalidParameter.ActivityInstanceId", "Proc_Inst_Id",
                    "$V" + procInstId});
            logger.error(msg);
            throw new WfInvalidParameterException(msg);

        }
        else {
            // validateSession itself throws for a blank or unregistered session id. This branch
            // therefore runs only for a registered session that has no connect info stored.
            if (!this.validateSession(sessionId)) {
                String msg = logger.generateLocaleString(new String[] {
                        "WorkflowEngine.commitActivityInstance",
                        "WfConnectException", "Error.ConnectException"});
                logger.error(msg);
                throw new WfConnectException(msg);
            }
            else {
                try {
                    // The session's transaction is bound before the delegate runs, and the finally
                    // block unbinds it whether the commit returns or throws.
                    WfTxManager.getInstance().associated(sessionId);
                    wapiExt.commitActivityInstance(sessionId, procInstId,
                                                                 actInstId,
                                                                 targetActDefId);
                    // Reached only after the delegate returns normally. An exception skips this
                    // line, so disAssociated sees a transaction that was not marked successful.
                    WfTxManager.getInstance().setTransactionSuccess(sessionId);
                }
                finally {
                    WfTxManager.getInstance().disAssociated(sessionId);
                }
            }
        }
    }

    /**
     * commitActivityInstanceToComplete
       提交活动实例(差别行选择)
     * @param sessionId String
     * @param procInstId String
     * @param actInstId String
     * @param decideEnd String
     * @throws WfInvalidActivityDefinitionException
     * @throws WfInvalidActivityInstaneException
     * @throws WfException
     */
    public void commitActivityInstanceToComplete(String sessionId,
    		String procInstId, String actInstId,
            String decideEnd) throws
            WfInvalidActivityDefinitionException, WfInvalidActivityInstaneException,
            WfException {
        // Same parameter order, message keys and session handling as commitActivityInstance, and
        // the messages also carry that method's label. decideEnd is forwarded without any check,
        // so null or empty values reach wapiExt.
        if (actInstId == null || actInstId.length() <= 0) {
            String msg = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.commitActivityInstance",
                    "WfInvalidParameterException",
                    "Error.InvalidParameter.ActivityInstanceId", "Act_Inst_Id",
                    "$V" + actInstId});
            logger.error(msg);
            throw new WfInvalidParameterException(msg);
        }else if (procInstId == null || procInstId.length() <= 0) {
            String msg = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.commitActivityInstance",
                    "WfInvalidParameterException",
                    "Error.InvalidParameter.ActivityInstanceId", "Proc_Inst_Id",
                    "$V" + procInstId});
            logger.error(msg);
            throw new WfInvalidParameterException(msg);

        }
        else {
            if (!this.validateSession(sessionId)) {
                String msg = logger.generateLocaleString(new String[] {
                        "WorkflowEngine.commitActivityInstance",
                        "WfConnectException", "Error.ConnectException"});
                logger.error(msg);
                throw new WfConnectException(msg);
            }
            else {
                try {
                    WfTxManager.getInstance().associated(sessionId);
                    // The delegate runs inside the bracket, and the success mark that follows is
                    // set only on a normal return.
                    wapiExt.commitActivityInstanceToComplete(sessionId, procInstId,
                                                                 actInstId,
                                                                 decideEnd);
                    WfTxManager.getInstance().setTransactionSuccess(sessionId);
                }
                finally {
                    WfTxManager.getInstance().disAssociated(sessionId);
                }
            }
        }
    }

    /**
     * backActivityInstance
     * 退回到上一个活动节点
     * @param sessionId String
     * @param actInstId String
     * @param preActDefId String
     * @return List
     * @throws WfInvalidActivityInstaneException
     * @throws WfException
     */
    public List backActivityInstance(String sessionId, String actInstId,
    		String preActDefId) throws
    WfInvalidActivityInstaneException, WfException {
        // Only the activity instance id is required. preActDefId goes to the delegate as given, so
        // a null or empty target is left for wapiExt to interpret.
        if (actInstId == null || actInstId.length() <= 0) {
            String msg = logger.generateLocaleString(new String[] {
            "WorkflowEngine.backActivityInstance",
            "WfInvalidParameterException",
            "Error.InvalidParameter.CurrentActivityInstanceId", "Act_Inst_Id",
            "$V" + actInstId});
            logger.error(msg);
            throw new WfInvalidParameterException(msg);
        }
        else {
            if (!this.validateSession(sessionId)) {
                String msg = logger.generateLocaleString(new String[] {
                        "WorkflowEngine.backActivityInstance",
                        "WfConnectException", "Error.ConnectException"});
                logger.error(msg);
                throw new WfConnectException(msg);
            }
            else {
                // The empty list is a placeholder that the delegate's result replaces. If the
                // delegate throws, the exception propagates and this list is never returned.
                List outList = new ArrayList();
                try {
                    WfTxManager.getInstance().associated(sessionId);
                    outList = wapiExt.backActivityInstance(sessionId, actInstId,
                    		preActDefId);
                    WfTxManager.getInstance().setTransactionSuccess(sessionId);
                }
                finally {
                    WfTxManager.getInstance().disAssociated(sessionId);
                }
                return outList;
            }
        }
    }

    /**
     * putbackActivityInstance
       强制拿回
     * @param sessionId String
     * @param actInstId String
     * @return List
     * @throws WfInvalidWorkItemException
     * @throws WfException
     */
    public List putbackActivityInstance(String sessionId, String actInstId) throws
    WfInvalidWorkItemException, WfException{
        // Only the activity instance id is checked before the session, and there are no other
        // arguments to check.
        if (actInstId == null || actInstId.length() <= 0) {
            String msg = logger.generateLocaleString(new String[] {
            "WorkflowEngine.putbackActivityInstance",
            "WfInvalidParameterException",
            "Error.InvalidParameter.ActivityInstanceId", "Act_Inst_Id",
            "$V" + actInstId});
            logger.error(msg);
            throw new WfInvalidParameterException(msg);
        }else {
            if (!this.validateSession(sessionId)) {
                String msg = logger.generateLocaleString(new String[] {
                        "WorkflowEngine.putbackActivityInstance",
                        "WfConnectException", "Error.ConnectException"});
                logger.error(msg);
                throw new WfConnectException(msg);
            }
            else {
                // Starts as null rather than an empty list, so the caller receives exactly what
                // the delegate returns, including a possible null.
                List outList = null;
                try {
                    WfTxManager.getInstance().associated(sessionId);
                    outList =wapiExt.putbackActivityInstance(sessionId, actInstId);
                    WfTxManager.getInstance().setTransactionSuccess(sessionId);
                }
                finally {
                    WfTxManager.getInstance().disAssociated(sessionId);
                }
                return outList;
            }
        }
    }

    /**
     * acceptWorkItem
       签收任务项
     * @param sessionId String
     * @param procInstId String
     * @param workItemId String
     * @throws WfInvalidWorkItemException
     * @throws WfException
     */
    public void acceptWorkItem(String sessionId, String procInstId, String workItemId) throws
    WfInvalidWorkItemException, WfException {
        // The process instance id is checked first, then the work item id. Both must be non-empty
        // before the session is examined, so a bad id is reported even when the session is also
        // bad.
        if (procInstId == null || procInstId.length() <= 0) {
            String msg = logger.generateLocaleString(new String[] {
            "WorkflowEngine.acceptWorkItem",
            "WfInvalidParameterException",
            "Error.InvalidParameter.ProcessInstanceId", "Proc_Inst_Id",
            "$V" + procInstId});
            logger.error(msg);
            throw new WfInvalidParameterException(msg);
        }else if (workItemId == null || workItemId.length() <= 0) {
        	 // Reached only when the process instance id passed its check.
        	 String msg = logger.generateLocaleString(new String[] {
    		 "WorkflowEngine.acceptWorkItem",
    		 "WfInvalidParameterException",
    		 "Error.InvalidParameter.WorkItemId", "WorkItemId",
    		 "$V" + workItemId});
        	 logger.error(msg);
        	 throw new WfInvalidParameterException(msg);
        	}else {
            if (!this.validateSession(sessionId)) {
                String msg = logger.generateLocaleString(new String[] {
                        "WorkflowEngine.acceptWorkItem",
                        "WfConnectException", "Error.ConnectException"});
                logger.error(msg);
                throw new WfConnectException(msg);
            }
            else {
                try {
                    WfTxManager.getInstance().associated(sessionId);
                    // Accepting the work item is a state change, so it is marked successful after
                    // the delegate returns.
                    wapiExt.acceptWorkItem(sessionId, procInstId, workItemId);
                    WfTxManager.getInstance().setTransactionSuccess(sessionId);
                }
                finally {
                    WfTxManager.getInstance().disAssociated(sessionId);
                }
            }
        }
    }

    /**
     * startApplicationInstance
     * @param sessionId String
     * @param appInstId String
     * @throws WfException
     */
    public void startApplicationInstance(String sessionId, String appInstId
    		) throws
            WfException {
        // Requires a non-empty application instance id. The session check comes afterwards, so
        // argument errors take precedence over connection errors.
        if (appInstId == null || appInstId.length() <= 0) {
            String msg = logger.generateLocaleString(new String[] {
                "WorkflowEngine.startApplicationInstance",
                "WfInvalidParameterException",
                "Error.InvalidParameter.ApplicationInstanceId", "ApplicationId",
                "$V" + appInstId});
            logger.error(msg);
            throw new WfInvalidParameterException(msg);
        }
        else {
            if (!this.validateSession(sessionId)) {
                String msg = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.startApplicationInstance",
                    "WfConnectException", "Error.ConnectException"});
                logger.error(msg);
                throw new WfConnectException(msg);
            }
            else {
                try {
                    WfTxManager.getInstance().associated(sessionId);
                    // On a normal return the start is committed through the success mark, and the
                    // finally block unbinds the transaction.
                    wapiExt.startApplicationInstance(sessionId, appInstId);
                    WfTxManager.getInstance().setTransactionSuccess(sessionId);
                }
                finally {
                    WfTxManager.getInstance().disAssociated(sessionId);
                }
            }
        }
    }

    /**
     * completeApplicationInstance
     * @param sessionId String
     * @param appInstId String
     * @throws WfException
     */
    public void completeApplicationInstance(String sessionId, String appInstId
    		) throws
            WfException {
        // Same checks as startApplicationInstance with its own message label. Completion is marked
        // successful only when the delegate returns without throwing.
        if (appInstId == null || appInstId.length() <= 0) {
            String msg = logger.generateLocaleString(new String[] {
                "WorkflowEngine.completeApplicationInstance",
                "WfInvalidParameterException",
                "Error.InvalidParameter.ApplicationInstanceId", "ApplicationId",
                "$V" + appInstId});
            logger.error(msg);
            throw new WfInvalidParameterException(msg);
        }
        else {
            if (!this.validateSession(sessionId)) {
                String msg = logger.generateLocaleString(new String[] {
                    "WorkflowEngine.completeApplicationInstance",
                    "WfConnectException", "Error.ConnectException"});
                logger.error(msg);
                throw new WfConnectException(msg);
            }
            else {
                try {
                    WfTxManager.getInstance().associated(sessionId);
                    // Delegate call for completion. Its exceptions pass through unchanged after
                    // disAssociated runs.
                    wapiExt.completeApplicationInstance(sessionId, appInstId);
                    WfTxManager.getInstance().setTransactionSuccess(sessionId);
                }
                finally {
                    WfTxManager.getInstance().disAssociated(sessionId);
                }
            }
        }
    }
    /**
     * connect
     * 连接到工作流引擎
     * @param connectInfo WfConnectInfo
     * @return String
     * @throws WfConnectException
     */
    public String connect(WfConnectInfo connectInfo) throws WfConnectException {
        // Locks the static logger for the whole connect. Only one connect can run at a time across
        // all engine instances, and the lock also covers the resource check, session creation and
        // WfTxManager.connect.
        synchronized (logger) {
            String sessionId = null;
            // A null connect info is rejected before any of its fields are read.
            if (connectInfo == null) {
                //抛异常，连接参数不对
                String msg = logger.generateLocaleString(new String[] {
                                      "WorkflowEngine.connect",
                                      "WfConnectException",
                                      "Error.InvalidParameter.ConnectInfo",
                                      "ConnectInfo",
                                      "$V" + connectInfo});
                logger.error(msg);
                throw new WfConnectException(msg);
            }
            String userId = connectInfo.getUserId();
            String password = connectInfo.getPassword();
            // The resource manager comes from WorkflowManagerFactory. It is used only when
            // connectValidate is true, but it is fetched on every connect.
            WorkflowResourceManager wfResourceManager = WorkflowManagerFactory.
                    getResourceManager();
            // A null or empty user id skips this block and falls through to the validation-failure
            // error below.
            if (userId != null && userId.length() > 0) {
                // The condition reduces to !connectValidate || validateResource(userId, password).
                // With validation off the password is not examined; with it on, the resource
                // manager must accept the pair.
                if (!connectValidate ||
                    (connectValidate &&
                     wfResourceManager.validateResource(userId, password))) {
                    // The session is created and registered before WfTxManager.connect, so the
                    // transaction manager receives an id that SessionManager already knows. The id
                    // is also recorded on this engine through setSessionId.
                    sessionId = generateSessionId(connectInfo);
                    //将引擎的sessionid赋值
                    this.setSessionId(sessionId);
                    //Workflow Transaction的connect
                    WfTxManager.getInstance().connect(sessionId,
                                                      connectInfo.getCon());
                    //将工作流引擎存入Session中
                    Session session = SessionManager.getSession(sessionId, true);
                    // Stores wapiExt, the wrapped API rather than this decorator, in the session
                    // under WorkflowEngine. This session lookup passes true, unlike the false used
                    // in validateSession.
                    session.put("WorkflowEngine", wapiExt);
                    logger.info(new String[]{
                                "WorkflowEngine.connectClientSuccess",
                                "$V" + userId});
                    // Returning here leaves the synchronized block. The success path never reaches
                    // the error code below it.
                    return sessionId;
                }
            }
            //“用户合法性验证失败！”
            String msg = logger.generateLocaleString(new String[] {
                                  "WorkflowEngine.connect",
                                  "WfConnectException",
                                  "Error.validateResourceFailure",
                                  "SourceUser", "$V" + userId,
                                  "ConnectValidate", "$V" + connectValidate});
            // Reached for an empty user id and for a failed resource validation alike. The message
            // carries the user id and the connectValidate flag but not the password.
            logger.error(msg);
            throw new WfConnectException(msg);
        }
    }
   /**
    * disconnect
    * 关闭工作流引擎连接
    * @param sessionId String
    */
   public void disconnect(String sessionId){
       // A null or empty id is ignored without an error. No session validation happens, so an
       // unregistered id still goes through WfTxManager.disConnect and
       // SessionManager.clearSession.
       if(sessionId != null && sessionId.length() >= 1){
       		// The participant id is read while the session still exists, so the log line at the
       		// end can name the user after the session is cleared.
       		String userId = this.getParticipantId(sessionId);
       		//断开事务连接并清除会话
	       WfTxManager.getInstance().disConnect(sessionId);
           // Clearing the session comes after the transaction disconnect, so WfTxManager releases
           // the connection while the session is still registered.
           SessionManager.clearSession(sessionId);
           logger.info(new String[]{
                       "WorkflowEngine.disconnectClient",
                       "$V" + userId
           });
       }
   }
	/**
	 * listProcessDefinitions
	 * 获取最新版本流程模板信息列表
	 * @param sessionId String
	 * @param filter WfFilter
	 * @return List
	 * @throws WfInvalidFilterException
	 * @throws WfException
	 */
	public List listProcessDefinitions(String sessionId,
			WfFilter filter) throws
			WfInvalidFilterException, WfException {
		// This is a read-only listing: the call is bracketed by associated and disAssociated, but
		// setTransactionSuccess is not called.
		if (!this.validateSession(sessionId)) {
			//“连接已中断”
			String msg = logger.generateLocaleString(new String[] {
					"WorkflowEngine.listProcessDefinitions",
					"WfConnectException", "Error.ConnectException"});
			logger.error(msg);
			throw new WfConnectException(msg);
		}
		else {
			// Stays null if the delegate returns null. An exception propagates instead of
			// returning it.
			List PDs = null;
			try {
				WfTxManager.getInstance().associated(sessionId);
			    // Stores the filter's ParseResultSet in the session, or null when no filter is
			    // given, which replaces whatever an earlier listing left there. The store happens
			    // after association and inside the try.
			    this.setCurrentParseResultSetToSession(sessionId, filter == null ? null: filter.getParseResultSet());
				PDs = wapiExt.listProcessDefinitions(sessionId, filter);
			}
			finally {
				WfTxManager.getInstance().disAssociated(sessionId);
			}
			return PDs;
		}

	}
	/**
	 * listProcessDefinitions(带有版本信息）
	 * 获取流程模板信息列表
	 * @param sessionId String
	 * @param filter WfFilter
	 * @param withOldModel boolean
	 * @return List
	 * @throws WfInvalidFilterException
	 * @throws WfException
	 */
	public List listProcessDefinitions(String sessionId,
                                       WfFilter filter, boolean withOldModel) throws
			WfInvalidFilterException, WfException {
		// Same flow as the two-argument listing. withOldModel is forwarded unchanged, so whether
		// older definition versions appear is decided by wapiExt.
		if (!this.validateSession(sessionId)) {
			//“连接已中断”
			String msg = logger.generateLocaleString(new String[] {
					"WorkflowEngine.listProcessDefinitions",
					"WfConnectException", "Error.ConnectException"});
			logger.error(msg);
			throw new WfConnectException(msg);
		}
		else {
			List PDs = null;
			try {
				WfTxManager.getInstance().associated(sessionId);
                this.setCurrentParseResultSetToSession(sessionId, filter == null ? null: filter.getParseResultSet());
				// Delegate call with the version flag. No success mark is set because nothing is
				// changed.
				PDs = wapiExt.listProcessDefinitions(sessionId, filter, withOldModel);
			}
			finally {
				WfTxManager.getInstance().disAssociated(sessionId);
			}
			return PDs;
		}

	}
	/**
	 * changeProcessDefinitionState
	 * 改变流程模板状态
	 * @param sessionId String
	 * @param pId String
	 * @param state String
	 * @throws WfTransitionNotAllowedException
	 * @throws WfException
	 */
	public void changeProcessDefinitionState(String sessionId,
			String pId, String state) throws
			WfTransitionNotAllowedException, WfException {
	}

	/**
	 * createProcessInstance
	 * 创建流程实例
	 * @param sessionId String
	 * @param pId String
	 * @param name String
	 * @return String
	 * @throws WfException
	 */
	public String createProcessInstance(String sessionId, String pId, String name) throws
			WfException {
		// The name is optional, but when given it must be shorter than 100 characters: 99
		// characters pass and 100 are rejected. This check runs before the definition id check, so
		// an over-long name is reported even when pId is missing. The message array carries an
		// extra text argument before the field name.
		if ( name != null && name.length() >= 100) {
			String msg = logger.generateLocaleString(new String[] {
					"WorkflowEngine.createProcessInstance",
					"WfInvalidParameterException",
					"Error.InvalidParameter.ProcessDefinitionId",
					"\u6d41\u7a0b\u5b9e\u4f8b\u7684\u540d\u79f0\u8fc7\u957f\uff0c\u5e94\u8be5\u5728100\u4e2a\u5b57\u7b26\u5185",
					"Proc_Inst_Name", "$V" + name});
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}else if (pId == null || pId.length() <= 0) {
			String msg = logger.generateLocaleString(new String[] {
					"WorkflowEngine.createProcessInstance",
					"WfInvalidParameterException",
					"Error.InvalidParameter.ProcessDefinitionId", "Proc_Def_Id",
					"$V" + pId});
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}else if (pId.length() >= 100) {
				String msg = logger.generateLocaleString(new String[] {
						"WorkflowEngine.createProcessInstance",
						"WfInvalidParameterException",
						"Error.InvalidParameter.ProcessDefinitionId",
						"\u6d41\u7a0b\u5b9a\u4e49\u7684\u6807\u793a\u53f7\u8fc7\u957f\uff0c\u5e94\u8be5\u5728100\u4e2a\u5b57\u7b26\u5185", "Proc_Def_Id",
						"$V" + pId});
				logger.error(msg);
				throw new WfInvalidParameterException(msg);
			}
		else {
			// Both length limits and the presence check have passed before the session is
			// consulted.
			if (!this.validateSession(sessionId)) {
				String msg = logger.generateLocaleString(new String[] {
						"WorkflowEngine.createProcessInstance",
						"WfConnectException", "Error.ConnectException"});
				logger.error(msg);
				throw new WfConnectException(msg);
			}
			else {
				// Stays null only if the delegate returns null; an exception skips the return
				// altogether.
				String procInstId = null;
				try {
					WfTxManager.getInstance().associated(sessionId);
					// Creation is a state change, so the success mark follows the delegate's
					// return.
					procInstId = wapiExt.createProcessInstance(sessionId, pId ,name);
					WfTxManager.getInstance().setTransactionSuccess(sessionId);
				}
				finally {
					WfTxManager.getInstance().disAssociated(sessionId);
				}
				return procInstId;
			}
		}
	}

	/**
	 * startProcess
	 * 启动流程
	 * @param sessionId String
	 * @param participant String
	 * @param procInstId String
	 * @return String
	 * @throws WfException
	 */
	public String startProcess(String sessionId, String participant,
                               String procInstId) throws WfException{
       // Only the process instance id is checked; participant may be null and is forwarded. This
       // overload passes null as the activity definition id to the four-argument delegate, so
       // wapiExt chooses where the process starts.
       if (procInstId == null || procInstId.length() <= 0) {
            String msg = logger.generateLocaleString(new String[] {
               "WorkflowEngine.startProcess",
               "WfInvalidParameterException",
               "Error.InvalidParameter.ProcessInstanceId", "Proc_Inst_Id",
               "$V" + procInstId});
            logger.error(msg);
            throw new WfInvalidParameterException(msg);
        }
        else {
			if (!this.validateSession(sessionId)) {
				String msg = logger.generateLocaleString(new String[] {
						"WorkflowEngine.startProcess",
						"WfConnectException", "Error.ConnectException"});
				logger.error(msg);
				throw new WfConnectException(msg);
			}
			else {
				String processInstanceId = null;
				try {
					WfTxManager.getInstance().associated(sessionId);
					// The returned id comes straight from the delegate and may differ from the
					// procInstId that was passed in.
					processInstanceId = wapiExt.startProcess(sessionId, participant, procInstId,null);
					WfTxManager.getInstance().setTransactionSuccess(sessionId);
				}
				finally {
					WfTxManager.getInstance().disAssociated(sessionId);
				}
				return processInstanceId;
			}
		}
 	}

    /**
	 * startProcess
	 * 启动流程
	 * @param sessionId String
	 * @param participant String
	 * @param procInstId String
     * @param actDefId String
	 * @return String
	 * @throws WfException
	 */
	public String startProcess(String sessionId, String participant,
                               String procInstId,String actDefId) throws WfException {
       // The [2] suffix in the message label marks this overload in the logs. actDefId is not
       // checked and reaches the same delegate method as the shorter overload, this time with the
       // caller's value.
       if (procInstId == null || procInstId.length() <= 0) {
           String msg = logger.generateLocaleString(new String[] {
              "WorkflowEngine.startProcess[2]",
              "WfInvalidParameterException",
              "Error.InvalidParameter.ProcessInstanceId", "Proc_Inst_Id",
              "$V" + procInstId});
           logger.error(msg);
           throw new WfInvalidParameterException(msg);
       }
       else{
			if (!this.validateSession(sessionId)) {
				String msg = logger.generateLocaleString(new String[] {
						"WorkflowEngine.startProcess[2]",
						"WfConnectException", "Error.ConnectException"});
				logger.error(msg);
				throw new WfConnectException(msg);
			}
			else {
				String processInstanceId = null;
				try {
					WfTxManager.getInstance().associated(sessionId);
					// The success mark is set only when the delegate returns, so a failed start
					// leaves the transaction unmarked.
					processInstanceId = wapiExt.startProcess(sessionId, participant, procInstId,actDefId);
					WfTxManager.getInstance().setTransactionSuccess(sessionId);
				}
				finally {
					WfTxManager.getInstance().disAssociated(sessionId);
				}
				return processInstanceId;
			}
		}
	}

	/**
	 * terminateProcessInstance
	 * 终止流程实例
	 * @param sessionId String
	 * @param procInstId String
	 * @throws WfException
	 */
	public void terminateProcessInstance(String sessionId, String procInstId) throws
			WfException {
		// Requires a non-empty process instance id. On a normal return the termination is marked
		// successful before the transaction is unbound.
		if (procInstId == null || procInstId.length() <= 0) {
			String msg = logger.generateLocaleString(new String[] {
					"WorkflowEngine.terminateProcessInstance",
					"WfInvalidParameterException",
					"Error.InvalidParameter.ProcessInstanceId", "Proc_Inst_Id",
					"$V" + procInstId});
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		else {
			if (!this.validateSession(sessionId)) {
				String msg = logger.generateLocaleString(new String[] {
						"WorkflowEngine.terminateProcessInstance",
						"WfConnectException", "Error.ConnectException"});
				logger.error(msg);
				throw new WfConnectException(msg);
			}
			else {
				try {
					WfTxManager.getInstance().associated(sessionId);
					// Exceptions from the delegate propagate to the caller after disAssociated has
					// run.
					wapiExt.terminateProcessInstance(sessionId, procInstId);
					WfTxManager.getInstance().setTransactionSuccess(sessionId);
				}
				finally {
					WfTxManager.getInstance().disAssociated(sessionId);
				}
			}
		}

	}

	/**
	 * changeProcessInstanceState
	 * 改变流程实例状态
	 * @param sessionId String
	 * @param procInstId String
	 * @param newState String
	 * @throws WfTransitionNotAllowedException
	 * @throws WfException
	 */
	public void changeProcessInstanceState(String sessionId, String procInstId,
                                           String newState) throws
			WfTransitionNotAllowedException, WfException {
		// Both the instance id and the new state must be non-empty. Whether the transition is
		// allowed is left to wapiExt, which may throw WfTransitionNotAllowedException as the
		// method declares.
		if (procInstId == null || procInstId.length() <= 0) {
			String msg = logger.generateLocaleString(new String[] {
					"WorkflowEngine.changeProcessInstanceState",
					"WfInvalidParameterException",
					"Error.InvalidParameter.ProcessInstanceId", "Proc_Inst_Id",
					"$V" + procInstId});
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		else if (newState == null || newState.length() <= 0) {
			// Reached only with a valid process instance id, so this error is about the state
			// alone.
			String msg = logger.generateLocaleString(new String[] {
					"WorkflowEngine.changeProcessInstanceState",
					"WfInvalidParameterException",
					"Error.InvalidParameter.NewState", "Proc_Inst_State",
					"$V" + newState});
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		else {
			if (!this.validateSession(sessionId)) {
				String msg = logger.generateLocaleString(new String[] {
						"WorkflowEngine.changeProcessInstanceState",
						"WfConnectException", "Error.ConnectException"});
				logger.error(msg);
				throw new WfConnectException(msg);
			}
			//处理事务开启
			WfTxManager.getInstance().associated(sessionId);
			// Association is done before this try rather than inside it. If associated throws, the
			// finally block is not entered and disAssociated does not run.
			try {
				wapiExt.changeProcessInstanceState(sessionId, procInstId, newState);
				WfTxManager.getInstance().setTransactionSuccess(sessionId);
			}
			finally {
				WfTxManager.getInstance().disAssociated(sessionId);
			}
		}
	}


	
	/**
	 * Returns the attribute map that wapiExt produces for one process instance. The ParseResultSet
	 * is stored before associated but inside the try, so disAssociated runs even if storing fails.
	 */
	public Map listProcessInstanceAttributes(
			String sessionId, 
			String procInstId,
			WfFilter filter) 
			throws WfInvalidFilterException, WfException {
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
			// A null filter stores null, which clears any result set left by an earlier listing on
			// this session.
			this.setCurrentParseResultSetToSession(sessionId, (null == filter)?null:filter.getParseResultSet());
			WfTxManager.getInstance().associated(sessionId);
			map = wapiExt.listProcessInstanceAttributes(sessionId, procInstId, filter);
		}finally{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return map;
	}

	/**
	 * Both the instance id and the attribute name must be non-empty.
	 * getActivityInstanceAttributeValue and getWorkItemAttributeValue reject only a null name.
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
		// An empty name fails here as well as null, which keeps blank lookups away from wapiExt.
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
	 * Validates the instance id and the attribute name, then writes the attribute in a transaction
	 * that is marked successful on return. attrValue is not checked, so null values are forwarded.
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
		// Attribute names must have 1 to 100 characters: 100 pass and 101 fail. The activity-level
		// setter allows up to 200 and the work-item setter up to 100, and neither of those rejects
		// an empty name.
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
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		}finally{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
	}

	/**
	 * Both the activity instance id and the target state must be non-empty. Whether the transition
	 * is allowed is left to wapiExt.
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
		// The same non-empty rule as changeProcessInstanceState, with the state reported under the
		// Act_Inst_State field.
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
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		}finally{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
	}
	
	/**
	 * Lists the attributes of one activity instance as a map. The filter's result set is recorded
	 * before the transaction is bound, the same order as the process-level listing.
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
			// Storing happens inside the try, so a failure here still reaches the finally block.
			this.setCurrentParseResultSetToSession(sessionId, (null == filter)?null:filter.getParseResultSet());
			WfTxManager.getInstance().associated(sessionId);
			map = wapiExt.listActivityInstanceAttributes(sessionId, actInstId, filter);
		}finally{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return map;
	}

	/**
	 * Reads one activity instance attribute without marking the transaction, because nothing is
	 * changed.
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
		// Only null is rejected here; an empty attribute name reaches wapiExt.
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
	 * Writes an activity instance attribute in a transaction that is marked successful on return.
	 * The value itself is forwarded unchecked.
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
		// Rejects a null name or one longer than 200 characters; 200 characters pass. An empty
		// name is accepted here, unlike assignProcessInstanceAttribute.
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
	 * Has no argument checks: a null filter is forwarded to wapiExt and also clears the stored
	 * ParseResultSet.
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
			// The result set is recorded before association, which keeps the same order as the
			// other listings in this group.
			this.setCurrentParseResultSetToSession(sessionId, (null == filter)?null:filter.getParseResultSet());
			WfTxManager.getInstance().associated(sessionId);
			result = wapiExt.listProcessInstances(sessionId, filter);
		}finally{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return result;
	}

	/**
	 * Fetches one process instance by id inside an unmarked transaction bracket. A missing
	 * instance is reported by wapiExt, as the declared WfNoMoreProcessInstanceException allows.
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
	 * Has the same checks and bracket as getProcessInstance; only the delegate method and the
	 * message label differ.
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
	 * Lists activity instances through the filter with no other argument checks, and stores the
	 * filter's result set first.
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
	 * Fetches a single activity instance. An empty or null id fails before the session is
	 * consulted.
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
	 * Lists work items. Like the other filtered listings, it records the filter's ParseResultSet
	 * for getCurrentParseResultSet.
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
	 * Fetches a single work item. The read is not marked successful.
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
	 * Only the work item id is checked; procInstId is forwarded even when null or empty. The list
	 * returned by the delegate replaces the initial empty list.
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

		// The empty list is replaced on success. On failure the exception propagates, so this
		// initial value is not returned.
		List result = new ArrayList();
		try{
			WfTxManager.getInstance().associated(sessionId);
			result = wapiExt.completeWorkItem(sessionId, procInstId, workItemId);
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		}finally{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return result;
	}
	
	/**
	 * newState is not checked here, unlike changeActivityInstanceState and
	 * changeProcessInstanceState, so a null state reaches wapiExt.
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
			// On a normal return the state change is marked successful before disassociation.
			wapiExt.changeWorkItemState(sessionId, workItemId, newState);
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		}finally{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
	}
	

/**
 * Engine entry points for work items, process and activity instances,
 * applications, definitions and session validation, each guarded by
 * parameter and session checks.
 */


	
	public void reassignWorkItem(String sessionId,String sourceUser, String targetUser,
			String workItemId, boolean isSourceWorkList)
			throws WfException {
		// The source user, target user and work item id are checked in that order, and the first
		// failure stops the method. isSourceWorkList is forwarded unchanged. The exception name in
		// these messages comes from getSimpleName, which gives the same text as the string
		// literals used elsewhere.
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
		// Comparing with == false is the same test as the negation used in other methods.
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
			WfTxManager.getInstance().associated(sessionId);
			// The reassignment runs inside the bracket and is marked successful only on a normal
			// return.
			this.wapiExt.reassignWorkItem(sessionId, sourceUser, targetUser,
					workItemId, isSourceWorkList);
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}

	}
	
	/**
	 * Lists a work item's attributes. The work item id is required, and the filter's result set is
	 * stored before association.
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
			// A null filter stores null, so a later getCurrentParseResultSet returns null for this
			// session.
			setCurrentParseResultSetToSession(sessionId, workItemAttributeFilter == null ? null : workItemAttributeFilter.getParseResultSet());
			WfTxManager.getInstance().associated(sessionId);
			wfAttributes = this.wapiExt.listWorkItemAttributes(sessionId,
					workItemId, workItemAttributeFilter);
		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}

		return wfAttributes;
	}
	
	/**
	 * Reads one work item attribute. The value is returned from inside the try, and the finally
	 * block still unbinds the transaction before the caller receives it.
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
		// Only a null name is rejected; an empty string goes to wapiExt.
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
			// No local variable is used; returning straight from the try is equivalent, since
			// finally runs first.
			return wapiExt.getWorkItemAttributeValue(sessionId, workItemId,	attributeName);
		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
	}
	
	/**
	 * Writes one work item attribute in a transaction that is marked successful on return. The
	 * value is not checked.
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

		// A null name or one longer than 100 characters fails, and 100 characters pass. An empty
		// name is accepted.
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
	 * Targets activity instances identified by a process definition id, an activity definition id
	 * and an optional filter. Both ids must be non-empty, and newState must be non-null, though an
	 * empty state passes. The filter is forwarded as given, and its result set is not stored.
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
		// Only null is rejected for the state, a looser check than the single-instance
		// changeActivityInstanceState applies.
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
	 * Requires a non-empty process instance id. On a normal return the abort is marked successful
	 * before disassociation.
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
	 * Has no argument checks: appInstId and appParams go to wapiExt as given. On return the
	 * invocation is marked successful.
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
	 * Same bracket as the parameterised overload, but this one returns the delegate's integer
	 * code.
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
		
		// The default of 0 is returned only after the delegate assigns a value, because an
		// exception skips the return.
		int retCode=0; 
		 
		try
		{
			WfTxManager.getInstance().associated(sessionId);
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
	 * Requires an application instance id. The result is returned from inside the try, so the
	 * finally block unbinds the transaction before the caller sees it.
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
	 * The work item id parameter must be non-empty; includeInvoked is forwarded unchanged.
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
		
		// Declared without an initializer. Java's definite-assignment rules accept this because
		// the return is reached only after the assignment in the try completes.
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
	 * Has three outcomes. A null or empty id throws WfInvalidParameterException; an id with no
	 * registered session throws WfConnectException; a registered session returns true only if it
	 * holds a WfConnectInfo. The false result that callers test for therefore means only one
	 * thing: a registered session without connect info.
	 */
	public boolean validateSession(String sId) throws WfInvalidParameterException {
		// The declared exception covers this branch; the WfConnectException below is thrown
		// without being declared.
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
		// Looks the session up with false, where connect uses true.
		Session currentSession = SessionManager.getSession(sId, false);
		// An unknown id is reported as a connection error rather than as an invalid parameter.
		if (currentSession == null) {
			String errMsg = logger
					.generateLocaleString(new String[] {
							"WorkflowEngine.validateSession",
							WfConnectException.class.getSimpleName(),
							"Error.Connect.SessionId", "SessionId", "$V" + sId });
			logger.error(errMsg);
			throw new WfConnectException(errMsg);
		}
		// The cast throws ClassCastException if something other than a WfConnectInfo was stored
		// under CONNECTINFO.
		WfConnectInfo cif = (WfConnectInfo)currentSession.get("CONNECTINFO");
		// generateSessionId stores connect info in the sessions it creates, so this branch needs a
		// session registered some other way or altered afterwards.
		if(cif==null) return false;
		return true;
	}
	
	/**
	 * Fetches a process definition by model id inside an unmarked bracket, with the model id
	 * checked before the session.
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
	 * Requires the model id and then the activity definition id, so when both are missing the
	 * model id is the one reported.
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
	 * Looks up a transition by its own id within a model. The method declares no exceptions yet
	 * throws the unchecked parameter and connect exceptions.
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
			wfTransitionDefinition = this.wapiExt.getTransitionDefinition(sessionId, procModelId, transDefId);
		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}

		return wfTransitionDefinition;
	}
	
	/**
	 * Looks up a transition by its two endpoint nodes. The model id, source node id and target
	 * node id are all required, in that order.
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
			// Read-only, so the bracket is closed without a success mark.
			wfTransitionDefinition = this.wapiExt.getTransitionDefinition(sessionId, procModelId, fromNodeId, toNodeId);
		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}

		return wfTransitionDefinition;
	}
	

// Workflow API methods that validate their arguments and session, then delegate to the
// extended API inside a transaction.
    
    
    public WfTransitionDefinition getBlockActivityTransitionDefinition(
            String sessionId, String procModelId, 
            String blockActDefId, String targetActDefId)
    throws WfException
    {
        // Looks up a transition inside a block activity by model id, block activity id and target
        // activity id, all required in that order. The target id is reported under the TransDefId
        // field name.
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
        
        // Reached only when the model and block ids are valid.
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
            WfTxManager.getInstance().associated(sessionId);
            wfTransitionDefinition = wapiExt.getBlockActivityTransitionDefinition(
                    sessionId,procModelId,blockActDefId,targetActDefId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
        return wfTransitionDefinition;
    }
    
    /**
     * The overload that selects the transition by source and target activity ids within the block.
     * All four ids are required before the session is checked.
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
     * The user id must be non-empty. It is passed alongside the session id, and the user who
     * opened the session is not consulted here.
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
     * Both the closing-state filter and the actor id are required before the session is consulted.
     * The listing is read-only.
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
     * Mirrors the history listing, but filters by a running state. Both values must be non-empty.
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
     * Requires a process instance id. The revival is marked successful only when the delegate
     * returns normally.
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
        WfProcessInstance wfProcessInstance = null;
        
        try {
            WfTxManager.getInstance().associated(sessionId);
            wapiExt.reviveProcess(sessionId,procInstId);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }
    
    /**
     * Requires a user id. The reset is committed through the success mark on a normal return.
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
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }
    
    /**
     * Only the process instance id is checked; code may be null or empty and is forwarded as
     * given.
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
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }
    
    /**
     * Fetches a process definition by definition id, as opposed to getProcessDefinition, which is
     * keyed by model id.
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
     * Returns false unless the delegate returns true; a failure propagates as an exception rather
     * than producing false. All three ids are required.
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
        
        // The default false is overwritten by the delegate's answer before the return.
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
     * Requires the activity instance id. The delegate's list replaces the initial empty one.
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
     * All three ids are first passed through StringUtil.trim, and the checks, the session lookup
     * and the delegate call all use the returned values instead of the originals, including for
     * sessionId.
     */
    public WfApplicationDefinition getApplicationDefinition(String sessionId, String procModelId,
            String appModelId)
    throws
        WfException
    {
        // Trimming happens before any check, so validation applies to what StringUtil.trim
        // returns.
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
     * The model id, activity definition id and tool id are required in that order before the read
     * runs in an unmarked bracket.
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
     * Returns the set of application definitions for one model. Only the model id is required.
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


/**
 * 工作流引擎：工作流引擎统一还是通过统一的wapi接口WAPI接口来提供对外的服务
 */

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
			// Reached when the model id is missing. The activity definition id is checked next,
			// and both must be present before the session is consulted.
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
			// Only the session is validated here, and the provider is fetched without associated
			// and disAssociated around it.
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.getResourceProvider",
					"WfConnectException", "Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}
		// No transaction bracket surrounds this call, unlike the other reads.
		return wapiExt.getResourceProvider(sessionId);
	}

	/**
	 * 获得指定数据域对象
	 */
	public WfDataField getWfDataField(String sessionId, String procModelId, String dataFieldId)
			throws WfNoMoreDataFieldException, WfException {

		// 检查参数
		if (procModelId == null || procModelId.length() <= 0) {
			// Reached when the model id is missing. The data field id is checked next, and the
			// read runs in an unmarked bracket.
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
		if (actInstId == null || actInstId.length() <= 0) {
			// Requires an activity instance id; the outgoing transitions come back as a set.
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
		if (actInstId == null || actInstId.length() <= 0) {
			// Same checks as the two-argument form. withRouteActivity is forwarded, so wapiExt
			// decides whether route activities are included.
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
	 * Starts an explicit transaction for the session. Unlike the wrapped calls, these three
	 * methods go straight to WfTxManager after the session check, so a caller can group several
	 * engine calls under one transaction that it commits or rolls back.
	 */
	public void beginTransaction(String sessionId) {
		// 验证session
		if (!validateSession(sessionId)) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.beginTransaction",
					"WfConnectException", "Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}

		// No associated or disAssociated surrounds this call.
		WfTxManager.getInstance().beginTransaction(sessionId);
	}

	/**
	 * Commits the session's explicit transaction after the session check.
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
	 * Rolls back the session's explicit transaction after the session check.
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
			// Reached when the process instance id is missing. The activity definition id is also
			// required, while instCode and context are forwarded without checks. The read runs in
			// an unmarked bracket.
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
			// Reached when the process instance id is missing. Has the same checks as
			// getActivityMatchPaticipants, but the delegate returns a map instead of a list.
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


	/**
	 * Overrides the base hook that reads engine settings. The value is cast to String, so a
	 * non-string value causes ClassCastException.
	 */
	@Override
	public void init() {
		String str = (String) engineProperties.get("connectValidate");
		// Only the exact lower-case string true enables validation, so values such as TRUE or an
		// untrimmed ' true' leave it off. A missing key gives null, and the flag stays as it was.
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
		// Both the activity instance id and the participant id are required. The list the delegate
		// returns is passed back after the transaction is marked successful.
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
		// The missing-id message carries no field name or value arguments, unlike most other
		// checks. theLastAutoCommitActivity is forwarded unchanged.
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
		// Requires the process instance id and a non-empty time string. The format of time is not
		// checked here.
		if (procInstId == null || procInstId.length() <= 0) {
			String message = logger.generateLocaleString(
					new String[] { "WorkflowEngine.setProcessStartTime", "WfInvalidParameterException",
							"Error.InvalidParameter.ProcessInstanceId", "Proc_Inst_Id", "$V" + procInstId });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}

		// This branch throws without writing an error log entry first.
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
			// isAbsoluteTime tells the delegate how to read time, and initContxtClassName is
			// forwarded without a check.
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
		// Performs no session validation. A session that is not found yields null, as does a
		// session whose last filtered listing had no filter, because that listing stored null.
		Session session = SessionManager.getSession(sessionId, false);
		if (session != null) {
			return (ParseResultSet) session.get("PARSERESULTSET");
		} else {
			return null;
		}
	}

	/**
	 * 将查询结果集保存到会话中
	 */
	private void setCurrentParseResultSetToSession(String sessionId, ParseResultSet prs) {
		// Does nothing when the session is not found. Callers have already validated the session,
		// except in getLockmap and getStartTime, which call this after their own check.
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
			// Here the session is checked before the process instance id, so an invalid session is
			// reported ahead of a missing id. The delegate's boolean result is returned after the
			// success mark.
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
			// Also checks the session before its arguments. resourceId and resourceType must both
			// be non-empty, and onlyLatestDefinition is forwarded.
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.listProcessDefinitions",
					"WfConnectException", "Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}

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
			// Has no argument checks: a start time later than the end time reaches wapiExt as
			// given. This overload passes no calendar id.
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
			// Same as the three-argument form, plus a calendarId that is forwarded without a
			// check.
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
			// The relative time string is not checked. The result starts at 0 and is replaced by
			// the delegate's value before it is returned.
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
			// The overload with a calendar id, which is forwarded as given.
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
			// procInstId is not validated. The call is bracketed by association, but
			// setTransactionSuccess is not called.
			String message = logger.generateLocaleString(
					new String[] { "WorkflowEngine.unlockProcess", "WfConnectException", "Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}
		try {
			WfTxManager.getInstance().associated(sessionId);
			// The delegate call is the only work inside the bracket.
			this.wapiExt.unlockProcess(sessionId,procInstId);
		} finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
	}

	/**
	 * Only the current activity instance id is required. targetActInstId may be null, and
	 * redistribution is forwarded as given.
	 */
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
			result = wapiExt.backActivityInstance(sessionId, currentActInstId, targetActInstId, redistribution);

			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		}

		finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return result;
	}


/**
 * Each method checks its parameters and the session, then delegates
 * to the wrapped API inside a transaction.
 */

	public void abortActivityInstance(
			String sessionId,
			String actInstId,
			boolean createNextStep)
		throws WfTransitionNotAllowedException, WfException
	{
		// Requires the activity instance id. createNextStep is forwarded, and the abort is marked
		// successful on a normal return.
		if ( actInstId == null || actInstId.length() <= 0 )
		{
			String strEx = logger.generateLocaleString(
				new String[]{"WorkflowEngine.abortActivityInstance",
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
				new String[]{"WorkflowEngine.abortActivityInstance",
							 "WfConnectException",
							 "Error.ConnectException"});
			logger.error(strEx);
			throw new WfConnectException(strEx);
		}
		try
		{
			WfTxManager.getInstance().associated(sessionId);
			wapiExt.abortActivityInstance(sessionId, actInstId, createNextStep);
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}

	}

	/**
	 * The user id must be non-empty. The filter is forwarded, but its result set is not stored in
	 * the session, unlike the earlier filtered listings.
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
			WfTxManager.getInstance().associated(sessionId);
			 canWithdrawActivities = wapiExt.listWithdrawableActivityInstances(sessionId, userId, filter);
		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return canWithdrawActivities;
	}

	/**
	 * Only the activity instance id is required; resourceId goes to wapiExt unchecked.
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
	 * Same as the three-argument listing, with forcible forwarded unchanged.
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
	 * The forcible overload. Only actInstId is required, and userId is forwarded as given.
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
	 * Both the activity instance id and the resource id are required; type is forwarded without a
	 * check.
	 */
	public java.util.List addWorkItem(String sessionId, String activityInstanceId, String type, String resourceId)
	{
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
	 * Both the user id and the work item id are required, and the retake is marked successful on
	 * return.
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
	 * reaccept is a boxed Boolean forwarded as is, so null is possible.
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
	 * The instance type and the id must both be non-empty. The refresh is marked successful like a
	 * write.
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
     * Creates and starts a process with one delegate call inside one transaction bracket, so a
     * failure while starting also leaves the creation unmarked.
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
        // The same limit of under 100 characters as createProcessInstance: a 100-character name is
        // rejected. startPerformer, actDefId and context are forwarded without checks.
        if (procInstName != null && procInstName.length() >= 100) {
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
            WfTxManager.getInstance().associated(sessionId);
            // The new instance id is returned only after the success mark.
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
		// name may be null; isDefault is forwarded. The listing is read-only.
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
			calendars = wapiExt.listCalendars(sessionId, name, isDefault);
		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return calendars;
	}
	
	/**
	 * Unlike the other filtered listings, this one does not store the filter's ParseResultSet in
	 * the session.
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
		// Returns the calendar from inside the try, and the id must be non-empty.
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
		// Only the name is required, and description may be null.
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
		// The empty string is replaced by the delegate's new id before it is returned.
		String id = "";
		try
		{
			WfTxManager.getInstance().associated(sessionId);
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
		// Both the id and the name are required, and description may be null.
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
		// Requires the calendar id, and the deletion is marked successful on return.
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
		// Lists the daily entries of one calendar and requires its id.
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
		// Lists the weekly entries of one calendar.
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
			WfTxManager.getInstance().associated(sessionId);
			weeklyCalendars = wapiExt.listWeeklyCalendars(sessionId, calendarId);
		}
		finally
		{
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return weeklyCalendars;
	}


    
    /**
     * Lists the annual entries of one calendar.
     */
    public List listAnnualCalendars(String sessionId, String calendarId) throws WfException {
        if (null == calendarId || calendarId.length() <= 0) {
                    String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.listAnnualCalendars", "WfInvalidParameterException", "Error.InvalidParameter.CalendarId",
                    "CalendarId", "$V" + calendarId});
                    logger.error(msg);
                    throw new WfInvalidParameterException(msg);
            }
            if (false == validateSession(sessionId)) {
                    String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.listAnnualCalendars", "WfConnectException", "Error.ConnectException"});
                    logger.error(msg);
                    throw new WfConnectException(msg);
            }
            List calendarIds = null;
            try {
                    WfTxManager.getInstance().associated(sessionId);
                    calendarIds = wapiExt.listAnnualCalendars(sessionId, calendarId);
            }
            finally {
                    WfTxManager.getInstance().disAssociated(sessionId);
            }
            return calendarIds;
    }

	/**
	 * Only the calendar id and the begin and end times are checked, and only for emptiness. A
	 * begin time later than the end time passes, and startDate and endDate may be null.
	 */
	public void addDailyCalendar(String sId, String calendarId,
                String beginTime, String endTime, String startDate , String endDate) throws WfException {
            if (null == calendarId || calendarId.length() <= 0) {
                    String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.addDailyCalendar", "WfInvalidParameterException",
                                    "Error.InvalidParameter.CalendarId", "CalendarId", "$V" + calendarId});
                    logger.error(msg);
                    throw new WfInvalidParameterException(msg);
            }
            if (null == beginTime || beginTime.length() <= 0) {
                    String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.addDailyCalendar", "WfInvalidParameterException",
                                    "Error.InvalidParameter.beginTime", "DailyCalendar_beginTime", "$V" + beginTime});
                    logger.error(msg);
                    throw new WfInvalidParameterException(msg);		
            }
            if (null == endTime || endTime.length() <= 0) {
                    String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.addDailyCalendar", "WfInvalidParameterException",
                                    "Error.InvalidParameter.endTime", "DailyCalendar_endTime", "$V" + endTime});
                    logger.error(msg);
                    throw new WfInvalidParameterException(msg);		
            }
            if (false == validateSession(sId)) {
                    String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.addDailyCalendar", "WfConnectException", "Error.ConnectException"});
                    logger.error(msg);
                    throw new WfConnectException(msg);
            }
            try {
                    WfTxManager.getInstance().associated(sId);
                    wapiExt.addDailyCalendar(sId, calendarId, beginTime, endTime, startDate, endDate);
                    WfTxManager.getInstance().setTransactionSuccess(sId);
            }
            finally {
                    WfTxManager.getInstance().disAssociated(sId);
            }
	}
	
	/**
	 * Adds the entry id to the checks used by addDailyCalendar; the date range is still unchecked.
	 */
	public void updateDailyCalendar(String sId, String id, String calendarId,
                String beginTime, String endTime, String startDate , String endDate) throws WfException {
            if (null == id || id.length() <= 0) {
                    String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateDailyCalendar", "WfInvalidParameterException",
                                    "Error.InvalidParameter.DailyCalendarId", "DailyCalendar_id", "$V" + id});
                    logger.error(msg);
                    throw new WfInvalidParameterException(msg);
            }
            if (null == calendarId || calendarId.length() <= 0) {
                    String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateDailyCalendar", "WfInvalidParameterException",
                                    "Error.InvalidParameter.CalendarId", "CalendarId", "$V" + calendarId});
                    logger.error(msg);
                    throw new WfInvalidParameterException(msg);
            }
            if (null == beginTime || beginTime.length() <= 0) {
                    String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateDailyCalendar", "WfInvalidParameterException",
                                    "Error.InvalidParameter.beginTime", "DailyCalendar_beginTime", "$V" + beginTime});
                    logger.error(msg);
                    throw new WfInvalidParameterException(msg);		
            }
            if (null == endTime || endTime.length() <= 0) {
                    String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateDailyCalendar", "WfInvalidParameterException",
                                    "Error.InvalidParameter.endTime", "DailyCalendar_endTime", "$V" + endTime});
                    logger.error(msg);
                    throw new WfInvalidParameterException(msg);		
            }
            if (false == validateSession(sId)) {
                    String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateDailyCalendar", "WfConnectException", "Error.ConnectException"});
                    logger.error(msg);
                    throw new WfConnectException(msg);
            }
            try {
                    WfTxManager.getInstance().associated(sId);
                    wapiExt.updateDailyCalendar(sId, id, calendarId, beginTime, endTime, startDate,endDate);
                    WfTxManager.getInstance().setTransactionSuccess(sId);
            }
            finally {
                    WfTxManager.getInstance().disAssociated(sId);
            }
	}
	
	/**
	 * Requires the daily entry id only.
	 */
	public void deleteDailyCalendar(String sId, String id) throws WfException {
			if (null == id || id.length() <= 0) {
					String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.deleteDailyCalendar", "WfInvalidParameterException",
									"Error.InvalidParameter.DailyCalendarId", "DailyCalendar_id", "$V" + id});
					logger.error(msg);
					throw new WfInvalidParameterException(msg);
			}
			if (false == validateSession(sId)) {
        String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.deleteDailyCalendar", "WfConnectException", "Error.ConnectException"});
        logger.error(msg);
        throw new WfConnectException(msg);
      }
			try
            {
            	WfTxManager.getInstance().associated(sId);
                wapiExt.deleteDailyCalendar(sId, id);
                WfTxManager.getInstance().setTransactionSuccess(sId);
            }
      finally
      {
              WfTxManager.getInstance().disAssociated(sId);
      }
	}
	
	/**
	 * The calendar id and the week value must be non-empty.
	 */
	public void addWeeklyCalendar(String sId, String calendarId, String week) throws WfException {
			if (null == calendarId || calendarId.length() <= 0) {
					String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.addWeeklyCalendar", "WfInvalidParameterException",
									"Error.InvalidParameter.CalendarId", "CalendarId", "$V" + calendarId});
					logger.error(msg);
					throw new WfInvalidParameterException(msg);
			}
			if (null == week || week.length() <= 0) {
					String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.addWeeklyCalendar", "WfInvalidParameterException",
									"Error.InvalidParameter.week", "WeeklyCalendar_week", "$V" + week});
					logger.error(msg);
					throw new WfInvalidParameterException(msg);	
			}
			if (false == validateSession(sId)) {
        String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.addWeeklyCalendar", "WfConnectException", "Error.ConnectException"});
        logger.error(msg);
        throw new WfConnectException(msg);
      } 
			try 
            { 
            	WfTxManager.getInstance().associated(sId);
				wapiExt.addWeeklyCalendar(sId, calendarId, week); 
				WfTxManager.getInstance().setTransactionSuccess(sId);
			} 
      finally
      {
              WfTxManager.getInstance().disAssociated(sId);
      }
	}
	
	/**
	 * The entry id, calendar id and week are all required, in that order.
	 */
	public void updateWeeklyCalendar(String sId, String id, String calendarId, String week) throws WfException {
			if (null == id || id.length() <= 0) {
					String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateWeeklyCalendar", "WfInvalidParameterException",
									"Error.InvalidParameter.WeeklyCalendarId", "WeeklyCalendar_id", "$V" + id});
					logger.error(msg);
					throw new WfInvalidParameterException(msg);
			}
			if (null == calendarId || calendarId.length() <= 0) {
					String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateWeeklyCalendar", "WfInvalidParameterException",
									"Error.InvalidParameter.CalendarId", "CalendarId", "$V" + calendarId});
					logger.error(msg);
					throw new WfInvalidParameterException(msg);
			}
			if (null == week || week.length() <= 0) {
					String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateWeeklyCalendar", "WfInvalidParameterException",
									"Error.InvalidParameter.week", "WeeklyCalendar_week", "$V" + week});
					logger.error(msg);
					throw new WfInvalidParameterException(msg);
			}
			if (false == validateSession(sId)) {
        String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateWeeklyCalendar", "WfConnectException", "Error.ConnectException"});
        logger.error(msg);
        throw new WfConnectException(msg);
      }
			try
            {
            	WfTxManager.getInstance().associated(sId);
				wapiExt.updateWeeklyCalendar(sId, id, calendarId, week);
				WfTxManager.getInstance().setTransactionSuccess(sId);
            }
      finally
      {
              WfTxManager.getInstance().disAssociated(sId);
      }
	}
	
	/**
	 * Requires the weekly entry id.
	 */
	public void deleteWeeklyCalendar(String sId, String id) throws WfException {
			if (null == id || id.length() <= 0) {
					String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.deleteWeeklyCalendar", "WfInvalidParameterException",
									"Error.InvalidParameter.WeeklyCalendarId", "WeeklyCalendar_id", "$V" + id});
					logger.error(msg);
					throw new WfInvalidParameterException(msg);
			}
			if (false == validateSession(sId)) {
        String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.deleteWeeklyCalendar", "WfConnectException", "Error.ConnectException"});
        logger.error(msg);
        throw new WfConnectException(msg);
      }
			try
            {
            	WfTxManager.getInstance().associated(sId);
				wapiExt.deleteWeeklyCalendar(sId, id);
				WfTxManager.getInstance().setTransactionSuccess(sId);
            }
      finally
      {
              WfTxManager.getInstance().disAssociated(sId);
      }
	}
	
	/**
	 * The calendar id, date and type are all required; their formats are not checked here.
	 */
	public void addAnnualCalendar(String sId, String calendarId, String date, String type) throws WfException {
			if (null == calendarId || calendarId.length() <= 0) {
					String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.addAnnualCalendar", "WfInvalidParameterException",
									"Error.InvalidParameter.CalendarId", "CalendarId", "$V" + calendarId});
					logger.error(msg);
					throw new WfInvalidParameterException(msg);
			}
			if (null == date || date.length() <= 0) {
					String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.addAnnualCalendar", "WfInvalidParameterException",
									"Error.InvalidParameter.AnnualCalendarDate", "AnnualCalendar_date", "$V" + date});
					logger.error(msg);
					throw new WfInvalidParameterException(msg);	
			}
                        if (null == type || type.length() <= 0) {
					String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.addAnnualCalendar", "WfInvalidParameterException",
									"Error.InvalidParameter.AnnualCalendarType", "AnnualCalendar_type", "$V" + type});
					logger.error(msg);
					throw new WfInvalidParameterException(msg);	
			}
			if (false == validateSession(sId)) {
        String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.addAnnualCalendar", "WfConnectException", "Error.ConnectException"});
        logger.error(msg);
        throw new WfConnectException(msg);
      } 
			try 
            { 
            	WfTxManager.getInstance().associated(sId);
				wapiExt.addAnnualCalendar(sId, calendarId, date, type); 
				WfTxManager.getInstance().setTransactionSuccess(sId);
			} 
      finally
      {
              WfTxManager.getInstance().disAssociated(sId);
      }
	}
	
	/**
	 * The annual entry id plus the three values required by addAnnualCalendar.
	 */
	public void updateAnnualCalendar(String sId, String id, String calendarId, String date, String type) throws WfException {
			if (null == id || id.length() <= 0) {
					String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateAnnualCalendar", "WfInvalidParameterException",
									"Error.InvalidParameter.AnnualCalendarId", "AnnualCalendar_id", "$V" + id});
					logger.error(msg);
					throw new WfInvalidParameterException(msg);
			}
			if (null == calendarId || calendarId.length() <= 0) {
					String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateAnnualCalendar", "WfInvalidParameterException",
									"Error.InvalidParameter.CalendarId", "CalendarId", "$V" + calendarId});
					logger.error(msg);
					throw new WfInvalidParameterException(msg);
			}
			if (null == date || date.length() <= 0) {
					String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateAnnualCalendar", "WfInvalidParameterException",
									"Error.InvalidParameter.AnnualCalendarDate", "AnnualCalendar_date", "$V" + date});
					logger.error(msg);
					throw new WfInvalidParameterException(msg);	
			}
                        if (null == type || type.length() <= 0) {
					String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateAnnualCalendar", "WfInvalidParameterException",
									"Error.InvalidParameter.AnnualCalendarType", "AnnualCalendar_type", "$V" + type});
					logger.error(msg);
					throw new WfInvalidParameterException(msg);	
			}
			if (false == validateSession(sId)) {
        String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateAnnualCalendar", "WfConnectException", "Error.ConnectException"});
        logger.error(msg);
        throw new WfConnectException(msg);
      }
			try
            {
            	WfTxManager.getInstance().associated(sId);
				wapiExt.updateAnnualCalendar(sId, id, calendarId, date, type);
				WfTxManager.getInstance().setTransactionSuccess(sId);
            }
      finally
      {
              WfTxManager.getInstance().disAssociated(sId);
      }
	}
	
	/**
	 * Requires the annual entry id.
	 */
	public void deleteAnnualCalendar(String sId, String id) throws WfException {
			if (null == id || id.length() <= 0) {
					String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.deleteAnnualCalendar", "WfInvalidParameterException",
									"Error.InvalidParameter.AnnualCalendarId", "AnnualCalendar_id", "$V" + id});
					logger.error(msg);
					throw new WfInvalidParameterException(msg);
			}
			if (false == validateSession(sId)) {
        String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.deleteAnnualCalendar", "WfConnectException", "Error.ConnectException"});
        logger.error(msg);
        throw new WfConnectException(msg);
      }
			try
            {
            	WfTxManager.getInstance().associated(sId);
				wapiExt.deleteAnnualCalendar(sId, id);
				WfTxManager.getInstance().setTransactionSuccess(sId);
            }
      finally
      {
              WfTxManager.getInstance().disAssociated(sId);
      }
	}
	
	/**
	 * Has no argument checks: the calendar id, participant id and participant type may each be
	 * null.
	 */
	public List listParticipantCalendars(String sId, String calendarId ,String participantId,String participantType ) throws WfException {
		if (false == validateSession(sId)) {
       String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.listParticipantCalendars", "WfConnectException", "Error.ConnectException"});
       logger.error(msg);
       throw new WfConnectException(msg);
     }
		List participantIds = null;
		try
    {
    	WfTxManager.getInstance().associated(sId);
			participantIds = wapiExt.listParticipantCalendars(sId,calendarId,participantId,participantType);
    }
    finally
    {
            WfTxManager.getInstance().disAssociated(sId);
    }
		return participantIds;
	}
	
	/**
	 * The calendar id, participant id and participant type are required in that order.
	 */
	public void addCalendarParticipant(String sId, String calendarId, String participantId,String participantType) throws WfException {
		if (null == calendarId || calendarId.length() <= 0) {
				String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.addCalendarParticipant", "WfInvalidParameterException",
								"Error.InvalidParameter.CalendarId", "CalendarId", "$V" + calendarId});
				logger.error(msg);
				throw new WfInvalidParameterException(msg);
		}
		if (null == participantId || participantId.length() <= 0) {
				String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.addCalendarParticipant", "WfInvalidParameterException",
								"Error.InvalidParameter.participantId", "ParticipantId", "$V" + participantId});
				logger.error(msg);
				throw new WfInvalidParameterException(msg);	
		}
		if (null == participantType || participantType.length() <= 0) {
				String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.addCalendarParticipant", "WfInvalidParameterException",
								"Error.InvalidParameter.CalendarParticipantParticipantType", "CalendarParticipant_participantType", "$V" + participantType});
				logger.error(msg);
				throw new WfInvalidParameterException(msg);	
		}
		if (false == validateSession(sId)) {
       String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.addCalendarParticipant", "WfConnectException", "Error.ConnectException"});
       logger.error(msg);
       throw new WfConnectException(msg);
     } 
		try
    {
    	WfTxManager.getInstance().associated(sId);
			wapiExt.addCalendarParticipant(sId,calendarId,participantId,participantType);
			WfTxManager.getInstance().setTransactionSuccess(sId);
    }
    finally
    {
            WfTxManager.getInstance().disAssociated(sId);
    }
	}
	
	/**
	 * The entry id plus the three values required by addCalendarParticipant.
	 */
	public void updateParticipantCalendar(String sId, String id, String calendarId,String participantId,String participantType) throws WfException {
		if (null == id || id.length() <= 0) {
				String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateParticipantCalendar", "WfInvalidParameterException",
								"Error.InvalidParameter.ParticipantCalendarId", "ParticipantCalendar_id", "$V" + id});
				logger.error(msg);
				throw new WfInvalidParameterException(msg);
		}
		if (null == calendarId || calendarId.length() <= 0) {
				String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateParticipantCalendar", "WfInvalidParameterException",
								"Error.InvalidParameter.CalendarId", "CalendarId", "$V" + calendarId});
				logger.error(msg);
				throw new WfInvalidParameterException(msg);
		}
		if (null == participantId || participantId.length() <= 0) {
				String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateParticipantCalendar", "WfInvalidParameterException",
								"Error.InvalidParameter.participantId", "ParticipantId", "$V" + participantId});
				logger.error(msg);
				throw new WfInvalidParameterException(msg);	
		}
		if (null == participantType || participantType.length() <= 0) {
				String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateParticipantCalendar", "WfInvalidParameterException",
								"Error.InvalidParameter.CalendarParticipantParticipantType", "CalendarParticipant_participantType", "$V" + participantType});
				logger.error(msg);
				throw new WfInvalidParameterException(msg);	
		}
		if (false == validateSession(sId)) {
       String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateParticipantCalendar", "WfConnectException", "Error.ConnectException"});
       logger.error(msg);
       throw new WfConnectException(msg);
		}
		try
                {
                    WfTxManager.getInstance().associated(sId);
                    wapiExt.updateParticipantCalendar(sId, id, calendarId,participantId,participantType);
                    WfTxManager.getInstance().setTransactionSuccess(sId);
                }
		finally
		{
                    WfTxManager.getInstance().disAssociated(sId);
		}

	}
	
	/**
	 * Requires the participant-calendar entry id.
	 */
	public void deleteParticipantCalendar(String sId, String id) throws WfException {
		if (null == id || id.length() <= 0) {
				String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.deleteParticipantCalendar", "WfInvalidParameterException",
								"Error.InvalidParameter.ParticipantCalendarId", "ParticipantCalendar_id", "$V" + id});
				logger.error(msg);
				throw new WfInvalidParameterException(msg);
		}
		if (false == validateSession(sId)) {
       String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.deleteParticipantCalendar", "WfConnectException", "Error.ConnectException"});
       logger.error(msg);
       throw new WfConnectException(msg);
     }
		try 
        { 
        	WfTxManager.getInstance().associated(sId);
			wapiExt.deleteParticipantCalendar(sId, id);
			WfTxManager.getInstance().setTransactionSuccess(sId);
		} 
    finally
    {
            WfTxManager.getInstance().disAssociated(sId);
    }
	}
	
	


	/**
	 * Has no session validation and no transaction bracket; the id goes straight to wapiExt.
	 */
	public String getSessionCount(String sId) {
		return wapiExt.getSessionCount(sId);
	}

	/**
	 * Rejects a null subflow, then checks the session. The addition is marked successful on
	 * return.
	 */
	public void addSubflow(String sId, WfSubflow subflow)
			throws WfException {
		if (subflow == null) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.addSubflow", //$NON-NLS-1$
											"WfInvalidParameterException", "Error.InvalidParameter.subflow"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.addSubflow", //$NON-NLS-1$
											"WfConnectException", "Error.ConnectException"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfConnectException(msg);
        }
        try {
            WfTxManager.getInstance().associated(sId);
            wapiExt.addSubflow(sId, subflow);
            WfTxManager.getInstance().setTransactionSuccess(sId);
        } finally {
            WfTxManager.getInstance().disAssociated(sId);
        }
	}

	/**
	 * Rejects only a null or empty statement text, and isUpdate is forwarded. The success mark is
	 * set for queries as well as updates. The method declares WorkflowStoreException, while the
	 * validation failures thrown here are unchecked.
	 */
	public boolean executeSQL(String sId, String sqlStr, boolean isUpdate)
			throws WorkflowStoreException {
		if (null == sqlStr || sqlStr.length() <= 0) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.executeSQL", //$NON-NLS-1$
											"WfInvalidParameterException", "Error.InvalidParameter.SqlStr"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.executeSQL", //$NON-NLS-1$
											"WfConnectException", "Error.ConnectException"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfConnectException(msg);
		}
		boolean result = false;
        try {
            WfTxManager.getInstance().associated(sId);
            result = wapiExt.executeSQL(sId, sqlStr, isUpdate);
            WfTxManager.getInstance().setTransactionSuccess(sId);
        } finally {
            WfTxManager.getInstance().disAssociated(sId);
        }
		return result;
	}

	/**
	 * Has no argument checks; both parent ids may be null.
	 */
	public List listSubflows(String sId, String parentActInstId, String parentProcInstId)
			throws WfException {
		if (!validateSession(sId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.listSubflows", //$NON-NLS-1$
											"WfConnectException", "Error.ConnectException"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfConnectException(msg);
		}
		List result = null;
        try {
            WfTxManager.getInstance().associated(sId);
            result = wapiExt.listSubflows(sId, parentActInstId, parentProcInstId);
        } finally {
            WfTxManager.getInstance().disAssociated(sId);
        }
		return result;
	}

	/**
	 * Has no argument checks on the subprocess id.
	 */
	public List listParentflows(String sId, String subProcInstId)
			throws WfException {
		if (!validateSession(sId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.listParentflows", //$NON-NLS-1$
											"WfConnectException", "Error.ConnectException"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfConnectException(msg);
		}
		List result = null;
        try {
            WfTxManager.getInstance().associated(sId);
            result = wapiExt.listParentflows(sId, subProcInstId);
        } finally {
            WfTxManager.getInstance().disAssociated(sId);
        }
		return result;
	}

	/**
	 * Requires the process instance id, and recovery is marked successful on return.
	 */
	public void recoverProcessInstance(String sId, String procInstId)
			throws WfException {
		if (null == procInstId || procInstId.length() <= 0) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.recoverProcessInstance", //$NON-NLS-1$
											"WfInvalidParameterException", "Error.InvalidParameter.procInstId"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.recoverProcessInstance", //$NON-NLS-1$
											"WfConnectException", "Error.ConnectException"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfConnectException(msg);
		}
        try {
            WfTxManager.getInstance().associated(sId);
            wapiExt.recoverProcessInstance(sId, procInstId);
            WfTxManager.getInstance().setTransactionSuccess(sId);
        } finally {
            WfTxManager.getInstance().disAssociated(sId);
        }
	}

	/**
	 * Only the instance id is required; description may be null.
	 */
	public void setProcessDescription(String sId, String procInstId,String description) throws WfException {
		if (null == procInstId || procInstId.length() <= 0) {
			String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.setProcessDescription", 
													"WfInvalidParameterException", 
													"Error.InvalidParameter.procInstId"});  
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.setProcessDescription",
											"WfConnectException", "Error.ConnectException"}); 
			logger.error(msg);
			throw new WfConnectException(msg);
		}
        try {
            WfTxManager.getInstance().associated(sId);
            wapiExt.setProcessDescription(sId, procInstId, description);
            WfTxManager.getInstance().setTransactionSuccess(sId);
        } finally {
            WfTxManager.getInstance().disAssociated(sId);
        }
	}

	/**
	 * Only the instance id is required; the field name and value are forwarded unchecked.
	 */
	public void setProcessExtendedField(String sId, String procInstId,String extendedFieldName, String extendedFieldValue)throws WfException {
		if (null == procInstId || procInstId.length() <= 0) {
			String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.setProcessExtendedField", 
													"WfInvalidParameterException",
													 "Error.InvalidParameter.procInstId"}); 
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.setProcessExtendedField", 
													"WfConnectException",
													 "Error.ConnectException"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfConnectException(msg);
		}
        try {
            WfTxManager.getInstance().associated(sId);
            wapiExt.setProcessExtendedField(sId, procInstId,extendedFieldName, extendedFieldValue);
            WfTxManager.getInstance().setTransactionSuccess(sId);
        } finally {
            WfTxManager.getInstance().disAssociated(sId);
        }
	}

	/**
	 * The limit string is not checked for format or emptiness.
	 */
	public void setProcessExecutionLimit(String sId, String procInstId,String executionLimitTime) throws WfException {
		if (null == procInstId || procInstId.length() <= 0) {
			String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.setProcessExecutionLimit", //$NON-NLS-1$
													"WfInvalidParameterException",
													"Error.InvalidParameter.procInstId"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.setProcessExecutionLimit", //$NON-NLS-1$
											"WfConnectException", "Error.ConnectException"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfConnectException(msg);
		}
        try {
            WfTxManager.getInstance().associated(sId);
            wapiExt.setProcessExecutionLimit(sId, procInstId,executionLimitTime);
            WfTxManager.getInstance().setTransactionSuccess(sId);
        } finally {
            WfTxManager.getInstance().disAssociated(sId);
        }
	}

	/**
	 * The activity-level counterpart of setProcessExecutionLimit, with the same single check.
	 */
	public void setActivityExecutionLimit(String sId, String actInstId,String executionLimitTime) throws WfException {
		if (null == actInstId || actInstId.length() <= 0) {
			String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.setActivityExecutionLimit", //$NON-NLS-1$
													"WfInvalidParameterException", 
													"Error.InvalidParameter.actInstId"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.setActivityExecutionLimit", //$NON-NLS-1$
											"WfConnectException", "Error.ConnectException"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfConnectException(msg);
		}
        try {
            WfTxManager.getInstance().associated(sId);
            wapiExt.setActivityExecutionLimit(sId, actInstId,executionLimitTime);
            WfTxManager.getInstance().setTransactionSuccess(sId);
        } finally {
            WfTxManager.getInstance().disAssociated(sId);
        }
	}

	/**
	 * The work-item counterpart, which requires only the work item id.
	 */
	public void setWorkitemExecutionLimit(String sId, String workitemId,String executionLimitTime) throws WfException {
		if (null == workitemId || workitemId.length() <= 0) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.setWorkitemExecutionLimit", //$NON-NLS-1$
											"WfInvalidParameterException",
											 "Error.InvalidParameter.workitemId"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.setWorkitemExecutionLimit", //$NON-NLS-1$
											"WfConnectException", "Error.ConnectException"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfConnectException(msg);
		}
		try {
            WfTxManager.getInstance().associated(sId);
            wapiExt.setWorkitemExecutionLimit(sId, workitemId,executionLimitTime);
            WfTxManager.getInstance().setTransactionSuccess(sId);
        } finally {
            WfTxManager.getInstance().disAssociated(sId);
        }
	}
	/**
	 * 列出所有的开始节点
	 */
	public Set listFirstActivitys(String sId,String procModelId,Map dataMap) throws WfInvalidParameterException, WfException{
		// The model id is tested with an equals comparison against the empty string rather than
		// with length(), which gives the same result. dataMap is forwarded unchecked.
		if (null == procModelId || "".equals(procModelId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.listFirstActivitys", //$NON-NLS-1$
											"WfInvalidParameterException", "Error.InvalidParameter.procModelId"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.listFirstActivitys", //$NON-NLS-1$
											"WfConnectException", "Error.ConnectException"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfConnectException(msg);
		}
		Set firstActivitys = null;
		try {
            WfTxManager.getInstance().associated(sId);
            firstActivitys = wapiExt.listFirstActivitys(sId, procModelId, dataMap);
        } finally {
            WfTxManager.getInstance().disAssociated(sId);
        }
		return firstActivitys;
	}
	/**
	 * 获取一个节点之后的节点集合
	 */
	public Set listOutgoingActivitys(String sId,String procModelId,String actDefId,Map dataMap) throws WfInvalidParameterException, WfException{
		// Only the model id is checked; actDefId and dataMap go through unchecked.
		if (null == procModelId || "".equals(procModelId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.listOutgoingActivitys", //$NON-NLS-1$
											"WfInvalidParameterException", "Error.InvalidParameter.procModelId"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.listOutgoingActivitys", //$NON-NLS-1$
											"WfConnectException", "Error.ConnectException"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfConnectException(msg);
		}
		Set outgoingActivitys = null;
		try {
            WfTxManager.getInstance().associated(sId);
            outgoingActivitys = wapiExt.listOutgoingActivitys(sId, procModelId, actDefId, dataMap);
        } finally {
            WfTxManager.getInstance().disAssociated(sId);
        }
		return outgoingActivitys;
	}

	/**
	 * Both the work item id and a non-null expiration date are required. A date in the past is not
	 * rejected here, unlike startActivityInstance's absolute time.
	 */
	public void setWorkitemExpirationTime(String sId, String workitemId,Date expirationTime) throws WfException {
		if (null == workitemId || workitemId.length() <= 0) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.setWorkitemExpirationTime", //$NON-NLS-1$
											"WfInvalidParameterException", "Error.InvalidParameter.workitemId"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (null == expirationTime) {
			String msg = logger.generateLocaleString(new String[]{
					"WorkflowEngine.setWorkitemExpirationTime", //$NON-NLS-1$
					"WfInvalidParameterException", //$NON-NLS-1$
					"Error.InvalidParameter.expirationTime"});//$NON-NLS-1$
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.setWorkitemExpirationTime", //$NON-NLS-1$
											"WfConnectException", "Error.ConnectException"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfConnectException(msg);
		}
		try {
            WfTxManager.getInstance().associated(sId);
            wapiExt.setWorkitemExpirationTime(sId, workitemId,expirationTime);
            WfTxManager.getInstance().setTransactionSuccess(sId);
        } finally {
            WfTxManager.getInstance().disAssociated(sId);
        }
	}

	/**
	 * Rejects a null or empty list, but the individual ids in the list are not checked.
	 */
	public void backupMhWorkItem(String sId,List<String> workitemIds) throws WfException {
		if (null == workitemIds || workitemIds.size()==0) {
			String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.backupMhWorkItem",
													 "WfInvalidParameterException",
													"Error.InvalidParameter.workitemIds"}); 
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg =logger.generateLocaleString(new String[]{"WorkflowEngine.backupMhWorkItem",
													"WfConnectException", 
													"Error.ConnectException"});
			logger.error(msg);
			throw new WfConnectException(msg);
		}
		try{
            WfTxManager.getInstance().associated(sId);
            wapiExt.backupMhWorkItem(sId, workitemIds);
            WfTxManager.getInstance().setTransactionSuccess(sId);
        } finally {
            WfTxManager.getInstance().disAssociated(sId);
        }
	}

	/**
	 * Has the same list rule as backupMhWorkItem, and the deletion is marked successful.
	 */
	public void deleteMhWorkItems(String sId,List<String> workitemIds) throws WfException {
		if (null == workitemIds || workitemIds.size()==0) {
			String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.deleteMhWorkItems", 
													"WfInvalidParameterException", 
													"Error.InvalidParameter.workitemIds"}); 
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg =logger.generateLocaleString(new String[]{"WorkflowEngine.deleteMhWorkItems",
													"WfConnectException", 
													"Error.ConnectException"}); 
			logger.error(msg);
			throw new WfConnectException(msg);
		}
		try{
            WfTxManager.getInstance().associated(sId);
            wapiExt.deleteMhWorkItems(sId, workitemIds);
            WfTxManager.getInstance().setTransactionSuccess(sId);
        } finally {
            WfTxManager.getInstance().disAssociated(sId);
        }
	}

	/**
	 * Rejects a null object before the session check.
	 */
	public void saveMhWorkItem(String sId,MhWorkItem mhWorkItem) throws WfException {
		if (null == mhWorkItem) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.saveMhWorkItem", //$NON-NLS-1$
											"WfInvalidParameterException", "Error.InvalidParameter.mhWorkItem"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.saveMhWorkItem", //$NON-NLS-1$
											"WfConnectException", "Error.ConnectException"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfConnectException(msg);
		}
		try {
            WfTxManager.getInstance().associated(sId);
            wapiExt.saveMhWorkItem(sId, mhWorkItem);
            WfTxManager.getInstance().setTransactionSuccess(sId);
        } finally {
            WfTxManager.getInstance().disAssociated(sId);
        }
	}

	/**
	 * Has the same null check as saveMhWorkItem.
	 */
	public void updateMhWorkItem(String sId, MhWorkItem mhWorkItem)
			throws WfException {
		if (null == mhWorkItem) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.updateMhWorkItem", //$NON-NLS-1$
											"WfInvalidParameterException","Error.InvalidParameter.mhWorkItem"} ); //$NON-NLS-1$
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.updateMhWorkItem", //$NON-NLS-1$
											"WfConnectException", "Error.ConnectException"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfConnectException(msg);
		}
		try {
            WfTxManager.getInstance().associated(sId);
            wapiExt.updateMhWorkItem(sId, mhWorkItem);
            WfTxManager.getInstance().setTransactionSuccess(sId);
        } finally {
            WfTxManager.getInstance().disAssociated(sId);
        }
	}
	/**
	 * 更新工作项。需要指定工作项中唯一变更的字段的属性名和属性值
	 */
	public void updateMhworkItemField(String sId, String workitemId,String attrName, String attrValue) throws WfException {
		// Only a null id is rejected, so an empty one passes. attrName and attrValue are forwarded
		// unchecked.
		if (null == workitemId) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.updateMhWorkItem", //$NON-NLS-1$
											"WfInvalidParameterException","Error.InvalidParameter.mhWorkItem"} ); //$NON-NLS-1$
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.updateMhworkItemField", //$NON-NLS-1$
											"WfConnectException", "Error.ConnectException"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfConnectException(msg);
		}
		try {
			WfTxManager.getInstance().associated(sId);
			wapiExt.updateMhworkItemField(sId, workitemId,attrName,attrValue);
			WfTxManager.getInstance().setTransactionSuccess(sId);
		} finally {
			WfTxManager.getInstance().disAssociated(sId);
		}
	}

	/**
	 * The gzxid parameter must be non-empty, and it is reported under the WorkItemId field name.
	 */
	public MhWorkItem getMhWorkItem(String sId, String gzxid) throws WfInvalidParameterException,WfNoMoreWorkItemException, WfException {
		if (null == gzxid || gzxid.length() <= 0) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.getMhWorkItem", //$NON-NLS-1$
											"WfInvalidParameterException", "Error.InvalidParameter.gzxid", "WorkItemId", "$V" + gzxid}); 
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.getMhWorkItem", //$NON-NLS-1$
											"WfConnectException", "Error.ConnectException"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfConnectException(msg);
		}
		MhWorkItem mhWorkItem = null;
		try {
            WfTxManager.getInstance().associated(sId);
            mhWorkItem = wapiExt.getMhWorkItem(sId, gzxid);
        } finally {
            WfTxManager.getInstance().disAssociated(sId);
        }
		return mhWorkItem;
	}

	/**
	 * 根据行内流程实例查询任务明细清单
	 * 
	 * @param sId  Session id.
	 * @param systemCode  系统编码
	 * @param instCode 行内流程实例ID
	 * @param startTime 查询的时间（起）
	 * @param endTime   查询的时间（止）
	 * @return 任务明细清单
	 * @throws WfException 
	 */
	public List queryTaskDetailsByInstCode(String sId,String systemCode,String instCode,String startTime,String endTime,boolean isHistory) throws WfException{
		// systemCode must be non-empty, while instCode is rejected only when null. The time bounds
		// are not checked. The query is marked successful like a write.
		if (null == systemCode || systemCode.length() <= 0) {
			String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.queryTaskDetailsByInstCode", 
													"WfInvalidParameterException", 
													"Error.InvalidParameter.systemCode"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if(null == instCode ){
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.queryTaskDetailsByInstCode", //$NON-NLS-1$
											"WfInvalidParameterException", 
											"Error.InvalidParameter.instCode"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.queryTaskDetailsByInstCode", //$NON-NLS-1$
											"WfConnectException", 
											"Error.ConnectException"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfConnectException(msg);
		}
		List mhActivityInstanceList = new ArrayList();
		try {
			WfTxManager.getInstance().associated(sId);
			mhActivityInstanceList = wapiExt.queryTaskDetailsByInstCode(sId, systemCode, instCode, startTime, endTime, isHistory);
			WfTxManager.getInstance().setTransactionSuccess(sId);
		} finally {
			WfTxManager.getInstance().disAssociated(sId);
		}
		return mhActivityInstanceList;
	}
	/**
	 * 根据参与者查询任务明细清单
	 * 
	 * @param sId  Session id.
	 * @param systemCode  系统编码
	 * @param participantList 参与者列表
	 * @param startTime 查询的时间（起）
	 * @param endTime   查询的时间（止）
	 * @return 任务明细清单
	 * @throws WfException 
	 */
	public List queryTaskDetailsByParticipant(String sId,String systemCode,List participantList,String startTime,String endTime,boolean isHistory) throws WfException{
		// participantList must be non-null but may be empty. The time bounds are not checked.
		if (null == systemCode || systemCode.length() <= 0) {
			String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.queryTaskDetailsByParticipant", 
													"WfInvalidParameterException", 
													"Error.InvalidParameter.systemCode"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (null==participantList) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.queryTaskDetailsByParticipant", //$NON-NLS-1$
											"WfInvalidParameterException", 
											"Error.InvalidParameter.participant"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.queryTaskDetailsByParticipant", //$NON-NLS-1$
											"WfConnectException", 
											"Error.ConnectException"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfConnectException(msg);
		}
		List mhActivityInstanceList = new ArrayList();
		try {
			WfTxManager.getInstance().associated(sId);
			mhActivityInstanceList = wapiExt.queryTaskDetailsByParticipant(sId, systemCode, participantList, startTime, endTime,isHistory);
			WfTxManager.getInstance().setTransactionSuccess(sId);
		} finally {
			WfTxManager.getInstance().disAssociated(sId);
		}
		return mhActivityInstanceList;
	}


	

/**
 * Engine operations that validate their parameters and the session, run the
 * call inside a transaction and report errors through the logger.
 */



	public Map queryTotalNumberByInstCode(String sessionId,String systemCode,List instCodeList,String startTime,String endTime,boolean isHistory) throws WfException {
		// Each check is an else-if, so only the first failing condition raises an error. The
		// initial empty map is replaced by the delegate's result and is not returned on the error
		// paths, because they throw.
		Map sum = new HashMap();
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
		try {
			WfTxManager.getInstance().associated(sessionId);
			sum = wapiExt.queryTotalNumberByInstCode(sessionId, systemCode,instCodeList,startTime,endTime,isHistory);
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		} finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return sum;
	}
	/**
	 * Has the same structure as queryTotalNumberByInstCode, but with a participant list; the list
	 * error reuses the instCodeList key.
	 */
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
	 * Only xtbm and xndbrdmList are checked; the other filters are forwarded as given. The result
	 * is marked successful before it is returned.
	 */
	public List listMhWorkItems(String sessionId,List xndbrdmList,String xtbm,String lcdyid,String lcslid,String rwstatus,String rwfqkssj,String rwfqjssj,boolean isHistory) throws WfException {
			List sum;
			if (xtbm == null || xtbm.length() <= 0) {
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
	/**
	 * Both the instance id and the new name are required. The name error reuses the NewState key
	 * and the Act_Inst_State field.
	 */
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
	/**
	 * Only the work item id is required, and description may be null.
	 */
	public void setWorkitemDescription(String sessionId,String workitemId,String description) throws WfException {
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
	 * Clears any stored ParseResultSet by storing null before fetching the lock map. This runs
	 * inside the try, ahead of association.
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

			// Storing null means a later getCurrentParseResultSet returns null for this session.
			setCurrentParseResultSetToSession(sessionId, null);
			WfTxManager.getInstance().associated(sessionId);
			map = wapiExt.getLockmap(sessionId);
		} finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return map;
	}
	/**
	 * Requires the definition id; the definition comes from wapiExt in an unmarked bracket.
	 */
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
				wpd = wapiExt.getProcessDefinitionFormDB(sessionId, processDefId);
			} finally {
				WfTxManager.getInstance().disAssociated(sessionId);
			}
		    return wpd;
	}
	/**
	 * The activity instance id is checked before the process instance id. The commit is marked
	 * successful only on a normal return.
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
	 * The process instance id, source activity instance id and target definition id are required
	 * in that order.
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
	/**
	 * The work item id is required; the withdrawal is marked successful on return.
	 */
	public void withdrawWorkItem(String sessionId,String workItemId) throws WfCannotWithdrawException,WfException{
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
	/**
	 * The user id must be non-empty. The filter is forwarded, but its result set is not stored.
	 */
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
			wis = wapiExt.listWithdrawableWorkItems(sessionId,userId,filter);
		} finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return wis;
	}
	/**
	 * Rejects a null or empty list; individual ids are not inspected.
	 */
	public void reviveMhWorkItems(String sessionId,List<String> workitemIds) throws WfException {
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
	/**
	 * Clears the stored result set before the read, as getLockmap does.
	 */
	public java.util.Date getStartTime(String sessionId) throws WfException{
		if (!validateSession(sessionId)) {
			String message = logger.generateLocaleString(new String[] { "WorkflowEngine.getStartTime",
					"WfConnectException", "Error.ConnectException" });
			logger.error(message);
			throw new WfConnectException(message);
		}
		java.util.Date startTime=null;
		try {
			// Inside the try, so disAssociated still runs if clearing fails.
			setCurrentParseResultSetToSession(sessionId, null);
			WfTxManager.getInstance().associated(sessionId);
			startTime = wapiExt.getStartTime(sessionId);
		} finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
		return startTime;
	}
	
	/**
	 * Has no argument besides the session. The read is not marked successful.
	 */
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
	 * config is forwarded unchecked. The boolean result is returned from inside the try, with no
	 * success mark set.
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
			return wapiExt.reInitConfig(sessionId,config);
		} finally {
			WfTxManager.getInstance().disAssociated(sessionId);
		}
	}
	
	/**
	 * Has the same three required ids as the four-argument overload; start is forwarded.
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



	/**
	 * Requires the process and activity instance ids, then normalizes and cross-checks the two
	 * optional start times before validating the session.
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
		// An empty string counts as absent, so empty and null behave the same for both times.
		if (absoluteTime != null && absoluteTime.length() == 0) {
			absoluteTime = null;
		}
		if (relativeTime != null && relativeTime.length() == 0) {
			relativeTime = null;
		}
		// At most one of the two times may be given. When both are absent, two nulls are
		// forwarded.
		if (absoluteTime != null && relativeTime != null) {
			String errMsg = logger.generateLocaleString(new String[] {
					"WorkflowEngine.startActivityInstance",
					"WfInvalidParameterException",
					"Error.InvalidParameter.absoluteTime", "absoluteTime",
					"$V" + absoluteTime,
					"Error.InvalidParameter.relativeTime", "relativeTime",
					"$V" + relativeTime });
			// The log line here is fixed text rather than the localized message that is thrown.
			logger.error("relativeTime neather absoluteTime");
			throw new WfInvalidParameterException(errMsg);
		}
		// A given absolute time is parsed with TimeAndStr.StringToTime and compared with the
		// current timestamp. Because before is strict, a time one second ago fails while the
		// present instant passes. The relative time is not examined.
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
			WfTxManager.getInstance().associated(sId);
			wapiExt.startActivityInstance(sId, prscId, aiId, absoluteTime,
					relativeTime);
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
		// Requires the activity instance id and returns the incoming transition attributes in an
		// unmarked bracket.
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
		try {
			WfTxManager.getInstance().associated(sId);
			rtnMap = wapiExt.listIncomingTransitionAttributes(sId, aiId);
		} finally {
			WfTxManager.getInstance().disAssociated(sId);
		}
		return rtnMap;
	}

	/**
	 * Rejects a null or empty id list, then checks the session, and marks the backup successful on
	 * return.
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
			// Reached for a null or empty id list, before the session is checked; the ids in a
			// non-empty list are not inspected.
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
		// Reached when the id is missing; the messages use the loadMhProcess label.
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
			// Reached for a null or empty list; restoring is marked successful on return.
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
		// A null process object is rejected before the session check.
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
		// Has the same null check as saveMhProcess.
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
		// Only a null id is rejected; the field name and value are forwarded unchecked.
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
	 * The session is checked before the id here, so an invalid session is reported first.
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

	/**
	 * Has no argument checks. The filter's result set is stored before association, as in the
	 * earlier listings.
	 */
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
	 * fromId and toId are both required, and a null proxyInfo fails first through
	 * short-circuiting.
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
			// Reached when activity definition ids are given while the exclude-process flag is
			// set; that combination is rejected.
			String errMsg = logger.generateLocaleString(new String[] {
					"WorkflowEngine.addProxyInfo",
					"WfInvalidParameterException",
					"Error.InvalidParameter.WfProxyInfo" });
			logger.error(errMsg);
			throw new WfInvalidParameterException(errMsg);
		}

		String rtn = null;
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

	/**
	 * Checks the session before the id, and marks the read as successful before returning.
	 */
	public WfProxyInfo getProxyInfo(String sId, String piId) {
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
			WfTxManager.getInstance().setTransactionSuccess(sId);
		} finally {
			WfTxManager.getInstance().disAssociated(sId);
		}
		return rtn;
	}

	/**
	 * Applies the same two rules as addProxyInfo before the session check.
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
	 * The calendar id is not checked and goes to wapiExt as given.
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

	/**
	 * The daily counterpart, which logs under the getAnnualCalendar label.
	 */
	public WfDailyCalendar getDailyCalendar(String sId, String cId)
			throws WfException {
		if (!validateSession(sId)) {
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

	/**
	 * The weekly counterpart, with the same unchecked calendar id.
	 */
	public WfWeeklyCalendar getWeeklyCalendar(String sId, String cId)
			throws WfException {
		if (!validateSession(sId)) {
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
		// Reached when the current activity instance id is missing. loginId is forwarded
		// unchecked, and forcible and withdrawCopy pass through unchanged.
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
