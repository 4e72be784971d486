/*
 * Holds a single Name/Value pair as an item of a Contexts collection. fillStructure registers both
 * attributes in attributes and complexStructure. clone copies the two attributes and runs
 * fillStructure again, so the copy's lists hold the copies.
 */
package com.pelletia.workflow.xpdl.elements.ext;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLCollectionElement;

/**
 * 执行事件上下文
 *
 */
public class Context extends XMLCollectionElement {

	private static final long serialVersionUID = -3458216069643013096L;
	private XMLAttribute name=new XMLAttribute("Name");
	private XMLAttribute value=new XMLAttribute("Value");

	public Context(Contexts contexts)
	{
		super(contexts);
		fillStructure();
	}

	protected void fillStructure() {
		attributes.add(name);
		attributes.add(value);
		complexStructure.add(name);
		complexStructure.add(value);
	}
	
	
	public Object clone() {
		Context c = (Context) super.clone();
		if (this.name != null)
			c.name = (XMLAttribute) name.clone();
		if (this.value != null)
			c.value = (XMLAttribute) value.clone();
		c.fillStructure() ;
		return c;
	}
	
}
