/*
 * Models a transition as required From and To attributes, an optional Name, a Condition, a
 * Description and ExtendedAttributes, all registered after the base collection element's members.
 * Transitions creates each one bound to itself. clone copies every member before registering them
 * again on the copy.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLCollectionElement;
import com.pelletia.workflow.xpdl.XMLElement;

/**
 * A transition From one activity To another, with an optional Condition.
 */
public class Transition extends XMLCollectionElement {
	private static final long serialVersionUID = 792316441258059765L;

	private XMLAttribute attrFrom = new XMLAttribute("From");
	private XMLAttribute attrTo = new XMLAttribute("To");
	private XMLAttribute attrName = new XMLAttribute("Name");
	private Condition refCondition = new Condition();
	private XMLElement refDescription = new XMLElement("Description");
	private ExtendedAttributes refExtendedAttributes = new ExtendedAttributes(this);

	public Transition(Transitions myCollection) {
		super(myCollection);
		fillStructure();
	}

	protected void fillStructure() {
		super.fillStructure();
		// From and To are marked required inside fillStructure. A clone reruns it on its copied
		// attributes, so they stay required there too; Name stays optional.
		attrFrom.setRequired(true);
		attrTo.setRequired(true);
		complexStructure.add(attrFrom);
		attributes.add(attrFrom);
		complexStructure.add(attrTo);
		attributes.add(attrTo);
		complexStructure.add(attrName);
		attributes.add(attrName);
		complexStructure.add(refCondition);
		complexStructure.add(refDescription);
		complexStructure.add(refExtendedAttributes);
	}

	public Object clone() {
		// Members are copied only when set. fillStructure then registers the copies instead of
		// this transition's members.
		Transition c = (Transition) super.clone();
		if (attrFrom != null)
			c.attrFrom = (XMLAttribute) attrFrom.clone();
		if (attrTo != null)
			c.attrTo = (XMLAttribute) attrTo.clone();
		if (attrName != null)
			c.attrName = (XMLAttribute) attrName.clone();
		if (refCondition != null)
			c.refCondition = (Condition) refCondition.clone();
		if (refDescription != null)
			c.refDescription = (XMLElement) refDescription.clone();
		if (refExtendedAttributes != null)
			c.refExtendedAttributes = (ExtendedAttributes) refExtendedAttributes.clone();
		c.fillStructure();
		return c;
	}
}
