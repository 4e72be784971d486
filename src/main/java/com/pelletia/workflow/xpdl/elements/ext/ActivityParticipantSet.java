/*
 * Groups activity participant bindings under Id and AssignPolicy attributes plus an
 * ActivityParticipants collection of ActivityParticipant items. When toXML is given a Document, it
 * builds the root element itself so the element can carry the namespace attribute. For any other
 * parent it leaves output to the base class. myOwner links back to the ExtendedAttribute that
 * holds this set. getWorkflowProcess climbs from there to the owning Activity's process, which
 * Assignments needs when it creates Tool entries.
 */
package com.pelletia.workflow.xpdl.elements.ext;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLComplexElement;
import com.pelletia.workflow.xpdl.XMLElement;
import com.pelletia.workflow.xpdl.elements.Activity;
import com.pelletia.workflow.xpdl.elements.ExtendedAttribute;
import com.pelletia.workflow.xpdl.elements.WorkflowProcess;

import java.util.Iterator;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Activity与参与者绑定集合
 *
 */
public class ActivityParticipantSet extends ExtendAttributeComplexElement {
	private static final long serialVersionUID = 7659802182171792778L;
	private static final String XMLNS="http://www.inforflow.com/";
	private XMLComplexElement myOwner= null;
	private XMLAttribute attrId = new XMLAttribute("Id");
	private XMLAttribute attrAssignPolicy = new XMLAttribute("AssignPolicy");
	/**
	 * Created during field initialization with this set as owner, so it is not null when the
	 * constructor's fillStructure adds it.
	 */
	private ActivityParticipants attrActivityParticipants = new ActivityParticipants(this);

	public ActivityParticipantSet() {
		super();
		fillStructure();
	}

	public boolean equalsForClone(Object o) {
		// Must be instance of
		if (! (o instanceof ActivityParticipantSet))
			return false;
		return super.equalsForClone(o);
	}

	protected void fillStructure() {
		super.fillStructure();
		complexStructure.add(attrId);
		attributes.add(attrId);
		
		complexStructure.add(attrAssignPolicy);
		attributes.add(attrAssignPolicy);
		complexStructure.add(attrActivityParticipants);
	}

	public void toXML(Node parent) throws DOMException {
		// Only a Document parent takes this path. The node gets the namespace attribute, and each
		// member writes itself into it in the order fillStructure added them. The node is appended
		// to the document only after all members are written.
		if (parent instanceof Document) {
			// Need to create node with xmlns attribute
			Document document = (Document) parent;
			Node node = document.createElement(name);
			((Element) node).setAttribute("xmlns", XMLNS);
			
			// This is the same as for super class
			Iterator it = this.complexStructure.iterator();
			while (it.hasNext()) {
				XMLElement el = (XMLElement) it.next();
				el.toXML(node);
			}
			
			parent.appendChild(node);
			
		}
		else {
			super.toXML(parent);
		}
	}
	
	public Object clone() {
		ActivityParticipantSet clone = (ActivityParticipantSet) super.clone();
		if (this.attrId != null)
			clone.attrId = (XMLAttribute) attrId.clone();
		if (this.attrActivityParticipants != null) 
			clone.attrActivityParticipants = (ActivityParticipants) attrActivityParticipants.clone();
		if(this.attrAssignPolicy!=null)
			clone.attrAssignPolicy=(XMLAttribute) attrAssignPolicy.clone();
		clone.fillStructure();
		return clone;
	}
	/**
	 * Sets the owner of this element in the DOM tree.
	 *
	 */
	public void setMyOwner (XMLComplexElement owner) {
		this.myOwner = owner;
	}

	/**
	 * Get the owner of this element in the DOM tree.
	 *
	 */
	public XMLComplexElement getMyOwner() {
		return this.myOwner;
	}

	public WorkflowProcess getWorkflowProcess(){
		// Needs myOwner to be an ExtendedAttribute whose owner's owner is an Activity; otherwise a
		// cast throws ClassCastException, and an unset myOwner throws NullPointerException.
		Activity activity=((Activity)((ExtendedAttribute)this.myOwner).getMyOwner().getOwner());
		return activity.getOwnerProcess();
	}
}
