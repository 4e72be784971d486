/*
 * Collection element within Functions that has Name, Description and Value attributes, none of
 * them marked as required.
 */
package com.pelletia.workflow.authentication.elements;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLCollectionElement;

public class Function extends XMLCollectionElement {
	private XMLAttribute attrName = new XMLAttribute("Name");
	private XMLAttribute attrDescription = new XMLAttribute("Description");
	private XMLAttribute attrValue = new XMLAttribute("Value");

	public Function(Functions myCollection) {
		super(myCollection);
		fillStructure();
	}

	/**
	 * Adds each attribute to both attributes and complexStructure, after the entries the
	 * superclass adds.
	 */
	protected void fillStructure() {
		super.fillStructure();
		attributes.add(attrName);
		attributes.add(attrDescription);
		attributes.add(attrValue);

		complexStructure.add(attrName);
		complexStructure.add(attrDescription);
		complexStructure.add(attrValue);
	}
}
