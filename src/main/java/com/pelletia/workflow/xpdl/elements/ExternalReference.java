/*
 * Models a reference to an external definition as three attributes, xref, location and namespace,
 * each registered in the structure and in the attribute list in that order. clone copies each
 * attribute and registers the copies on the new element.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLComplexElement;

/**
 * Reference to an external type or definition: xref, location, namespace.
 */
public class ExternalReference extends XMLComplexElement {
	private static final long serialVersionUID = 599846298650637263L;

	private XMLAttribute attrXref = new XMLAttribute("xref");
	private XMLAttribute attrLocation = new XMLAttribute("location");
	private XMLAttribute attrNamespace = new XMLAttribute("namespace");

	public ExternalReference() {
		super();
		fillStructure();
	}

	protected void fillStructure() {
		// Only location is marked required; xref and namespace may stay unset.
		attrLocation.setRequired(true);
		complexStructure.add(attrXref);
		attributes.add(attrXref);
		complexStructure.add(attrLocation);
		attributes.add(attrLocation);
		complexStructure.add(attrNamespace);
		attributes.add(attrNamespace);
	}

	public Object clone() {
		ExternalReference c = (ExternalReference) super.clone();
		if (attrXref != null)
			c.attrXref = (XMLAttribute) attrXref.clone();
		if (attrLocation != null)
			c.attrLocation = (XMLAttribute) attrLocation.clone();
		if (attrNamespace != null)
			c.attrNamespace = (XMLAttribute) attrNamespace.clone();
		c.fillStructure();
		return c;
	}
}
