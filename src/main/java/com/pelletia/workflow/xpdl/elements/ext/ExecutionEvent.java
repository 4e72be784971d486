/*
 * One execution event inside an ExecutionEvents collection: the inherited attrId, marked required,
 * plus Name, ExecutionClass and a Contexts collection of name/value pairs. fillStructure registers
 * these members in the order they are written out. clone copies Name, ExecutionClass and Contexts
 * and then registers them again on the copy.
 */
package com.pelletia.workflow.xpdl.elements.ext;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLCollectionElement;

/**
 * 执行事件
 *
 */
public class ExecutionEvent extends XMLCollectionElement {
	private static final long serialVersionUID = -5541780153677700542L;
	private XMLAttribute attrName = new XMLAttribute("Name");
	private XMLAttribute attrClass = new XMLAttribute("ExecutionClass");
	/**
	 * Initialized with this event as owner before the constructor runs fillStructure.
	 */
	private Contexts contexts =new Contexts(this);
	public ExecutionEvent(ExecutionEvents ees)
	{
		super(ees);
		fillStructure();
	}
	
	protected void fillStructure() {
		attrId.setRequired(true);
		attributes.add(attrId);
		attributes.add(attrName);
		attributes.add(attrClass);
		complexStructure.add(attrId);
		complexStructure.add(attrName);
		complexStructure.add(attrClass);
		complexStructure.add(contexts);
	}


	public Object clone() {
		ExecutionEvent ee = (ExecutionEvent) super.clone();
		if (this.attrName != null)
			ee.attrName = (XMLAttribute) attrName.clone();
		if (this.attrClass != null)
			ee.attrClass = (XMLAttribute) attrClass.clone();
		if (this.contexts != null)
			ee.contexts = (Contexts) contexts.clone();
		ee.fillStructure() ;
		return ee;
	}
	
}
