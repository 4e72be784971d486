/*
 * Workflow context that ignores the passed JDBC connection and opens one Hibernate session per
 * connect, pushing it on sessionStack. beginTransaction starts a transaction on the top session
 * and pushes it; commitTransaction and rollBackTransaction pop and end the latest one, and a
 * rollback also clears the top session. disConnect closes every stacked session at once and
 * discards the transaction stack. No rollback-only flag is used, and setTransactionSuccess,
 * associated and disAssociated do nothing.
 */
package com.pelletia.workflow.transaction;

import com.pelletia.workflow.api.exception.TransactionException;
import com.pelletia.workflow.logging.Logger;

import java.sql.Connection;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class SeparateTxWorkflowContext extends WorkflowContext {
    private static Logger logger = Logger
            .getLogger(SeparateTxWorkflowContext.class.getName());
    private TransactionStack transactionStack = null;

    /**
     * 连接数据库
     * 
     * @param connection
     *            数据库连接
     */
    public void connect(Connection connection) throws TransactionException {
        // Both branches open and push a session; the first one only creates the stack beforehand.
        // Failures of openSession are not caught here.
        if (sessionStack == null) {
            sessionStack = new SessionStack();
            Session session = sessionFactory.openSession();
            sessionStack.push(session);
        } else {
            Session session = sessionFactory.openSession();
            sessionStack.push(session);
        }
    }

    /**
     * 和线程进行关联
     */
    public void associated() throws TransactionException {

    }

    /**
     * 设置事务是否成功
     */
    public void setTransactionSuccess() {

    }

    /**
     * 把当前线程从事务中拿走
     */
    public void disAssociated() throws TransactionException {

    }

    /**
     * 断开数据库连接
     */
    public void disConnect() throws TransactionException {
        if (sessionStack != null) {
            // Drains the whole stack, so one disConnect undoes all earlier connects; null entries
            // are skipped.
            while (sessionStack.size() != 0) {
                Session session = sessionStack.pop();
                if (session != null) {
                    session.close();
                }
            }
        }
        // Transactions still on the stack are dropped here without a commit or rollback, and the
        // next beginTransaction starts a new stack.
        transactionStack = null;
    }

    /**
     * 设置事务是否成功
     */
    public void setTransactionSuccess(boolean flush) {

    }

    /**
     * 开始事务
     * 
     */
    public void beginTransaction() {
        if (transactionStack == null) {
            // Checked only when the transaction stack is first created; a missing session then
            // raises TransactionException.
            if (sessionStack.size() == 0) {
                throw new TransactionException("无法开始一个事务，原因可能是没有调用WfClient的connect方法");
            }
            Session session = sessionStack.top();
            transactionStack = new TransactionStack();
            transactionStack.push(session.beginTransaction());
        } else {
            // Later begins reuse the stack and start another transaction on the current top
            // session.
            Session session = sessionStack.top();
            transactionStack.push(session.beginTransaction());
        }
    }

    /**
     * 提交事务
     * 
     */
    public void commitTransaction() {
        // Without a transaction stack, commit is a silent no-op; with an empty one, pop throws
        // NoSuchElementException.
        if (transactionStack != null) {
            Transaction transaction = transactionStack.pop();
            if (transaction != null) {
                transaction.commit();
            }
        }
    }

    /**
     * 回滚事务
     * 
     */
    public void rollBackTransaction() {
        // Same stack rules as commit.
        if (transactionStack != null) {
            Transaction transaction = transactionStack.pop();
            if (transaction != null) {
                transaction.rollback();
                // The rolled-back objects stay in the session; clear them so the next
                // transaction on it does not write them again.
                sessionStack.top().clear();
            }
        }
    }
}
