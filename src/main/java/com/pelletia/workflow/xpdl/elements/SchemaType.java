package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLComplexElement;

/**
 * A type given by an XML schema (the schema itself is not kept).
 */
public class SchemaType extends XMLComplexElement {
	private static final long serialVersionUID = 979198502965723501L;

	public SchemaType() {
		super();
		setRequired(true);
		fillStructure();
	}

	/**
	 * Left empty, so the schema content never becomes part of the structure.
	 */
	protected void fillStructure() {
	}

	public Object clone() {
		SchemaType c = (SchemaType) super.clone();
		c.fillStructure();
		return c;
	}
}
