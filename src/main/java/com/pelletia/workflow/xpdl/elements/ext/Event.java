/*
 * Binds an event to an application through Id and ApplicationId attributes plus an
 * ActualParameters list. The no-argument constructor passes null to ActualParameters where the
 * other constructor passes the WorkflowProcess, so only the second gives the parameters a process.
 * toXML adds the namespace attribute when the parent is a Document and otherwise defers to the
 * base class. myOwner is only stored and returned.
 */
package com.pelletia.workflow.xpdl.elements.ext;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLComplexElement;
import com.pelletia.workflow.xpdl.XMLElement;
import com.pelletia.workflow.xpdl.elements.ActualParameters;
import com.pelletia.workflow.xpdl.elements.WorkflowProcess;

import java.util.Iterator;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 事件类
 *
 */

public class Event extends ExtendAttributeComplexElement {
    private static final long serialVersionUID = 3158519966319136801L;
    
    /**
     * 名字空间 
     */
    private static final String XMLNS="http://www.inforflow.com/";
    
    /**
     * 参数集合
     */
    private ActualParameters refActualParameters;
	private XMLAttribute attrId = new XMLAttribute("Id");
	private XMLAttribute attrAppId = new XMLAttribute("ApplicationId");
	private XMLComplexElement myOwner = null;
	
	public Event()
	{
		super();
		// ActualParameters has to exist before fillStructure, because fillStructure adds it to
		// complexStructure.
		refActualParameters= new ActualParameters(null);
		fillStructure();
	}
	public Event(WorkflowProcess wp)
	{
		super();
		this.refActualParameters= new ActualParameters(wp);
		fillStructure();
	}
    protected void fillStructure() {
		// Builds both lists from these three members alone, without calling super.fillStructure.
		attributes.add(attrId);
		attributes.add(attrAppId);
		
		complexStructure.add(attrId);
		complexStructure.add(attrAppId);
		complexStructure.add(refActualParameters);
    }
    
	public void toXML(Node parent) throws DOMException {
		// With a Document parent, the root element is created here so the namespace attribute can
		// be set first. The children are then written in complexStructure order, and the node is
		// appended only after all of them are written.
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

    
	/**
	 *  @see ExtendAttributeComplexElement#getMyOwner()
	 */
	public XMLComplexElement getMyOwner() {
		return myOwner;
	}
	/**
	 *  @see ExtendAttributeComplexElement#setMyOwner(XMLComplexElement)
	 */
	public void setMyOwner(XMLComplexElement myOwner) {
		this.myOwner = myOwner;
	}

	public Object clone() {
		Event event = (Event) super.clone();
		if (this.attrId != null)
			event.attrId = (XMLAttribute) attrId.clone();
		if (this.attrAppId != null)
			event.attrAppId = (XMLAttribute) attrAppId.clone();
		if (this.refActualParameters != null)
			event.refActualParameters = (ActualParameters) refActualParameters.clone();
		// Runs fillStructure on the copy after its members are replaced, so its structure lists
		// contain the copied attributes and parameters.
		event.fillStructure();
		return event;
	}
}
