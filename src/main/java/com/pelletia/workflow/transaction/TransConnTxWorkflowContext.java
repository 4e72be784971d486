/*
 * Workflow context over a JDBC connection supplied by the caller: connect checks that it is open,
 * opens a Hibernate session on it and pushes that session on sessionStack. disAssociated flushes
 * the top session only when setTransactionSuccess has cleared the rollback-only flag and leaves it
 * on the stack; disConnect then pops and closes it. associated and the three transaction methods
 * do nothing, so this class neither begins nor ends a database transaction.
 */
package com.pelletia.workflow.transaction;

import com.pelletia.workflow.api.exception.TransactionException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.logging.Logger;

import java.sql.Connection;
import java.sql.SQLException;

import org.hibernate.HibernateException;
import org.hibernate.Session;

public class TransConnTxWorkflowContext extends WorkflowContext {

    private static Logger logger = Logger
            .getLogger(TransConnTxWorkflowContext.class.getName());

    /**
     * 连接数据库
     */
    public void connect(Connection connection) throws TransactionException {
        try {
            // A null or closed connection is rejected with a localized WfException; an
            // SQLException from isClosed is logged and wrapped in WfException as well.
            if (connection==null||connection.isClosed()) {
                String message = logger.generateLocaleString(new String[] {
                        "TransConnTxWorkflowContext.connect",
                        "RuntimeException", "Error.ConnectionInvalidation" });
                logger.error(message);
                throw new WfException(message);
            }
        } catch (SQLException e) {
            logger.error(e.getMessage(), e);
            throw new WfException(e);
        }

        Session session = null;
        try {
            // The session is bound to the given connection rather than to one the factory obtains
            // itself.
            session = sessionFactory.openSession(connection);
        } catch (HibernateException e) {
            logger.error(e.getMessage(), e);
            throw new TransactionException(e);
        }
        if (sessionStack == null) {
            sessionStack = new SessionStack();
        }
        sessionStack.push(session);

        // Each connect rearms rollback-only, so nothing is flushed unless setTransactionSuccess is
        // called after it.
        isRollBackOnlyVar = true;
    }

    /**
     * 和线程进行关联
     * 
 * @throws TransactionException
     */
    public void associated() throws TransactionException {

    }

    /**
     * 设置事务是否成功
     */
    public void setTransactionSuccess() {
        isRollBackOnlyVar = false;
    }

    /**
     * 把当前线程从事务中拿走
     * 
 * @throws TransactionException
     */
    public void disAssociated() throws TransactionException {
        // Without any connect the stack is null, and a TransactionException is thrown.
        if (sessionStack == null) {
			throw new TransactionException("没有传递工作流数据库连接");
		}

        // Uses top, not pop, so the session stays for disConnect; an empty stack throws
        // NoSuchElementException.
        Session session = sessionStack.top();
        if (session != null) {
            try {
                if (!isRollBackOnlyVar) {
                    session.flush();
                }
            } catch (HibernateException e) {
                logger.error(e.getMessage(), e);
                throw new TransactionException(e);
            }
        }
    }

    /**
     * 断开数据库连接
     * 
 * @throws TransactionException
     */
    public void disConnect() throws TransactionException {
        // Unlike disAssociated, a missing stack is ignored here.
        if (sessionStack == null) {
			return;
		}
        // An empty stack makes pop throw NoSuchElementException.
        Session session = sessionStack.pop();
        if (session != null) {
            try {
                session.close();
            } catch (HibernateException e) {
                logger.error(e.getMessage(), e);
                throw new TransactionException(e);
            }
        }
    }

    /**
     * 设置事务是否成功
     */
    public void setTransactionSuccess(boolean flush) {
        // Stores the argument directly: true skips the flush in disAssociated, while false enables
        // it.
        isRollBackOnlyVar = flush;
    }

    public void beginTransaction() {

    }

    public void commitTransaction() {

    }

    public void rollBackTransaction() {

    }

}
