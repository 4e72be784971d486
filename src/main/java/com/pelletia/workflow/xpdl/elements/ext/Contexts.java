/*
 * Collection of Context name/value entries owned by an ExecutionEvent; generateNewElement returns
 * a Context parented to this collection, and clone returns the base copy unchanged.
 */
package com.pelletia.workflow.xpdl.elements.ext;

import com.pelletia.workflow.xpdl.XMLCollection;
import com.pelletia.workflow.xpdl.XMLComplexElement;
import com.pelletia.workflow.xpdl.XMLElement;

/**
 * 执行事件上下文
 *
 */
public class Contexts extends XMLCollection {
	private static final long serialVersionUID = -6340498752209236241L;

	public Contexts(XMLComplexElement executeEvent)
	{
		super(executeEvent);
	}
	
	public XMLElement generateNewElement() {
		Context context=new Context(this);
		return context;
	}
	
	
	public Object clone() {
		Contexts cs = (Contexts) super.clone();
		return cs;
	}
	
}
