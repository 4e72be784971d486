/*
 * Holds an ordered list of members under one wrapper element and moves them to and from the DOM.
 * Reading walks the node's child elements, asks generateNewElement for a fresh member for each,
 * keeps only those whose name matches, and lets each member read itself. Writing creates the
 * wrapper and lets each member write into it. Subclasses override generateNewElement to pick the
 * member type. Cloning and comparison go member by member.
 */
package com.pelletia.workflow.xpdl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Ordered list of like elements under one wrapper element. Its default name is the class name
 * (e.g. "Activities"); fromXML builds one generateNewElement per child of that element's name.
 */
public class XMLCollection extends XMLElement {
	private static final long serialVersionUID = -1652311224931880577L;

	/**
	 * This is the live list. The accessors below hand out this same object, so changes made
	 * through them change the collection.
	 */
	protected ArrayList refCollectionElements = new ArrayList();

	protected XMLComplexElement myOwner;

	public XMLCollection(XMLComplexElement myOwner) {
		super();
		this.myOwner = myOwner;
	}

	public XMLCollection(XMLComplexElement myOwner, String name) {
		super(name);
		this.myOwner = myOwner;
	}

	public XMLElement generateNewElement() {
		return new XMLElement();
	}

	public XMLComplexElement getOwner() {
		return myOwner;
	}

	public Collection getTableElements() {
		return refCollectionElements;
	}

	public Collection toCollection() {
		return refCollectionElements;
	}

	public Collection getChoosable() {
		return refCollectionElements;
	}

	/**
	 * The member with that Id, or null.
	 */
	public XMLElement getCollectionElement(String id) {
		Iterator it = refCollectionElements.iterator();
		while (it.hasNext()) {
			Object el = it.next();
			// Members that are not XMLCollectionElement are skipped. A null id matches nothing, so
			// the result is then null.
			if (el instanceof XMLCollectionElement && ((XMLCollectionElement) el).getID().equals(id))
				return (XMLElement) el;
		}
		return null;
	}

	public int size() {
		return refCollectionElements.size();
	}

	public XMLElement get(int i) {
		return (XMLElement) refCollectionElements.get(i);
	}

	public boolean isEmpty() {
		return refCollectionElements.isEmpty();
	}

	public String toString() {
		return name;
	}

	public void toXML(Node parent) throws DOMException {
		// An empty but required collection still writes an empty wrapper element.
		if ((!isEmpty() || isRequired()) && parent != null) {
			Node node = createElement(parent, name);
			Iterator it = refCollectionElements.iterator();
			while (it.hasNext())
				((XMLElement) it.next()).toXML(node);
			parent.appendChild(node);
		}
	}

	public void fromXML(Node node) {
		readElements(node);
	}

	/**
	 * Adds a new member for every child element of node that carries the members' name.
	 */
	protected void readElements(Node node) {
		NodeList nl = node.getChildNodes();
		// Members are appended to what the list already holds, so reading twice adds them twice.
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n.getNodeType() != Node.ELEMENT_NODE)
				continue;
			// A throwaway member is built for every child element only to learn the members' name.
			// Children with other names are dropped.
			XMLElement el = generateNewElement();
			if (!el.name.equals(nodeName(n)))
				continue;
			el.fromXML(n);
			refCollectionElements.add(el);
		}
	}

	/**
	 * Members are cloned too and belong to the copy.
	 */
	public Object clone() {
		XMLCollection c = (XMLCollection) super.clone();
		// super.clone copies the list reference, so the copy needs its own list before members are
		// added.
		c.refCollectionElements = new ArrayList();
		Iterator it = refCollectionElements.iterator();
		while (it.hasNext()) {
			XMLElement el = (XMLElement) ((XMLElement) it.next()).clone();
			if (el instanceof XMLCollectionElement)
				((XMLCollectionElement) el).myCollection = c;
			c.refCollectionElements.add(el);
		}
		return c;
	}

	public boolean equalsForClone(Object o) {
		if (o == null || o.getClass() != getClass())
			return false;
		XMLCollection other = (XMLCollection) o;
		if (other.size() != size())
			return false;
		for (int i = 0; i < size(); i++)
			if (!get(i).equalsForClone(other.get(i)))
				return false;
		return true;
	}
}
