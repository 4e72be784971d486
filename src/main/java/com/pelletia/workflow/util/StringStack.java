package com.pelletia.workflow.util;

import com.pelletia.workflow.logging.Logger;

import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * This class represents the stack for storing the reverse Polish notation
 * @see com.pelletia.workflow.logging.Logger
 */

public class StringStack {
	private static Logger logger=Logger.getLogger("com.pelletia.workflow.core.rule.StringStack");
	
	/**
	 * The last element of the list is the top of the stack. index 0 in get() is the oldest entry.
	 */
	private LinkedList list;

	/** Creates a new, empty StringStack instance.
	 */
	public StringStack() {
		list = new LinkedList();
	}

	/** This method will push the new parameter to the stack.
	 */
	public void push(String string) {
		list.addLast(string);
	}

	/**
	 * This method will pop out the parameter from the stack.
	 * 
	 * @return the removed top element
	 * @exception NoSuchElementException
	 *                if the stack is empty
	 */
	public String pop() {
		// Empty-stack errors are logged before being thrown, so callers see them in the log even
		// if they catch the exception.
		if (list.size() == 0) {
			String message=logger.generateLocaleString(
					new String[] {
							"StringStack.pop",
							"NoSuchElementException String Stack为空" });
			logger.error(message);
			throw new NoSuchElementException(message);
		}

		return (String) list.removeLast();
	}

	/**
	 * Returns the top element without removing it.
	 * 
	 * @return the top element
	 * @exception NoSuchElementException
	 *                if the stack is empty
	 */
	public String top() {
		if (list.size() == 0){
			String message=logger.generateLocaleString(
					new String[] {
							"StringStack.top",
							"NoSuchElementException String Stack为空" });
			logger.error(message);
			throw new NoSuchElementException(message);
		}
		
		return (String) list.getLast();
	}

	/**
	 * @return the number of elements on the stack
	 */
	public int size() {
		return list.size();
	}
	
	/**
	 * @return the element at the given position, counted from the bottom
	 */
	public String get(int index) {
		// Indexes from the bottom, so get(size() - 1) equals top(). Out-of-range indexes throw
		// IndexOutOfBoundsException.
		return (String)list.get(index);
	}
}
