/*
 * Root element of an authentication document: four header attributes, then the filter, function,
 * resource and authentication collections, each created with this set as owner. fromXML passes
 * straight to the superclass. toXML builds the root node itself and lets each entry of
 * complexStructure write its own children into it, in the order fillStructure registered them.
 */
package com.pelletia.workflow.authentication.elements;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLComplexElement;
import com.pelletia.workflow.xpdl.XMLElement;

import java.util.Iterator;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AuthenticationSet extends XMLComplexElement {
	/**
	 * Written by toXML as the default namespace on the root element.
	 */
	private static final String XMLNS = "http://www.inforflow.com/";
	private static final String XMLNS_AUTH = "http://www.inforflow.com/";

	
	private XMLAttribute attrId = new XMLAttribute("Id");
	private XMLAttribute attrOrganization = new XMLAttribute("Organization");
	private XMLAttribute attrAuthor = new XMLAttribute("Author");
	private XMLAttribute attrCreateTime = new XMLAttribute("CreateTime");

	private Filters filters = new Filters(this);
	private Functions functions = new Functions(this);
	private Resources resources = new Resources(this);
	private Authentications authentications = new Authentications(this);
	
	public AuthenticationSet() {	
		fillStructure();
	}
	
	public void fromXML(Node node){
		super.fromXML(node);	
	}
	
	/**
	 * parent must be a DOM Document because it is cast to one; the root is appended only after all
	 * of its children are written.
	 */
	public void toXML(Node parent) throws DOMException {
		Document doc = (Document) parent;
		Node nodeRon = (Node) doc.createElement(name);
		((Element) nodeRon).setAttribute("xmlns", XMLNS);

		Iterator it = complexStructure.iterator();
		while (it.hasNext()) {
			XMLElement el = (XMLElement) it.next();
			el.toXML(nodeRon);
		}
		parent.appendChild(nodeRon);
	}

	protected void fillStructure() {
		// Id is the only attribute this class marks as required.
		attrId.setRequired(true);
		attributes.add(attrId);
		attributes.add(attrOrganization);
		attributes.add(attrAuthor);
		attributes.add(attrCreateTime);

		// This order sets the order toXML emits: attributes first, then the four collections.
		complexStructure.add(attrId);
		complexStructure.add(attrOrganization);
		complexStructure.add(attrAuthor);
		complexStructure.add(attrCreateTime);
		complexStructure.add(filters);
		complexStructure.add(functions);
		complexStructure.add(resources);
		complexStructure.add(authentications);

	}
}
