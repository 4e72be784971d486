/*
 * Routes transaction calls to a per-session WorkflowContext: each method taking a sessionId looks
 * the workflow session up through SessionManager, takes the context stored under
 * "TRANSACTIONCONTEXT" and forwards the call to it. A session with a base session id yields null,
 * so the call does nothing for it, while a session SessionManager cannot supply raises
 * TransactionException. getWorkflowContext(char) maps a one-character type code to a context bean
 * from WorkflowConfig, and getInstance fetches the manager itself as the "WfTxManager" bean.
 */
package com.pelletia.workflow.transaction;

import com.pelletia.workflow.api.exception.TransactionException;
import com.pelletia.workflow.core.SessionManager;
import com.pelletia.workflow.util.WorkflowConfig;
import com.pelletia.workflow.util.resource.ResourceManager;

import java.sql.Connection;

import org.hibernate.Session;

public class WfTxManager {

    /**
     * Bean name used for type 'x' and for any unrecognized code; null until
     * setDefaultWorkflowContext is called.
     */
    private String defaultWorkflowContext;

    /**
     * 得到WorkflowContext对象
     * 
     * @param txType
     * @return
     */
    public WorkflowContext getWorkflowContext(char txType) {
        WorkflowContext workflowContext = null;

        // Codes: '0' gives the NoTx bean, '1' TransConn, '2' Separate and '3' JTA; 'x' or any
        // other code, such as '5', gives the default bean.
        if (txType == 'x') {
            workflowContext = (WorkflowContext) WorkflowConfig
                    .getBean(defaultWorkflowContext);
            return workflowContext;
        } else if (txType == '0') {
            workflowContext = (WorkflowContext) WorkflowConfig
                    .getBean("NoTxWorkflowContext");
            return workflowContext;
        } else if (txType == '3') {
            workflowContext = (WorkflowContext) WorkflowConfig
                    .getBean("JTATxWorkflowContext");
            return workflowContext;
        } else if (txType == '1') {
            workflowContext = (WorkflowContext) WorkflowConfig
                    .getBean("TransConnTxWorkflowContext");
            return workflowContext;
        } else if (txType == '2') {
            workflowContext = (WorkflowContext) WorkflowConfig
                    .getBean("SeparateTxWorkflowContext");
            return workflowContext;
        }

        workflowContext = (WorkflowContext) WorkflowConfig
                .getBean(defaultWorkflowContext);
        return workflowContext;
    }

    public void setDefaultWorkflowContext(String defaultWorkflowContext) {
        this.defaultWorkflowContext = defaultWorkflowContext;
    }

    public static WfTxManager getInstance() {
        return (WfTxManager) WorkflowConfig.getBean("WfTxManager");
    }

    /**
     * 连接数据库
     * 
 * @throws TransactionException
     */
    public void connect(String sessionId, Connection connection)
            throws TransactionException {

        // Passes false for removeCurrentSession, as associated, disConnect and both
        // setTransactionSuccess methods also do; a null context means the session has a base id.
        WorkflowContext workflowContext = getWorkflowContext(sessionId, false);
        if (workflowContext != null) {
			workflowContext.connect(connection);
		}

    }

    /**
     * 和线程进行关联
     * 
 * @throws TransactionException
     */
    public void associated(String sessionId) throws TransactionException {

        WorkflowContext workflowContext = getWorkflowContext(sessionId, false);
        if (workflowContext != null) {
			workflowContext.associated();
		}

    }

    /**
     * 设置事务是否成功
     */
    public void setTransactionSuccess(String sessionId) {

        WorkflowContext workflowContext = getWorkflowContext(sessionId, false);
        if (workflowContext != null) {
			workflowContext.setTransactionSuccess();
		}
    }

    /**
     * 把当前线程从事务中拿走
     * 
 * @throws TransactionException
     */
    public void disAssociated(String sessionId) throws TransactionException {

        // Passes true for removeCurrentSession, as the three transaction methods also do.
        WorkflowContext workflowContext = getWorkflowContext(sessionId, true);
        if (workflowContext != null) {
			workflowContext.disAssociated();
		}
    }

    /**
     * 断开数据库连接
     * 
 * @throws TransactionException
     */
    public void disConnect(String sessionId) throws TransactionException {
        WorkflowContext workflowContext = getWorkflowContext(sessionId, false);
        if (workflowContext != null) {
			workflowContext.disConnect();
		}

    }

    /**
     * 得到当前的Session
     * 
     * @return
     */
    public Session currentSession() {
        // Reads the context from the current thread's session rather than by id, and skips the
        // base-id check; returns null when no context is stored.
        WorkflowContext workflowContext = (WorkflowContext) SessionManager
                .getCurrentThreadSession().get("TRANSACTIONCONTEXT");
        if (workflowContext != null) {
			return workflowContext.currentSession();
		} else {
			return null;
		}
    }

    /**
     * Forwards the flag unchanged, and its meaning depends on the context: the JTA and TransConn
     * contexts store it as the rollback-only flag, while NoTx and Separate ignore it.
     */
    public void setTransactionSuccess(String sessionId, boolean flush) {
        WorkflowContext workflowContext = getWorkflowContext(sessionId, false);
        if (workflowContext != null) {
			workflowContext.setTransactionSuccess(flush);
		}
    }

    /**
     * 开始事务
     * 
     */
    public void beginTransaction(String sessionId) {
        WorkflowContext workflowContext = getWorkflowContext(sessionId, true);
        if (workflowContext != null) {
			workflowContext.beginTransaction();
		}
    }

    /**
     * 提交事务
     * 
     */
    public void commitTransaction(String sessionId) {
        WorkflowContext workflowContext = getWorkflowContext(sessionId, true);
        if (workflowContext != null) {
			workflowContext.commitTransaction();
		}
    }

    /**
     * 回滚事务
     * 
     */
    public void rollBackTransaction(String sessionId) {
        WorkflowContext workflowContext = getWorkflowContext(sessionId, true);
        if (workflowContext != null) {
			workflowContext.rollBackTransaction();
		}
    }

    /**
     * A null session from SessionManager raises TransactionException with a localized connect
     * error, and a session with a base id returns null; otherwise the stored context is returned,
     * which may itself be null if none was stored.
     */
    private WorkflowContext getWorkflowContext(String sessionId,
            boolean removeCurrentSession) {
        com.pelletia.workflow.core.Session sessionMap = SessionManager
                .getSession(sessionId, removeCurrentSession);
        if (sessionMap == null) {
            throw new TransactionException(ResourceManager
                    .getLocaleString("Error.ConnectException"));
        }
        if (sessionMap.getBaseSessionId() != null) {
			return null;
		} else {
            WorkflowContext workflowContext = (WorkflowContext) sessionMap
                    .get("TRANSACTIONCONTEXT");
            return workflowContext;
        }
    }

}
