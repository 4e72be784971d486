package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLComplexElement;

/**
 * Participant properties of a process (an extension of XPDL 1.0); holds nothing yet.
 */
public class ParticipantProperties extends XMLComplexElement {
	private static final long serialVersionUID = 446177383876281462L;

	public ParticipantProperties() {
		super();
		fillStructure();
	}

	/**
	 * Left empty, so the structure holds no members and no attributes.
	 */
	protected void fillStructure() {
	}

	public Object clone() {
		ParticipantProperties c = (ParticipantProperties) super.clone();
		c.fillStructure();
		return c;
	}
}
