package com.pelletia.workflow.xpdl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Element with an ordered structure: attributes first, then child elements, in the order
 * fillStructure adds them. The constructor does not call fillStructure; every subclass calls it
 * once its fields are built.
 */
public class XMLComplexElement extends XMLElement {
	private static final long serialVersionUID = -4389453467318413658L;

	/**
	 * Child elements are written in this order. Entries may be null (see ArrayType), and every
	 * loop here skips them.
	 */
	protected List complexStructure = new ArrayList();

	/**
	 * toXML and fromXML do not read this list; they detect attributes by instanceof XMLAttribute.
	 */
	protected List attributes = new ArrayList();

	public XMLComplexElement() {
		super();
	}

	protected void fillStructure() {
	}

	/**
	 * The structure member of that name, or null.
	 */
	public XMLElement get(String name) {
		// Returns the first member with that name. A null name throws NullPointerException.
		Iterator it = complexStructure.iterator();
		while (it.hasNext()) {
			XMLElement el = (XMLElement) it.next();
			if (el != null && name.equals(el.name))
				return el;
		}
		return null;
	}

	public void set(String name, Object value) {
		XMLElement el = get(name);
		// An unknown name is ignored.
		if (el != null)
			el.setValue(value);
	}

	public List getComplexStructure() {
		return complexStructure;
	}

	/**
	 * The members that are not attributes, in structure order.
	 */
	public List getChildElements() {
		List l = new ArrayList();
		Iterator it = complexStructure.iterator();
		while (it.hasNext()) {
			Object el = it.next();
			// Choices and collections count as child elements.
			if (!(el instanceof XMLAttribute))
				l.add(el);
		}
		return l;
	}

	/**
	 * Required but empty members do not make the element non-empty.
	 */
	public boolean isEmpty() {
		Iterator it = complexStructure.iterator();
		while (it.hasNext()) {
			XMLElement el = (XMLElement) it.next();
			if (el != null && !el.isEmpty())
				return false;
		}
		return true;
	}

	public void toXML(Node parent) throws DOMException {
		if ((!isEmpty() || isRequired()) && parent != null) {
			Node node = createElement(parent, name);
			Iterator it = complexStructure.iterator();
			while (it.hasNext()) {
				XMLElement el = (XMLElement) it.next();
				if (el != null)
					el.toXML(node);
			}
			parent.appendChild(node);
		}
	}

	/**
	 * Attributes are read from the node's attributes, a choice from the node itself, any other
	 * member from the first child element of its name.
	 */
	public void fromXML(Node node) {
		Iterator it = complexStructure.iterator();
		while (it.hasNext()) {
			XMLElement el = (XMLElement) it.next();
			if (el == null)
				continue;
			if (el instanceof XMLAttribute) {
				// Only Element nodes have attributes. A missing attribute keeps its current value.
				Node attr = node.getAttributes() == null ? null : node.getAttributes().getNamedItem(el.name);
				if (attr != null)
					el.fromXML(attr);
			} else if (el instanceof XMLComplexChoice) {
				// The chosen element is a direct child without a wrapper, so the choice searches
				// this node itself.
				el.fromXML(node);
			} else {
				// Only the first child with the name is read. A missing child leaves the member
				// unchanged.
				Node child = getChild(node, el.name);
				if (child != null)
					el.fromXML(child);
			}
		}
	}

	protected static Node getChild(Node node, String name) {
		NodeList nl = node.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			// Compares local names, so a namespace prefix on the child does not matter.
			if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(nodeName(n)))
				return n;
		}
		return null;
	}

	/**
	 * The copy gets new empty lists; the subclass replaces its fields and calls fillStructure.
	 */
	public Object clone() {
		XMLComplexElement c = (XMLComplexElement) super.clone();
		// super.clone shares both lists. Until the subclass calls fillStructure, the copy has an
		// empty structure.
		c.complexStructure = new ArrayList();
		c.attributes = new ArrayList();
		return c;
	}

	public boolean equalsForClone(Object o) {
		if (o == null || o.getClass() != getClass())
			return false;
		List other = ((XMLComplexElement) o).complexStructure;
		if (other.size() != complexStructure.size())
			return false;
		for (int i = 0; i < complexStructure.size(); i++) {
			XMLElement el = (XMLElement) complexStructure.get(i);
			// Compared by position, so the same members in another order count as different.
			if (el == null ? other.get(i) != null : !el.equalsForClone(other.get(i)))
				return false;
		}
		return true;
	}
}
