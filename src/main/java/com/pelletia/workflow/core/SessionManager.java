/*
 * Keeps a process-wide registry of sessions keyed by id, plus a per-thread stack of sessions whose
 * last entry is the thread's current session. generateSessionId reserves a fresh random id in the
 * registry. putSession then stores the session under that id and pushes it onto the caller's
 * stack. getSession reads the registry and, unless told not to, also pushes the session.
 * clearSession removes a session from both the registry and the caller's stack. Registry reads and
 * writes in these methods lock on sessionMap.
 */
package com.pelletia.workflow.core;

import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.transaction.NoTxWorkflowContext;
import com.pelletia.workflow.transaction.WorkflowContext;
import com.pelletia.workflow.util.Version;
import com.pelletia.workflow.util.resource.ResourceManager;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 本类为一个会话管理器，其中包括了对会话维护的基本方法，以及维护一个
 * 个会话的HashMap类。
 *
 */
public class SessionManager {
    /**
     * @see WfConnectInfo
     */
    public static final String CONNECTINFO = "CONNECTINFO";

    /**
     * @see WorkflowContext
     */
    public static final String TRANSACTIONCONTEXT = "TRANSACTIONCONTEXT";

    public static final String PARSERESULTSET = "PARSERESULTSET";

    /**
     * Maps session id strings to entries; generateSessionId puts a HashMap under a new id until
     * putSession stores the Session there.
     */
    private static Map sessionMap = new HashMap();
    private static Logger logger = Logger.getLogger("com.pelletia.workflow.core.SessionManager");
    /**
     * Per thread, a LinkedList used as a stack; it is null when the thread has no session, and a
     * stored list is never empty.
     */
    private static ThreadLocal currentSession = new ThreadLocal();
    /**
     * SecureRandom makes the ids hard to predict.
     */
    private static final SecureRandom sessionIdRandom = new SecureRandom();

    /**
     * Adds the given <tt>Session</tt> to this sessionMap.
     *
     * @param sessionId
     *        The id of session.
     * @param session
     *        The Session to add.
     */
    public static void putSession(String sessionId, Session session) {
        synchronized (sessionMap) {
            sessionMap.put(sessionId, session);
            // Logs the count each time it lands on a multiple of 20, such as 20 or 40.
            if (sessionMap.size() > 0 && (sessionMap.size() % 20 == 0)) {
                logger.info(new String[] {"Infor.SessionManager.Connection", String.valueOf(sessionMap.size())});
            }
            // The stored session becomes the calling thread's current session.
            setCurrentSession(session);
        }
    }

    /**
     * Clear the given <tt>Session</tt> to this sessionMap.
     *
     * @param sessionId
     *        The id of session.
     */
    public static Session clearSession(String sessionId) {
        synchronized (sessionMap) {
            Session session = (Session)sessionMap.remove(sessionId);
            // Only the calling thread's stack is updated; other threads that pushed this session
            // keep it.
            removeSession(session);
            if (sessionMap.size() > 0 && (sessionMap.size() % 20 == 0)) {
                logger.info(new String[] {"Infor.SessionManager.Disconnection", String.valueOf(sessionMap.size())});
            }
            return session;
        }
    }

    /**
     * Returns the <tt>Session</tt> with the specified identifier.
     * @param sessionId
     * @param notSetCurrentSession
     */
    public static Session getSession(String sessionId, boolean notSetCurrentSession) {
        // This read is synchronized on sessionMap, like the writes.
        Session s;
        synchronized (sessionMap) {
            s = (Session)sessionMap.get(sessionId);
        }
        // The flag is negative: passing false makes the found session current for this thread.
        if (!notSetCurrentSession && s != null) {
            setCurrentSession(s);
        }
        return s;
    }
    
    /**
     * User id from the session's connect info, or null if either the session or its CONNECTINFO
     * entry is missing. The session also becomes current.
     */
    public static String getParticipantId(String sessionId) {
    	Session s = getSession(sessionId,false);
    	String participantId = null;
    	if (s != null) {
            WfConnectInfo cif = (WfConnectInfo)s.get(SessionManager.CONNECTINFO);
            if( cif != null ){
            	participantId = cif.getUserId();
            }
        }
    	return participantId;
    }

