/*
 * Last-in, first-out stack of chars backed by a linked list whose tail is the top: push appends,
 * pop removes from the tail, top peeks at it and clear empties it. On an empty stack, pop and top
 * log a localized message and throw NoSuchElementException.
 */
package com.pelletia.workflow.util;

import com.pelletia.workflow.logging.Logger;

import java.util.LinkedList;
import java.util.NoSuchElementException;

public class CharacterStack {
    private static Logger logger = Logger.getLogger(
            "com.pelletia.workflow.core.rule.CharacterStack");
    private LinkedList list = new LinkedList();
    
    public void push(char c) {
        list.addLast(new Character(c));
    }
    public void clear()
    {
        list.clear();
    }
    public char pop() {
        if(list.size() == 0)
        {
            String message = logger.generateLocaleString(
                    new String[] {"CharacterStack.pop", "NoSuchElementException Character Stack\u4e3a\u7a7a"});
            logger.error(message);
            throw new NoSuchElementException(message);            
        }
        
        // Taking from the tail makes the most recent push come out first, e.g. pushing 'a' then
        // 'b' pops 'b'.
        return ((Character)list.removeLast()).charValue();
    }
    public char top()
    {
        if(list.size() == 0)
        {
            String message = logger.generateLocaleString(
                    new String[] {"CharacterStack.top", "NoSuchElementException Character Stack\u4e3a\u7a7a"});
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
        // Positions count from the bottom, so get(0) is the first char pushed, not the top; an
        // out-of-range position throws IndexOutOfBoundsException.
        return ((Character)list.get(pos)).charValue();                
    }

}
