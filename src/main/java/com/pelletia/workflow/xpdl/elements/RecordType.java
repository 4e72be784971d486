/*
 * Models a required record type with no child members. fillStructure registers nothing, so clone
 * only copies the base element and then calls that empty method.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLComplexElement;

/**
 * A record type (its members are not kept).
 */
public class RecordType extends XMLComplexElement {
	private static final long serialVersionUID = 159803306447573515L;

	public RecordType() {
		super();
		setRequired(true);
		fillStructure();
	}

	protected void fillStructure() {
	}

	public Object clone() {
		RecordType c = (RecordType) super.clone();
		c.fillStructure();
		return c;
	}
}