    public static Session getCurrentThreadSession() {
    	Object o = currentSession.get();
        if (o != null) {
            LinkedList stack = (LinkedList)o;
        	// getLast cannot fail here, because removeSession stores null instead of an empty
        	// list.
        	Session s = (Session)stack.getLast();
        	return s;
        }
        return null;
    }
    
    public static String getCurrentParticipantId() {
        Object o = currentSession.get();
        String participantId = null;
        if (o != null) {
            LinkedList stack = (LinkedList)o;
        	Session s = (Session)stack.getLast();
        	WfConnectInfo cif = (WfConnectInfo)s.get(SessionManager.CONNECTINFO);
            if (cif != null) {
            	participantId = cif.getUserId();
            }
        }
        return participantId;
    }

    /**
     * Generate a unique sessionId.
     * @return
     *       Return The sessionId
     */
    public static synchronized String generateSessionId() {
        int sessionId = 0;
        //检查当前连接数是否超过规定值
        if("1".equals(Version.getInstance().getVersionType())){
            int conMax = 30;
            if(sessionMap.size()>=conMax){
                throw new WfConnectException(ResourceManager.getLocaleString("ToolMoreConnectionException")+sessionMap.size());
            }
        }
        synchronized (sessionMap) {
            do {
                // nextInt(Integer.MAX_VALUE) gives 0 to MAX_VALUE-1, so adding 1 gives 1 to
                // MAX_VALUE with no overflow and never 0. The loop retries when an id is already
                // taken.
                sessionId = sessionIdRandom.nextInt(Integer.MAX_VALUE) + 1;
            } while (sessionMap.containsKey(String.valueOf(sessionId)));
            // Reserving the id now keeps later calls from choosing it before putSession runs.
            sessionMap.put(String.valueOf(sessionId), new HashMap());
        }
        return String.valueOf(sessionId);
    }

    /**
     * Counts reserved ids as well as stored sessions.
     */
    public static int getSessionCount() {
        return sessionMap.size();
    }

    /**
     * 设置当前线程会话
     * @param session
     *            当前会话
     */
    private static void setCurrentSession(Session session) {
        Object o = currentSession.get();
        LinkedList stack = null;
        if (o != null) {
            stack = (LinkedList)o;
            // A session already on the stack is moved to the top instead of being added twice.
            if (!stack.contains(session)) {
            	try {
                    // Before a top-level session (one with no base) is pushed over an existing
                    // one, the current session's NoTxWorkflowContext, if it has sessions on its
                    // stack, has its current session flushed. Any exception is logged, and the
                    // push still goes ahead.
                    if (stack.size()>0&&session.getBaseSessionId()==null) {
	                	Session parentSession=getCurrentThreadSession();
	                	if (parentSession!=null) {
		                	WorkflowContext workflowContext = (WorkflowContext)parentSession.get(TRANSACTIONCONTEXT);
		                	if (workflowContext != null && workflowContext instanceof NoTxWorkflowContext) {
		                		if(workflowContext.getSessionStackSize()>0){
		                			workflowContext.currentSession().flush();
		                		}
		                	}
	                	}
                    }
            	} catch (Exception e) {
            		logger.warn(e);
				}
            } else {
                stack.remove(session);
            }
            stack.addLast(session);
        } else {
            stack = new LinkedList();
            stack.addLast(session);
        }
        // Needed when the stack was just created; for an existing stack it stores the same list
        // again.
        currentSession.set(stack);
    }

    private static void removeSession(Session session) {
        Object o = currentSession.get();
        if (o != null) {
            LinkedList stack = (LinkedList)o;
            stack.remove(session);
            // An empty stack becomes null, so getCurrentThreadSession returns null instead of
            // calling getLast on an empty list.
            if (stack.size() == 0) {
                stack = null;
            }
            currentSession.set(stack);
        }
    }
}
