package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLComplexElement;

/**
 * Body of a route activity; it has no content.
 */
public class Route extends XMLComplexElement {
	private static final long serialVersionUID = 666634153316389571L;

	public Route() {
		super();
		setRequired(true);
		fillStructure();
	}

	/**
	 * No members are added; a route body stays an empty element.
	 */
	protected void fillStructure() {
	}

	public Object clone() {
		Route c = (Route) super.clone();
		c.fillStructure();
		return c;
	}
}
