package com.pelletia.workflow.xpdl;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A choice between elements; only the chosen one is written, straight into the parent, and
 * reading picks the choice whose name a child of the parent node carries.
 */
public class XMLComplexChoice extends XMLElement implements XMLChoice {
	private static final long serialVersionUID = 4935712286569591217L;

	protected XMLElement[] choices;

	/**
	 * The five flags are editor display options; only the first (required) is kept.
	 */
	public XMLComplexChoice(String name, XMLElement[] choices, int chosenIndex,
			boolean isRequired, boolean b2, boolean b3, boolean b4, boolean b5) {
		super(name);
		this.choices = choices;
		this.isRequired = isRequired;
		value = choices[chosenIndex];
	}

	public Object getChoosen() {
		return value;
	}

	public boolean isEmpty() {
		// With no chosen element, the choice counts as empty.
		return !(value instanceof XMLElement) || ((XMLElement) value).isEmpty();
	}

	public String toString() {
		return value == null ? "" : ((XMLElement) value).toName();
	}

	public void toXML(Node parent) throws DOMException {
		// There is no wrapper named after this choice. The chosen element writes itself directly
		// into parent.
		if (value instanceof XMLElement)
			((XMLElement) value).toXML(parent);
	}

	/**
	 * @param node the parent element that holds the chosen element
	 */
	public void fromXML(Node node) {
		// The first child element that matches any choice wins. With no match, the previous choice
		// stays.
		NodeList nl = node.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n.getNodeType() != Node.ELEMENT_NODE)
				continue;
			for (int j = 0; j < choices.length; j++) {
				if (choices[j].name.equals(nodeName(n))) {
					// The shared choice instance itself is filled. Unchosen choices keep their
					// earlier state.
					value = choices[j];
					choices[j].fromXML(n);
					return;
				}
			}
		}
	}

	/**
	 * The choices are cloned and the copy chooses the clone of the chosen one.
	 */
	public Object clone() {
		XMLComplexChoice c = (XMLComplexChoice) super.clone();
		c.choices = new XMLElement[choices.length];
		for (int i = 0; i < choices.length; i++) {
			c.choices[i] = (XMLElement) choices[i].clone();
			// This is an identity check. If value is not one of the choices, the copy keeps the
			// original's value object.
			if (choices[i] == value)
				c.value = c.choices[i];
		}
		return c;
	}
}
