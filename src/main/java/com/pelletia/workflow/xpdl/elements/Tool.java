/*
 * Models a tool that an activity calls: a Type attribute, ActualParameters tied to the enclosing
 * WorkflowProcess, a Description and ExtendedAttributes. The constructor builds the parameters
 * from its process argument before fillStructure registers everything after the base members.
 * clone copies each member.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLCollection;
import com.pelletia.workflow.xpdl.XMLCollectionElement;
import com.pelletia.workflow.xpdl.XMLElement;

/**
 * An application or procedure an activity calls, with its actual parameters.
 */
public class Tool extends XMLCollectionElement {
	private static final long serialVersionUID = 955361067319235653L;

	/**
	 * Index 0 points at the empty string, ahead of APPLICATION and PROCEDURE.
	 */
	private XMLAttribute attrType = new XMLAttribute("Type", new String[] { "", "APPLICATION", "PROCEDURE" }, 0);
	/**
	 * Not initialized here because it needs the WorkflowProcess, which only the constructor
	 * receives.
	 */
	private ActualParameters refActualParameters;
	private XMLElement refDescription = new XMLElement("Description");
	private ExtendedAttributes refExtendedAttributes = new ExtendedAttributes(this);

	public Tool(XMLCollection myCollection, WorkflowProcess wp) {
		super(myCollection);
		// This must come before fillStructure, which would otherwise register a null parameters
		// member.
		refActualParameters = new ActualParameters(wp);
		fillStructure();
	}

	protected void fillStructure() {
		super.fillStructure();
		complexStructure.add(attrType);
		attributes.add(attrType);
		complexStructure.add(refActualParameters);
		complexStructure.add(refDescription);
		complexStructure.add(refExtendedAttributes);
	}

	public Object clone() {
		Tool c = (Tool) super.clone();
		if (attrType != null)
			c.attrType = (XMLAttribute) attrType.clone();
		if (refActualParameters != null)
			c.refActualParameters = (ActualParameters) refActualParameters.clone();
		if (refDescription != null)
			c.refDescription = (XMLElement) refDescription.clone();
		if (refExtendedAttributes != null)
			c.refExtendedAttributes = (ExtendedAttributes) refExtendedAttributes.clone();
		c.fillStructure();
		return c;
	}
}
