package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLComplexElement;

/**
 * How incoming transitions join; Type reads "And" or "XOR" as the engine compares them.
 */
public class Join extends XMLComplexElement {
	private static final long serialVersionUID = 731955445790844231L;

	/**
	 * The empty first choice covers a Join written without Type.
	 */
	private XMLAttribute attrType = new XMLAttribute("Type", new String[] { "", "And", "XOR" }, 0);

	public Join() {
		super();
		fillStructure();
	}

	protected void fillStructure() {
		complexStructure.add(attrType);
		attributes.add(attrType);
	}

	public Object clone() {
		Join c = (Join) super.clone();
		if (attrType != null)
			c.attrType = (XMLAttribute) attrType.clone();
		c.fillStructure();
		return c;
	}
}
