/*
 * Last-in, first-out stack of strings on a LinkedList whose tail is the top: push appends there,
 * pop removes from it and top peeks at it.
 */
package com.pelletia.workflow.core.rule;

import com.pelletia.workflow.logging.Logger;

import java.util.LinkedList;
import java.util.NoSuchElementException;

class StringStack {
    private static Logger logger = Logger.getLogger("com.pelletia.workflow.core.rule.StringStack"); //$NON-NLS-1$
    private LinkedList list;

    public StringStack() {
        list = new LinkedList();
    }

    /**
     * Unlike StringQueue.add, this stores empty strings and null as well.
     */
    public void push(String string) {
        list.addLast(string);
    }

    /**
     * On an empty stack the message is logged before NoSuchElementException is thrown.
     */
    public String pop() {
        if (list.size() == 0) {
            String message = logger.generateLocaleString(new String[] { "StringStack.pop",
                    "NoSuchElementException String Stack\u4e3a\u7a7a" });
            logger.error(message);
            throw new NoSuchElementException(message);
        }
        return (String) list.removeLast();
    }

    public String top() {
        if (list.size() == 0) {
            String message = logger.generateLocaleString(new String[] { "StringStack.top",
                    "NoSuchElementException String Stack\u4e3a\u7a7a" });
            logger.error(message);
            throw new NoSuchElementException(message);
        }
        return (String) list.getLast();
    }

    public int size() {
        return list.size();
    }

    /**
     * Indexes run from the bottom: get(0) is the earliest pushed entry, and get(size()-1) equals
     * top().
     */
    public String get(int index) {
        return (String) list.get(index);
    }
}
