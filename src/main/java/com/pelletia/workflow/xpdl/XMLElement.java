package com.pelletia.workflow.xpdl;

import java.io.Serializable;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Base of the XPDL object model: an element with a name and a value. Written as an element of
 * its name holding the value as text; subclasses write attributes, structures and collections.
 */
public class XMLElement implements Serializable, Cloneable {
	private static final long serialVersionUID = 2180946314546155313L;

	protected String name;

	/**
	 * Starts as "", so a new element is empty and is not written unless required.
	 */
	protected Object value = "";

	protected boolean isRequired = false;

	/**
	 * The name is the short class name, e.g. "Activity".
	 */
	public XMLElement() {
		// For example, "com.pelletia.workflow.xpdl.elements.Activity" gives "Activity". A nested
		// class keeps its "Outer$Inner" form.
		name = getClass().getName();
		name = name.substring(name.lastIndexOf('.') + 1);
	}

	public XMLElement(String name) {
		this.name = name;
	}

	/**
	 * Written only when it has a value or is required.
	 */
	public void toXML(Node parent) throws DOMException {
		if ((!isEmpty() || isRequired()) && parent != null) {
			Node node = createElement(parent, name);
			// The text is trimmed. document() also accepts parent being the Document itself.
			node.appendChild(document(parent).createTextNode(toString().trim()));
			parent.appendChild(node);
		}
	}

	/**
	 * The value is the text of the node (an element or an attribute).
	 */
	public void fromXML(Node node) {
		// For an element this includes the text of all its descendants. For an attribute it is the
		// attribute's value.
		value = node.getTextContent();
	}

	public void setValue(Object v) {
		value = v;
	}

	public Object toValue() {
		return value;
	}

	public String toString() {
		return value == null ? "" : value.toString();
	}

	public String toLabel() {
		return toString();
	}

	public String toName() {
		return name;
	}

	public boolean isEmpty() {
		// A whitespace-only value counts as empty.
		return value == null || value.toString().trim().length() == 0;
	}

	public boolean isRequired() {
		return isRequired;
	}

	public void setRequired(boolean required) {
		isRequired = required;
	}

	public Object clone() {
		try {
			// This is a shallow copy: value is shared. Subclasses replace their mutable fields
			// themselves.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Unreachable, because this class implements Cloneable.
			throw new InternalError(e.toString());
		}
	}

	/**
	 * Same class, name and value; element values are compared the same way.
	 */
	public boolean equalsForClone(Object o) {
		if (o == null || o.getClass() != getClass())
			return false;
		XMLElement e = (XMLElement) o;
		if (!name.equals(e.name) || isRequired != e.isRequired)
			return false;
		if (value instanceof XMLElement)
			return ((XMLElement) value).equalsForClone(e.value);
		return value == null ? e.value == null : value.equals(e.value);
	}

	/**
	 * Local name of a parsed node (namespace-aware parse), else its node name.
	 */
	protected static String nodeName(Node node) {
		// getLocalName is null for nodes from a parse that is not namespace-aware, or from DOM
		// Level 1 createElement.
		return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
	}

	protected static Document document(Node node) {
		// A Document's getOwnerDocument returns null, hence the check.
		return node instanceof Document ? (Document) node : node.getOwnerDocument();
	}

	protected static Node createElement(Node parent, String name) {
		return document(parent).createElement(name);
	}
}
