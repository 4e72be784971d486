package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLElement;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * The expression of a Condition, held as the condition's text.
 */
public class Xpression extends XMLElement {
	private static final long serialVersionUID = -6606462785007734233L;

	public Xpression() {
		super();
	}

	/**
	 * Written as text of the parent (the Condition element), not as an element of its own.
	 */
	public void toXML(Node parent) throws DOMException {
		// Empty expressions write nothing, so no blank text node is added to the Condition.
		if (!isEmpty() && parent != null)
			parent.appendChild(document(parent).createTextNode(toString().trim()));
	}

	/**
	 * Reads the text of the Condition node, including that of Xpression child elements.
	 */
	public void fromXML(Node node) {
		// Trimmed as on writing, so whitespace from the XML layout never becomes part of the
		// value.
		value = node.getTextContent().trim();
	}
}
