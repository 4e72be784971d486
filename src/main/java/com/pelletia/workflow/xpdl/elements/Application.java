/*
 * Models an application with Id, Name, Description, a required choice and extended attributes,
 * written in that order.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLCollectionElement;
import com.pelletia.workflow.xpdl.XMLComplexChoice;
import com.pelletia.workflow.xpdl.XMLElement;

/**
 * An application; its "Choice" is FormalParameters or an ExternalReference.
 */
public class Application extends XMLCollectionElement {
	private static final long serialVersionUID = 1029502741522948678L;

	private XMLAttribute attrName = new XMLAttribute("Name");
	private XMLElement refDescription = new XMLElement("Description");
	/**
	 * Index 0 makes FormalParameters the default. As a complex choice, it writes no "Choice"
	 * element: the chosen element goes straight into the application. Reading picks whichever of
	 * the two a child element names.
	 */
	private XMLComplexChoice refChoice = new XMLComplexChoice("Choice", new XMLElement[] { new FormalParameters(this),
			new ExternalReference() }, 0, true, false, false, false, false);
	private ExtendedAttributes refExtendedAttributes = new ExtendedAttributes(this);

	public Application(Applications myCollection) {
		super(myCollection);
		fillStructure();
	}

	protected void fillStructure() {
		super.fillStructure();
		complexStructure.add(attrName);
		attributes.add(attrName);
		complexStructure.add(refDescription);
		complexStructure.add(refChoice);
		complexStructure.add(refExtendedAttributes);
	}

	public Object clone() {
		Application c = (Application) super.clone();
		if (attrName != null)
			c.attrName = (XMLAttribute) attrName.clone();
		if (refDescription != null)
			c.refDescription = (XMLElement) refDescription.clone();
		if (refChoice != null)
			c.refChoice = (XMLComplexChoice) refChoice.clone();
		if (refExtendedAttributes != null)
			c.refExtendedAttributes = (ExtendedAttributes) refExtendedAttributes.clone();
		// Runs after the field copies, so the fresh structure lists the copies. The null checks
		// only skip fields that are unset.
		c.fillStructure();
		return c;
	}
}
