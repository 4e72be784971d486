/*
 * Wraps the DataTypes choice as the only child of a required element. clone gives the copy its own
 * cloned choice and registers it through fillStructure.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLComplexElement;

/**
 * Holds the DataTypes choice (its first child element, named "Type").
 */
public class DataType extends XMLComplexElement {
	private static final long serialVersionUID = 766362514849114050L;

	private DataTypes refType = new DataTypes();

	public DataType() {
		super();
		setRequired(true);
		fillStructure();
	}

	protected void fillStructure() {
		complexStructure.add(refType);
	}

	public Object clone() {
		DataType c = (DataType) super.clone();
		if (refType != null)
			c.refType = (DataTypes) refType.clone();
		c.fillStructure();
		return c;
	}
}
