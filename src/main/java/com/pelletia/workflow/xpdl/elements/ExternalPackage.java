/*
 * Holds one href attribute, not marked required, that names another package file. It is both a
 * structure member and an attribute, and clone gives the copy its own href through fillStructure.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLComplexElement;

/**
 * Reference to another package file.
 */
public class ExternalPackage extends XMLComplexElement {
	private static final long serialVersionUID = 405021008006873130L;

	private XMLAttribute attrHref = new XMLAttribute("href");

	public ExternalPackage(ExternalPackages myCollection) {
		super();
		fillStructure();
	}

	protected void fillStructure() {
		complexStructure.add(attrHref);
		attributes.add(attrHref);
	}

	public Object clone() {
		ExternalPackage c = (ExternalPackage) super.clone();
		if (attrHref != null)
			c.attrHref = (XMLAttribute) attrHref.clone();
		c.fillStructure();
		return c;
	}
}
