/*
 * Describes an execution time limit through a required Id, Name, a Type limited to RelativeTime or
 * AbsoluteTime, and ExecutionTime. It also holds a list of execution events and a nested
 * PreReminder that has its own time, count and events. Both child containers are created with this
 * element as owner during field initialization, before the constructor's fillStructure registers
 * everything. toXML writes a namespaced root when given a Document and otherwise uses the base
 * class, and clone copies every member before registering them again on the copy.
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
 * 执行限制类
 * 
 * 
 */

public class ExecutionLimit extends ExtendAttributeComplexElement {

	private static final long serialVersionUID = -8989515575246720570L;
	
	/**
	 * 名字空间 
	 */
	private static final String XMLNS="http://www.inforflow.com/";

	/**
	 * 执行限制ID
	 */
	private XMLAttribute attrId = new XMLAttribute("Id");

	/**
	 * 执行限制名字
	 */
	private XMLAttribute attrName = new XMLAttribute("Name");

	/**
	 * 限制类型：相对时间或绝对时间
	 */
	private XMLAttribute type = new XMLAttribute("Type",new String[]{"RelativeTime","AbsoluteTime"},1);

	/**
	 *当前执行时间
	 */
	private XMLAttribute executionTime =new XMLAttribute("ExecutionTime");

	/**
	 * 执行事件集合
	 */
	private ExecutionEvents executionEvents=new ExecutionEvents(this);
	
	/**
	 * 预提醒
	 */
	private PreReminder preReminder=new PreReminder(this);
	
	/**
	 * Changed only through setMyOwner; this class assigns it nowhere else.
	 */
	private XMLComplexElement myOwner=null;

	public ExecutionLimit() {
		super();
		fillStructure();
	}
	
	public void toXML(Node parent) throws DOMException {
		// A Document parent gets a root node with the namespace attribute, and then each member is
		// written in complexStructure order: the four attributes, then executionEvents, then
		// preReminder. PreReminder's toXML therefore receives an Element rather than a Document,
		// so it takes the base-class path.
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

	
	protected void fillStructure() {
		// Marks Id required on every call, including the call clone makes on the copied attribute.
		attrId.setRequired(true);
		attributes.add(attrId);
		attributes.add(attrName);
		attributes.add(type);
		attributes.add(executionTime);
		
		complexStructure.add(attrId);
		complexStructure.add(attrName);
		complexStructure.add(type);
		complexStructure.add(executionTime);
		complexStructure.add(executionEvents);
		complexStructure.add(preReminder);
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
		this.myOwner=myOwner;
	}

	public Object clone() {
		ExecutionLimit el=(ExecutionLimit) super.clone();
		if (this.attrId != null)
			el.attrId = (XMLAttribute) attrId.clone();
		if (this.attrName != null)
			el.attrName = (XMLAttribute) attrName.clone();
		if (this.type != null)
			el.type = (XMLAttribute) type.clone();
		if (this.executionTime != null)
			el.executionTime = (XMLAttribute) executionTime.clone();
		if (this.executionEvents != null)
			el.executionEvents = (ExecutionEvents) executionEvents.clone();
		if (this.preReminder != null)
			el.preReminder = (PreReminder) preReminder.clone();
		el.fillStructure();
		return el;
	}

}
