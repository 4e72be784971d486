/*
 * Workflow context that ignores the passed JDBC connection and instead opens a Hibernate session
 * from the inherited sessionFactory on each connect, pushing it on sessionStack. beginTransaction
 * starts a transaction on the top session and pushes it on transactionStack; commitTransaction and
 * rollBackTransaction pop the latest one, so nested begins end in reverse order. The inherited
 * isRollBackOnlyVar flag is set by connect and beginTransaction and cleared by
 * setTransactionSuccess, and a commit while it is set does nothing. disConnect pops and closes the
 * top session; associated and disAssociated do nothing.
 */
package com.pelletia.workflow.transaction;

import com.pelletia.workflow.api.exception.TransactionException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.logging.Logger;

import java.sql.Connection;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Stacks a new session per connect. beginTransaction stacks transactions on the top session, and
 * commit acts only once setTransactionSuccess has cleared the rollback-only flag.
 */
public class JTATxWorkflowContext extends WorkflowContext {

    private static Logger logger = Logger.getLogger(JTATxWorkflowContext.class
            .getName());
    /**
     * Created together with sessionStack in connect, or lazily by beginTransaction.
     */
    private TransactionStack transactionStack = null;

    /**
     * 连接数据库
     * 
 * @throws TransactionException
     */
    public void connect(Connection connection) throws TransactionException {
        Session session = null;
        try {
            // The connection argument is unused; an open failure is logged and rethrown as
            // TransactionException.
            session = sessionFactory.openSession();
        } catch (HibernateException e) {
            logger.error(e.getMessage(), e);
            throw new TransactionException(e.getMessage(), e);
        }
        // Both stacks are created only while sessionStack is null, so later connects reuse them.
        if (sessionStack == null) {
            sessionStack = new SessionStack();
            transactionStack = new TransactionStack();
        }
        sessionStack.push(session);
        // Each connect rearms rollback-only, so a later commit is skipped unless
        // setTransactionSuccess is called after it.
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
    }

    /**
     * 断开数据库连接
     * 
 * @throws TransactionException
     */
    public void disConnect() throws TransactionException {
        // The session is popped and closed whether or not the context is rollback-only.
        {
            // A missing or empty session stack is reported with a localized WfException.
            if (sessionStack == null || sessionStack.size() <= 0) {
                String message = logger.generateLocaleString(new String[] {
                        "JTATxWorkflowContext.disConnect",
                        "RuntimeException", "Error.NoTransactionToCommit" });
                logger.error(message);
                throw new WfException(message);
            }

            // Closes only the most recent session; a close failure is just logged, so disConnect
            // still returns normally.
            Session session = sessionStack.pop();
            try {
                session.close();
            } catch (HibernateException e) {
                logger.error(e.getMessage(), e);
            }
        }
    }

    /**
     * 设置事务是否成功
     * 
     * @param flush
     *            为true时视为仅回滚
     */
    public void setTransactionSuccess(boolean flush) {
        // Stores the argument as it is: true keeps commits skipped, while false lets the next
        // commitTransaction commit.
        isRollBackOnlyVar = flush;
    }

    public void beginTransaction() {
        Session session;
        Transaction tx = null;
        try {
            // Without a session nothing is begun and no error is raised, yet the flag below is
            // still set.
            if (sessionStack != null && sessionStack.size() > 0) {
                session = sessionStack.top();
                tx = session.beginTransaction();
                if (transactionStack == null) {
                    transactionStack = new TransactionStack();
                }
                transactionStack.push(tx);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new TransactionException(e.getMessage(), e);
        }

        // Every begin rearms rollback-only, so setTransactionSuccess must come between begin and
        // commit. Example: begin, setTransactionSuccess, commit does commit; begin followed
        // directly by commit leaves the transaction open on the stack.
        isRollBackOnlyVar = true;
    }

    public void commitTransaction() {
        if (!isRollBackOnlyVar) {
            // Only the session stack is checked; an empty transaction stack makes
            // TransactionStack.pop throw NoSuchElementException.
            if (sessionStack == null || sessionStack.size() <= 0) {
                String message = logger.generateLocaleString(new String[] {
                        "JTATxWorkflowContext.disConnect",
                        "RuntimeException", "Error.NoTransactionToCommit" });
                logger.error(message);
                throw new WfException(message);
            }

            // Example: begin A, begin B, then commit pops and commits B, while A stays on the
            // stack.
            Transaction tx = transactionStack.pop();
            try {
                tx.commit();
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                throw new TransactionException(e.getMessage(), e);
            }
        }
    }

    public void rollBackTransaction() {
        {
            // Unlike commit, rollback ignores the flag and always pops and rolls back the latest
            // transaction, wrapping any failure in TransactionException.
            if (sessionStack == null || sessionStack.size() <= 0) {
                String message = logger.generateLocaleString(new String[] {
                        "JTATxWorkflowContext.disConnect",
                        "RuntimeException", "Error.NoTransactionToCommit" });
                logger.error(message);
                throw new WfException(message);
            }
            Transaction tx = transactionStack.pop();
            try {
                tx.rollback();
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                throw new TransactionException(e.getMessage(), e);
            }
        }
    }
}
