/*
 * Keeps a per-thread stack of session ids. setSessionId with a non-null id pushes that id, and
 * setSessionId(null) pops the newest one. getSessionId reads the newest id without removing it.
 * Each push needs a matching null call so that, when nested scopes end, the outer id shows again.
 */
package com.pelletia.workflow.api.util;

import java.util.LinkedList;

public class SessionUtil {

    /**
     * Holds one LinkedList of ids per thread, or null once every pushed id has been popped;
     * because the field is static, the synchronized blocks lock one object shared by all threads.
     */
    private static ThreadLocal sessionIdVar = new ThreadLocal();
        
    public static String getSessionId() {
        synchronized(sessionIdVar) {
            Object o = SessionUtil.sessionIdVar.get();
            if (o != null) {
                LinkedList stack = (LinkedList)o;
                // The last element is the newest push; e.g. after pushing "a" and then "b", this
                // returns "b".
                return stack.getLast().toString();
            } else {
                return null;
            }
        }
    }

    /**
     * Pushes the given session id onto the current thread's stack, or pops the
     * topmost one when the id is null.
     */
    public static void setSessionId(String sId) {
        synchronized(sessionIdVar) {
            if (sId != null) {
                Object o = sessionIdVar.get();
                LinkedList stack = null;
                if (o != null) {
                    stack = (LinkedList)o;
                }else{
                    stack = new LinkedList();
                }
                stack.addLast(sId);
                sessionIdVar.set(stack);
            }else{
                Object o = sessionIdVar.get();
                // Popping when nothing has been pushed does nothing.
                if (o != null) {
                    LinkedList stack = (LinkedList)o;
                    stack.removeLast();
                    // Storing null for an emptied stack keeps getSessionId from calling getLast on
                    // an empty list, which would throw.
                    if(stack.size()==0){
                        stack = null;
                    }
                    sessionIdVar.set(stack);
                }

            }
        }
    }
}
