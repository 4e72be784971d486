/*
 * Collection of ExecutionEvent items, created by ExecutionLimit and PreReminder with themselves as
 * owner; generateNewElement creates each entry parented to this collection.
 */
package com.pelletia.workflow.xpdl.elements.ext;

import com.pelletia.workflow.xpdl.XMLCollection;
import com.pelletia.workflow.xpdl.XMLComplexElement;
import com.pelletia.workflow.xpdl.XMLElement;

/**
 * 执行事件集合
 *
 */
public class ExecutionEvents extends XMLCollection {
	private static final long serialVersionUID = -1821569685126931679L;

	public ExecutionEvents(XMLComplexElement executionLimit)
	{
		super(executionLimit);
	}
	
	public XMLElement generateNewElement() {
		ExecutionEvent executionEvent=new ExecutionEvent(this);
		return executionEvent;
	}
	/**
	 * Retrieve a ExecutionEvent by its ID.</br>
	 *
	 */
	public ExecutionEvent getExecutionEvent (String ID) {
		// Looks the entry up by ID through the base collection and casts it to ExecutionEvent; a
		// null result from the lookup passes through the cast unchanged.
		ExecutionEvent toReturn = (ExecutionEvent) super.getCollectionElement(ID);
		return toReturn;
	}
	
	public Object clone() {
		ExecutionEvents ees = (ExecutionEvents) super.clone();
		return ees;
	}
	
}
