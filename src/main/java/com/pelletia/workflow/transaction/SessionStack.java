/*
 * Last-in-first-out stack of Hibernate sessions built on a LinkedList: push adds at the end, and
 * pop and top read from the end, so the most recently pushed session is always the current one.
 * pop and top on an empty stack log a localized message and throw NoSuchElementException instead
 * of returning null.
 */
package com.pelletia.workflow.transaction;

import com.pelletia.workflow.logging.Logger;

import java.util.LinkedList;
import java.util.NoSuchElementException;

import org.hibernate.Session;

public class SessionStack {
    private static Logger logger = Logger.getLogger(SessionStack.class
            .getName());
    private LinkedList list = new LinkedList();

    public void push(Session session) {
        list.addLast(session);
    }

    public Session pop() {
        if (list.size() == 0) {
            String message = logger.generateLocaleString(new String[] {
                    "SessionStack.pop", "NoSuchElementException",
                    "Error.SessionStackIsEmpty" });
            logger.error(message);
            throw new NoSuchElementException(message);
        }

        // Example: after push(a) and push(b), pop returns b and top then returns a.
        return (Session) list.removeLast();
    }

    public Session top() {
        if (list.size() == 0) {
            String message = logger.generateLocaleString(new String[] {
                    "SessionStack.top", "NoSuchElementException",
                    "Error.SessionStackIsEmpty" });
            logger.error(message);
            throw new NoSuchElementException(message);
        }

        return (Session) list.getLast();
    }

    public int size() {
        return list.size();
    }

    /**
     * Counts from the bottom, so 0 is the oldest session; an index outside 0 to size()-1 makes
     * LinkedList throw IndexOutOfBoundsException.
     */
    public Session get(int index) {
        return (Session) list.get(index);
    }
}
