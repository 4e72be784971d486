/*
 * A required element with no members: fillStructure adds nothing, so the structure stays empty and
 * clone copies only what the base class copies.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLComplexElement;

/**
 * Implementation of an activity without application.
 */
public class No extends XMLComplexElement {
	private static final long serialVersionUID = 842128265835354066L;

	public No() {
		super();
		setRequired(true);
		fillStructure();
	}

	protected void fillStructure() {
	}

	public Object clone() {
		No c = (No) super.clone();
		c.fillStructure();
		return c;
	}
}
