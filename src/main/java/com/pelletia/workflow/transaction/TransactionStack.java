/*
 * Last-in-first-out stack of Hibernate transactions built on a LinkedList, used by the JTA and
 * separate-transaction contexts so that nested transactions end in reverse order of starting. pop
 * and top on an empty stack log a localized message and throw NoSuchElementException.
 */
package com.pelletia.workflow.transaction;

import com.pelletia.workflow.logging.Logger;

import java.util.LinkedList;
import java.util.NoSuchElementException;

import org.hibernate.Transaction;

public class TransactionStack {
    private static Logger logger = Logger
            .getLogger(TransactionStack.class.getName());
    private LinkedList list = new LinkedList();

    public void push(Transaction tx) {
        list.addLast(tx);
    }

    public Transaction pop() {
        if (list.size() == 0) {
            String message = logger.generateLocaleString(new String[] {
                    "TransactionStack.pop", "NoSuchElementException",
                    "Error.TransactionStackIsEmpty" });
            logger.error(message);
            throw new NoSuchElementException(message);
        }

        // Example: after push(t1) and push(t2), pop returns t2 and size drops from 2 to 1.
        return (Transaction) list.removeLast();
    }

    public Transaction top() {
        if (list.size() == 0) {
            String message = logger.generateLocaleString(new String[] {
                    "TransactionStack.top", "NoSuchElementException",
                    "Error.TransactionStackIsEmpty" });
            logger.error(message);
            throw new NoSuchElementException(message);
        }

        return (Transaction) list.getLast();
    }

    public int size() {
        return list.size();
    }

    /**
     * Index 0 is the first transaction pushed; an index outside 0 to size()-1 makes LinkedList
     * throw IndexOutOfBoundsException.
     */
    public Transaction get(int index) {
        return (Transaction) list.get(index);
    }

}
