/*
 * Gives a block activity body one required BlockId attribute, registered both as a structure
 * member and as an attribute. clone gives the copy its own BlockId and registers it on the new
 * element.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLComplexElement;

/**
 * Body of a block activity: the Id of its ActivitySet.
 */
public class BlockActivity extends XMLComplexElement {
	private static final long serialVersionUID = 1131970335105259014L;

	private XMLAttribute attrBlockId = new XMLAttribute("BlockId");

	public BlockActivity() {
		super();
		fillStructure();
	}

	protected void fillStructure() {
		attrBlockId.setRequired(true);
		complexStructure.add(attrBlockId);
		attributes.add(attrBlockId);
	}

	public Object clone() {
		BlockActivity c = (BlockActivity) super.clone();
		if (attrBlockId != null)
			c.attrBlockId = (XMLAttribute) attrBlockId.clone();
		c.fillStructure();
		return c;
	}
}
