/*
 * Models one participant of a Participants collection. It holds a Name attribute, the nested
 * ParticipantType element with its Type attribute, a Description, an ExternalReference, and
 * ExtendedAttributes owned by this participant. fillStructure registers these after whatever the
 * base collection element registers. clone deep-copies each member before registering them again
 * on the copy.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLCollectionElement;
import com.pelletia.workflow.xpdl.XMLComplexElement;
import com.pelletia.workflow.xpdl.XMLElement;

/**
 * A participant; "ParticipantType" reads as its Type (RESOURCE_SET, RESOURCE, ROLE,
 * ORGANIZATIONAL_UNIT, HUMAN or SYSTEM).
 */
public class Participant extends XMLCollectionElement {
	private static final long serialVersionUID = 1102048451899238965L;

	private XMLAttribute attrName = new XMLAttribute("Name");
	private ParticipantType refParticipantType = new ParticipantType();
	private XMLElement refDescription = new XMLElement("Description");
	private ExternalReference refExternalReference = new ExternalReference();
	private ExtendedAttributes refExtendedAttributes = new ExtendedAttributes(this);

	public Participant(Participants myCollection) {
		super(myCollection);
		fillStructure();
	}

	protected void fillStructure() {
		// The base class registers its members first, so they come before Name in
		// complexStructure.
		super.fillStructure();
		complexStructure.add(attrName);
		// Name goes into both complexStructure and attributes, which is the pattern every
		// attribute in these elements follows.
		attributes.add(attrName);
		complexStructure.add(refParticipantType);
		complexStructure.add(refDescription);
		complexStructure.add(refExternalReference);
		complexStructure.add(refExtendedAttributes);
	}

	/**
	 * The ParticipantType element with its Type attribute.
	 */
	private static class ParticipantType extends XMLComplexElement {
		private static final long serialVersionUID = 1L;
		/**
		 * Index 2 of the six choices points at "ROLE".
		 */
		private XMLAttribute attrType = new XMLAttribute("Type", new String[] { "RESOURCE_SET", "RESOURCE",
				"ROLE", "ORGANIZATIONAL_UNIT", "HUMAN", "SYSTEM" }, 2);

		ParticipantType() {
			super();
			name = "ParticipantType";
			setRequired(true);
			fillStructure();
		}

		protected void fillStructure() {
			complexStructure.add(attrType);
			attributes.add(attrType);
		}

		public String toString() {
			return attrType.toString();
		}

		public Object clone() {
			ParticipantType c = (ParticipantType) super.clone();
			// attrType is copied before fillStructure so that the copied ParticipantType registers
			// its own attribute and not this one's.
			c.attrType = (XMLAttribute) attrType.clone();
			c.fillStructure();
			return c;
		}
	}

	public Object clone() {
		Participant c = (Participant) super.clone();
		if (attrName != null)
			c.attrName = (XMLAttribute) attrName.clone();
		if (refParticipantType != null)
			c.refParticipantType = (ParticipantType) refParticipantType.clone();
		if (refDescription != null)
			c.refDescription = (XMLElement) refDescription.clone();
		if (refExternalReference != null)
			c.refExternalReference = (ExternalReference) refExternalReference.clone();
		if (refExtendedAttributes != null)
			c.refExtendedAttributes = (ExtendedAttributes) refExtendedAttributes.clone();
		c.fillStructure();
		return c;
	}
}
