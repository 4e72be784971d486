package com.pelletia.workflow.core.rule;

import com.pelletia.workflow.logging.Logger;

import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * Last-in first-out stack of chars kept on a LinkedList whose tail is the top.
 */
class CharacterStack
{
    private static Logger logger = Logger
            .getLogger("com.pelletia.workflow.core.rule.CharacterStack");

    private LinkedList list;

    /**
     * <p>
     * 构造方法
     * </p>
     * 
     */
    public CharacterStack() {
        list = new LinkedList();
    }

    /**
     * <p>
     * 添加新成员至堆栈
     * </p>
     * 
     * @param c
     *            char 字符
     * 
     */
    public void push( char c ) {
        list.addLast(new Character(c));
    }

    /**
     * <p>
     * 弹出堆栈的栈顶元素
     * </p>
     * 
     * @return char 栈顶元素
     */
    public char pop() {
        // Popping an empty stack logs an error and then throws NoSuchElementException.
        if (list.size() == 0)
        {
            String message = logger.generateLocaleString(new String[]{"CharacterStack.pop","NoSuchElementException Character Stack为空"});
            logger.error(message);
            throw new NoSuchElementException(message);
        }
    	
        // Removing from the tail keeps push and pop on the same end.
        return ((Character) list.removeLast()).charValue();
    }

    /**
     * <p>
     * 返回堆栈的栈顶元素，并不将之弹出堆栈
     * </p>
     * 
     * @return char 栈顶元素
     */
    public char top() {
        if (list.size() == 0)
        {
            String message = logger.generateLocaleString(new String[]{"CharacterStack.top","NoSuchElementException Character Stack为空"});
            logger.error(message);
            throw new NoSuchElementException(message);
        }
    	
        // Same as pop without removal, so repeated calls return the same char.
        return ((Character) list.getLast()).charValue();
    }

    /**
     * <p>
     * 返回堆栈的元素数目
     * </p>
     * 
     * @return int 堆栈的元素数目
     */
    public int size() {
        return list.size();
    }

    /**
     * <p>
     * 获取堆栈中指定位置的元素
     * </p>
     * 
     * @param index
     *            int 位置序号
     * @return char 指定位置的元素
     */
    public char get( int index ) {
        // Index 0 is the bottom of the stack, so get(size() - 1) equals top().
        return ((Character) list.get(index)).charValue();
    }

}
