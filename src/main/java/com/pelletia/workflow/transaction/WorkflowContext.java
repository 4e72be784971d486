/*
 * Abstract base for workflow transaction contexts: it holds a Hibernate SessionFactory and a stack
 * of sessions, and leaves connecting, associating, beginning, committing and rolling back
 * transactions, success marking, and disassociating and disconnecting to subclasses. Callers get
 * the working session from the top of the stack through currentSession, which works only once a
 * subclass has filled sessionStack.
 */
package com.pelletia.workflow.transaction;

import com.pelletia.workflow.api.exception.TransactionException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.logging.Logger;

import java.sql.Connection;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

public abstract class WorkflowContext {
    private static Logger logger = Logger.
        getLogger("com.pelletia.workflow.transaction.WorkflowContext");
    /**
     * Stays null until a subclass assigns it; currentSession and getSessionStackSize both check
     * for null before using it.
     */
    protected SessionStack sessionStack = null;
    protected boolean isRollBackOnlyVar = false;
    
    protected SessionFactory sessionFactory;
    
    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }
    public SessionFactory getSessionFactory() {
        return this.sessionFactory;
    }
    
    public abstract void connect(
            Connection jdbcConnection)
            throws TransactionException;

    public abstract void associated() throws TransactionException;
    
    public Session currentSession()
    { 
        // With no stack there is no session to hand out, so the call logs a localized message and
        // fails with WfException instead of returning null.
        if (sessionStack == null)
        {
            String message = logger.generateLocaleString(
                    new String[] {"WorkflowContext.currentSession", "RuntimeException", "Error.NoSQLConnection"});
            logger.error(message);
            throw new WfException(message);
        }
        Session session = sessionStack.top();
        return session;
    }
    public int getSessionStackSize() {
        if(sessionStack == null) return 0;
        return this.sessionStack.size();
    }

    public abstract void setTransactionSuccess();
    public abstract void setTransactionSuccess(boolean isSuccess);
    public abstract void disAssociated() throws TransactionException;

    public abstract void disConnect() throws TransactionException;

    public abstract void beginTransaction();

    public abstract void commitTransaction();

    public abstract void rollBackTransaction();
}
