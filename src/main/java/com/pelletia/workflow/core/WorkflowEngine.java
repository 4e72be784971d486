package com.pelletia.workflow.core;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidActivityDefinitionException;
import com.pelletia.workflow.api.exception.WfInvalidActivityInstaneException;
import com.pelletia.workflow.api.exception.WfInvalidFilterException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.exception.WfInvalidWorkItemException;
import com.pelletia.workflow.api.exception.WfTransitionNotAllowedException;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.transaction.WfTxManager;

import java.util.ArrayList;
import java.util.List;

public class WorkflowEngine extends WAPIDecorator {

    private boolean connectValidate = false;
    private static Logger logger = Logger.getLogger("com.pelletia.workflow.core.WorkflowEngine");

    public WorkflowEngine(WAPIExt wapi) {
        super(wapi);
    }

    /**
     * 生成session id
     * @param connectInfo WfConnectInfo
     * @return String
     */
    private static synchronized String generateSessionId(WfConnectInfo connectInfo) {
        String sessionId = SessionManager.generateSessionId();
        Session session = new SessionImpl(connectInfo.getBaseSessionId());
        session.put("CONNECTINFO", connectInfo);
        if (session.getBaseSessionId() == null) {
            session.put("TRANSACTIONCONTEXT",
                        WfTxManager.getInstance().
                        getWorkflowContext(connectInfo.getTxType()));
        }

        session.put("id", sessionId);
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
                    wapiExt.commitActivityInstance(sessionId, procInstId,
                                                                 actInstId,
                                                                 targetActDefId);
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
        if (procInstId == null || procInstId.length() <= 0) {
            String msg = logger.generateLocaleString(new String[] {
            "WorkflowEngine.acceptWorkItem",
            "WfInvalidParameterException",
            "Error.InvalidParameter.ProcessInstanceId", "Proc_Inst_Id",
            "$V" + procInstId});
            logger.error(msg);
            throw new WfInvalidParameterException(msg);
        }else if (workItemId == null || workItemId.length() <= 0) {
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
        synchronized (logger) {
            String sessionId = null;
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
            WorkflowResourceManager wfResourceManager = WorkflowManagerFactory.
                    getResourceManager();
            if (userId != null && userId.length() > 0) {
                if (!connectValidate ||
                    (connectValidate &&
                     wfResourceManager.validateResource(userId, password))) {
                    sessionId = generateSessionId(connectInfo);
                    //将引擎的sessionid赋值
                    this.setSessionId(sessionId);
                    //Workflow Transaction的connect
                    WfTxManager.getInstance().connect(sessionId,
                                                      connectInfo.getCon());
                    //将工作流引擎存入Session中
                    Session session = SessionManager.getSession(sessionId, true);
                    session.put("WorkflowEngine", wapiExt);
                    logger.info(new String[]{
                                "WorkflowEngine.connectClientSuccess",
                                "$V" + userId});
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
       if(sessionId != null && sessionId.length() >= 1){
       		String userId = this.getParticipantId(sessionId);
       		//断开事务连接并清除会话
	       WfTxManager.getInstance().disConnect(sessionId);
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
			if (!this.validateSession(sessionId)) {
				String msg = logger.generateLocaleString(new String[] {
						"WorkflowEngine.createProcessInstance",
						"WfConnectException", "Error.ConnectException"});
				logger.error(msg);
				throw new WfConnectException(msg);
			}
			else {
				String procInstId = null;
				try {
					WfTxManager.getInstance().associated(sessionId);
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
			try {
				wapiExt.changeProcessInstanceState(sessionId, procInstId, newState);
				WfTxManager.getInstance().setTransactionSuccess(sessionId);
			}
			finally {
				WfTxManager.getInstance().disAssociated(sessionId);
			}
		}
	}

}
