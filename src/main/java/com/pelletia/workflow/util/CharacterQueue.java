/*
 * First-in, first-out queue of chars backed by a linked list: add appends at the tail, remove
 * takes from the head, and last peeks at the tail. On an empty queue, remove and last log a
 * localized message and throw NoSuchElementException.
 */
package com.pelletia.workflow.util;

import com.pelletia.workflow.logging.Logger;

import java.util.LinkedList;
import java.util.NoSuchElementException;



public class CharacterQueue {
    private static Logger logger = Logger.getLogger(
            "com.pelletia.workflow.core.rule.CharacterQueue");
    private LinkedList list = new LinkedList();
    
    public void add(char c) {
        // Each char is boxed as a Character because the list holds objects.
        list.addLast(new Character(c));
    }
    public char remove() {
        if(list.size() == 0)
        {
            String message = logger.generateLocaleString(
                    new String[] {"CharacterQueue.remove", "NoSuchElementException Character Queue\u4e3a\u7a7a"});
            logger.error(message);
            throw new NoSuchElementException(message);            
        }
        return ((Character)list.removeFirst()).charValue();
    }
    public char last()
    {
        if(list.size() == 0)
        {
            String message = logger.generateLocaleString(
                    new String[] {"CharacterQueue.last", "NoSuchElementException Character Queue\u4e3a\u7a7a"});
            logger.error(message);
            throw new NoSuchElementException(message);            
        }
        return ((Character)list.getLast()).charValue();        
    }
    public int size()
    {
        return list.size();
    }
    public char get(int pos)
    {
        // Positions count from the head, so get(0) is the char remove would return next; an
        // out-of-range position throws IndexOutOfBoundsException from the list.
        return ((Character)list.get(pos)).charValue();                
    }
}
