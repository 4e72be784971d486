/*
 * Models a required union type with no child members. fillStructure registers nothing, so clone
 * only copies the base element and reruns that empty method.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLComplexElement;

/**
 * A union type (its members are not kept).
 */
public class UnionType extends XMLComplexElement {
	private static final long serialVersionUID = 73479673100302238L;

	public UnionType() {
		super();
		setRequired(true);
		fillStructure();
	}

	protected void fillStructure() {
	}

	public Object clone() {
		UnionType c = (UnionType) super.clone();
		c.fillStructure();
		return c;
	}
}
