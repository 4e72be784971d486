/*
 * A required element with no members: fillStructure adds nothing, so the structure stays empty and
 * clone copies only what the base class copies.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLComplexElement;

/**
 * An enumeration type (its values are not kept).
 */
public class EnumerationType extends XMLComplexElement {
	private static final long serialVersionUID = 1064589824500492794L;

	public EnumerationType() {
		super();
		setRequired(true);
		fillStructure();
	}

	protected void fillStructure() {
	}

	public Object clone() {
		EnumerationType c = (EnumerationType) super.clone();
		c.fillStructure();
		return c;
	}
}
