package com.pelletia.workflow.core.rule;

import com.pelletia.workflow.logging.Logger;

import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * First-in first-out queue of chars; add appends at the tail, remove takes from the head, and last
 * peeks at the tail without removing it.
 */
class CharacterQueue
{
    private static Logger logger = Logger
            .getLogger("com.pelletia.workflow.core.rule.CharacterQueue");

    private LinkedList list;

    /**
     * <p>
     * 构造方法
     * </p>
     * 
     */
    public CharacterQueue() {
        list = new LinkedList();
    }

    /**
     * <p>
     * 添加新成员至队列
     * </p>
     * 
     * @param c
     *            char 字符
     * 
     */
    public void add( char c ) {
        list.addLast(new Character(c));
    }

    /**
     * <p>
     * 删除队列中的第一个元素并返回此元素
     * </p>
     * 
     * @return char 队列中的第一个元素
     */
    public char remove() {
        // An empty queue is logged before it throws, so every failed remove leaves an error entry
        // as well as the exception.
        if (list.size() == 0)
        {
            String message = logger.generateLocaleString(new String[]{"CharacterQueue.remove","NoSuchElementException Character Queue为空"});
            logger.error(message);
            throw new NoSuchElementException(message);
        }

        // Elements are boxed Characters, so the cast always holds while only add fills the list.
        return ((Character) list.removeFirst()).charValue();
    }
    
    /**
     * <p>
     * 返回队列中的最后一个元素并不将之弹出队列
     * </p>
     * 
     * @return char 队列中的最后一个元素
     */
    public char last() {
        if (list.size() == 0)
        {
        	String message = logger.generateLocaleString(new String[]{"CharacterQueue.last","NoSuchElementException Character Queue为空"});
            logger.error(message);
            throw new NoSuchElementException(message);
        }

    	// This reads the most recently added char, not the next one remove would return.
    	return ((Character) list.getLast()).charValue();
    }

    /**
     * <p>
     * 返回队列的元素数目
     * </p>
     * 
     * @return int 队列的元素数目
     */
    public int size() {
        return list.size();
    }

    /**
     * <p>
     * 获取队列中指定位置的元素
     * </p>
     * 
     * @param index
     *            int 位置序号
     * @return char 指定位置的元素
     */
    public char get( int index ) {
        // Index 0 is the head, the next char remove returns; an out-of-range index throws from
        // LinkedList without logging.
        return ((Character) list.get(index)).charValue();
    }

}
