/*
 * Models one participant binding inside an activity participant set: the Id, AssignPolicy and
 * ParticipantId attributes plus a nested Assignments collection. The constructor creates
 * Assignments with this element as owner, and then fillStructure adds all four members to
 * complexStructure. The order they are added is the order the base class walks when it writes them
 * out. clone copies each member and then runs fillStructure on the copy, so the copy's lists hold
 * its own members.
 */
package com.pelletia.workflow.xpdl.elements.ext;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLCollection;
import com.pelletia.workflow.xpdl.XMLCollectionElement;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * Activity参与者
 *
 */
public class ActivityParticipant extends XMLCollectionElement {
	private static final long serialVersionUID = 8823427977582438571L;
	private XMLAttribute attrId = new XMLAttribute("Id");
	private XMLAttribute attrAssignPolicy = new XMLAttribute("AssignPolicy");
	private XMLAttribute attrParticipantId = new XMLAttribute("ParticipantId");
	private Assignments assignments = null;
	
	public ActivityParticipant(XMLCollection parent) {
		super(parent);
		// Must come before fillStructure; otherwise a null would be added to complexStructure.
		assignments = new Assignments(this);
		fillStructure();
	}
	
	public boolean equalsForClone(Object o) {
		// Must be instance of
		if (! (o instanceof ActivityParticipant))
			return false;
		return super.equalsForClone(o);
	}

	protected void fillStructure() {
		super.fillStructure();
		
		complexStructure.add(attrId);
		attributes.add(attrId);
		complexStructure.add(attrAssignPolicy);
		attributes.add(attrAssignPolicy);
		complexStructure.add(attrParticipantId);
		attributes.add(attrParticipantId);
		// Assignments goes only into complexStructure; attributes holds just the three
		// XMLAttribute members.
		complexStructure.add(assignments);
	}
	
	public void toXML(Node parent) throws DOMException {
		super.toXML(parent);
	}
	
	public Object clone() {
		ActivityParticipant clone = (ActivityParticipant) super.clone();
		if (this.attrId != null)
			clone.attrId = (XMLAttribute) attrId.clone();
		if (this.attrAssignPolicy != null)
			clone.attrAssignPolicy = (XMLAttribute) attrAssignPolicy.clone();
		if (this.attrParticipantId != null)
			clone.attrParticipantId = (XMLAttribute) attrParticipantId.clone();
		if (this.assignments != null)
			clone.assignments = (Assignments) assignments.clone();
		clone.fillStructure();
		return clone;
	}
}
