/*
 * First-in, first-out queue of strings backed by a LinkedList: add appends at the tail, remove
 * takes from the head, and last peeks at the tail.
 */
package com.pelletia.workflow.core.rule;

import com.pelletia.workflow.logging.Logger;

import java.util.LinkedList;
import java.util.NoSuchElementException;

class StringQueue {
    private static Logger logger = Logger.getLogger("com.pelletia.workflow.core.rule.CharacterQueue"); //$NON-NLS-1$
    private LinkedList list;

    public StringQueue() {
        list = new LinkedList();
    }

    /**
     * Empty strings are dropped silently, so size counts only non-empty entries; a null argument
     * throws NullPointerException from length().
     */
    public void add(String c) {
        if (c.length() == 0)
            return;
        list.addLast(c);
    }

    /**
     * On an empty queue the message is logged before NoSuchElementException is thrown.
     */
    public String remove() {
        if (list.size() == 0) {
            String message = logger.generateLocaleString(new String[] { "CharacterQueue.remove",
                    "NoSuchElementException Character Queue\u4e3a\u7a7a" });
            logger.error(message);
            throw new NoSuchElementException(message);
        }
        return (String) list.removeFirst();
    }

    public String last() {
        if (list.size() == 0) {
            String message = logger.generateLocaleString(new String[] { "CharacterQueue.last",
                    "NoSuchElementException Character Queue\u4e3a\u7a7a" });
            logger.error(message);
            throw new NoSuchElementException(message);
        }
        return (String) list.getLast();
    }

    public int size() {
        return list.size();
    }

    /**
     * Index 0 is the oldest entry, the one remove would return next; an out-of-range index throws
     * IndexOutOfBoundsException from the list.
     */
    public String get(int index) {
        return (String) list.get(index);
    }
}
