/*
 * Holds one required Id attribute that names a type declared elsewhere in the package. The Id is
 * both a structure member and an attribute, and clone gives the copy its own Id.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLComplexElement;

/**
 * Refers to a TypeDeclaration of the package by its Id.
 */
public class DeclaredType extends XMLComplexElement {
	private static final long serialVersionUID = 801793449766244535L;

	private XMLAttribute attrId = new XMLAttribute("Id");

	public DeclaredType() {
		super();
		fillStructure();
	}

	protected void fillStructure() {
		attrId.setRequired(true);
		complexStructure.add(attrId);
		attributes.add(attrId);
	}

	public Object clone() {
		DeclaredType c = (DeclaredType) super.clone();
		if (attrId != null)
			c.attrId = (XMLAttribute) attrId.clone();
		c.fillStructure();
		return c;
	}
}
