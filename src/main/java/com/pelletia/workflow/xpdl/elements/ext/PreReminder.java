/*
 * Nested reminder block of an ExecutionLimit, holding ExecutionTime and ExecutionCount attributes
 * plus its own ExecutionEvents collection. The constructor stores the given limit in myOwner
 * before fillStructure registers the members. toXML adds the namespace attribute only when it
 * writes straight into a Document. Inside an ExecutionLimit it receives an Element and goes
 * through the base class.
 */
package com.pelletia.workflow.xpdl.elements.ext;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLComplexElement;
import com.pelletia.workflow.xpdl.XMLElement;

import java.util.Iterator;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 *
 * 预提醒
 *
 */
public class PreReminder extends ExtendAttributeComplexElement {

	private static final long serialVersionUID = -1703768703873407971L;
	

	/**
	 * 名字空间 
	 */
	private static final String XMLNS="http://www.inforflow.com/";
	/**
	 *当前执行时间
	 */
	private XMLAttribute executionTime =new XMLAttribute("ExecutionTime");

	/**
	 * 当前执行次数
	 */
	private XMLAttribute executionCount=new XMLAttribute("ExecutionCount");
	
	/**
	 * 执行事件集合
	 */
	private ExecutionEvents executionEvents=new ExecutionEvents(this);
	
	private XMLComplexElement myOwner=null;

	public PreReminder(XMLComplexElement executionLimit) {
		super();
		this.myOwner=executionLimit;
		fillStructure();
	}
	public void toXML(Node parent) throws DOMException {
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
	 * Registers the two attributes first and the events collection last, which sets the order in
	 * which the members are written.
	 */
	protected void fillStructure() {
		attributes.add(executionTime);
		attributes.add(executionCount);
		complexStructure.add(executionTime);
		complexStructure.add(executionCount);
		complexStructure.add(executionEvents);
	}

	public Object clone() {
		// Copies both attributes and the events collection, then runs fillStructure so the copy
		// registers its own members.
		PreReminder el=(PreReminder) super.clone();
		if (this.executionTime != null)
			el.executionTime = (XMLAttribute) executionTime.clone();
		if (this.executionEvents != null)
			el.executionEvents = (ExecutionEvents) executionEvents.clone();
		if (this.executionCount != null)
			el.executionCount = (XMLAttribute) executionCount.clone();
		el.fillStructure();
		return el;
	}

	/**
	 *  @see ExtendAttributeComplexElement#setMyOwner(XMLComplexElement)
	 */
	public void setMyOwner(XMLComplexElement complexElement) {
	}
	
	/**
	 *  @see ExtendAttributeComplexElement#getMyOwner()
	 */
	public XMLComplexElement getMyOwner() {
		return null;
	}
}
