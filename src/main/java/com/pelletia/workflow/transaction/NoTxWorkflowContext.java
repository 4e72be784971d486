/*
 * Workflow context without explicit transactions: associated opens a Hibernate session and pushes
 * it, and disAssociated pops that session, flushes it only when setTransactionSuccess has cleared
 * the rollback-only flag, and then closes it. connect, disConnect, setTransactionSuccess(boolean)
 * and the three transaction methods do nothing.
 */
package com.pelletia.workflow.transaction;

import com.pelletia.workflow.api.exception.TransactionException;
import com.pelletia.workflow.logging.Logger;

import java.sql.Connection;

import org.hibernate.HibernateException;
import org.hibernate.Session;

public class NoTxWorkflowContext extends WorkflowContext {

    private static Logger logger = Logger.getLogger(NoTxWorkflowContext.class
            .getName());

    /**
     * 连接数据库
     * 
     * @param connection
     *            数据库连接
     */
    public void connect(Connection connection) {
    }

    /**
     * 和线程进行关联
     * 
 * @throws TransactionException
     */
    public void associated() throws TransactionException {
        if (sessionStack == null) {
            sessionStack = new SessionStack();
        }
        Session session = null;
        try {
            session = sessionFactory.openSession();
        } catch (HibernateException e) {
            // Open failures are wrapped in TransactionException.
            throw new TransactionException("associated异常", e);
        }
        sessionStack.push(session);
        // Each associated rearms rollback-only, so the matching disAssociated skips the flush
        // unless setTransactionSuccess is called in between.
        isRollBackOnlyVar = true;
    }

    /**
     * 设置事务是否成功
     */
    public void setTransactionSuccess() {
        isRollBackOnlyVar = false;
    }

    /**
     * 设置事务是否成功（此实现不做任何处理）
     */
    public void setTransactionSuccess(boolean notFlush) {
    }

    /**
     * 把当前线程从事务中拿走
     * 
 * @throws TransactionException
     */
    public void disAssociated() throws TransactionException {
        // Pops the latest session; an empty stack makes pop throw NoSuchElementException.
        Session session = sessionStack.pop();
        if (session != null) {
            try {
                try {
                    if (!isRollBackOnlyVar) {
                        session.flush();
                    }
                } finally {
                    session.close();
                }
            } catch (HibernateException e) {
                e.printStackTrace();
                throw new TransactionException(e);
            }
        }
    }

    /**
     * 断开数据库连接
     */
    public void disConnect() {
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public void rollBackTransaction() {
    }

}
