package com.pelletia.workflow.xpdl;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Element written as an attribute of its parent. With choices, the value starts at the chosen one
 * and a parsed value takes the spelling of the choice it names: exact, then ignoring case, then a
 * choice starting with it (so "SYNCHR" reads as "Synchronous").
 */
public class XMLAttribute extends XMLElement implements XMLChoice {
	private static final long serialVersionUID = -3870425355475402297L;

	private String[] choices;

	public XMLAttribute(String name) {
		super(name);
	}

	public XMLAttribute(String name, String[] choices, int chosen) {
		super(name);
		this.choices = choices;
		// chosen must be a valid index into choices, or this throws
		// ArrayIndexOutOfBoundsException.
		value = choices[chosen];
	}

	public Object getChoosen() {
		return value;
	}

	public void toXML(Node parent) throws DOMException {
		// Written only onto an Element parent, and only when non-empty or required. An empty
		// required attribute is written as "".
		if ((!isEmpty() || isRequired()) && parent instanceof Element) {
			((Element) parent).setAttribute(name, toString().trim());
		}
	}

	public void fromXML(Node node) {
		String v = node.getNodeValue();
		// The raw text is kept when no choice matches.
		value = v;
		if (choices == null || v == null)
			return;
		for (int i = 0; i < choices.length; i++)
			if (choices[i].equals(v))
				return;
		for (int i = 0; i < choices.length; i++)
			if (choices[i].equalsIgnoreCase(v)) {
				value = choices[i];
				return;
			}
		for (int i = 0; i < choices.length; i++)
			if (v.length() > 0 && choices[i].toUpperCase().startsWith(v.toUpperCase())) {
				value = choices[i];
				return;
			}
	}
}
