/*
 * Filter that joins two other filters by a required Operation; Filter1 and Filter2 hold the IDs of
 * filters in the same collection.
 */
package com.pelletia.workflow.authentication.elements;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLComplexElement;

public class CompositeFilter extends XMLComplexElement {
	XMLAttribute attrOperation = new XMLAttribute("Operation");
	private Filter1 refFilter1 = new Filter1();
	private Filter2 refFilter2 = new Filter2();

	public CompositeFilter() {
		super();
		fillStructure();
	}
	
	/**
	 * Only Operation is an attribute; both filter references are child elements.
	 */
	public void fillStructure() {
		this.attrOperation.setRequired(true);
		this.attributes.add(this.attrOperation);
		this.complexStructure.add(this.attrOperation);
		this.complexStructure.add(this.refFilter1);
		this.complexStructure.add(this.refFilter2);
	}
}
