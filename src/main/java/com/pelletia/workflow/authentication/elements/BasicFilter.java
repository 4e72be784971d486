/*
 * Leaf filter condition: a required Operation attribute plus Attr and Value child elements, which
 * Filter and FilterHelper read to build a single comparison.
 */
package com.pelletia.workflow.authentication.elements;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLComplexElement;

public class BasicFilter extends XMLComplexElement {
	XMLAttribute attrOperation = new XMLAttribute("Operation");
	private Attr refAttr = new Attr();
	private Value refValue = new Value();

	public BasicFilter() {
		super();
		fillStructure();
	}
	
	/**
	 * Only Operation is registered as an attribute; Attr and Value go into complexStructure only.
	 */
	public void fillStructure() {
		this.attrOperation.setRequired(true);
		this.attributes.add(this.attrOperation);
		this.complexStructure.add(this.attrOperation);
		this.complexStructure.add(this.refAttr);
		this.complexStructure.add(this.refValue);
	}
}
