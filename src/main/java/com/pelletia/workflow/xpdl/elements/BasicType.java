/*
 * Models a basic type: one Type attribute limited to seven names, with STRING as the default.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLComplexElement;

/**
 * A basic type named by its Type attribute.
 */
public class BasicType extends XMLComplexElement {
	private static final long serialVersionUID = 655225776607834796L;

	/**
	 * A read value is normalised to a choice: "string" becomes "STRING", and a prefix such as
	 * "INT" becomes "INTEGER".
	 */
	private XMLAttribute attrType = new XMLAttribute("Type", new String[] { "STRING", "FLOAT", "INTEGER", "REFERENCE", "DATETIME", "BOOLEAN", "PERFORMER" }, 0);

	public BasicType() {
		super();
		fillStructure();
	}

	protected void fillStructure() {
		// Not required, but its default STRING is non-empty, so it is written unless cleared.
		complexStructure.add(attrType);
		attributes.add(attrType);
	}

	public Object clone() {
		BasicType c = (BasicType) super.clone();
		if (attrType != null)
			c.attrType = (XMLAttribute) attrType.clone();
		c.fillStructure();
		return c;
	}
}
