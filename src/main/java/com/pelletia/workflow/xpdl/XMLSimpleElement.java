/*
 * Writes a text-only element into a DOM tree as a child element that holds its trimmed string
 * value. Clone equality defers to the inherited equals.
 */
package com.pelletia.workflow.xpdl;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * XML element that carries only text content and has no sub-elements.
 */
public class XMLSimpleElement extends XMLElement {

    @Override
    public void toXML(Node parent) throws DOMException {
        // Empty optional elements are skipped, and a null parent writes nothing.
        if ((!isEmpty() || isRequired()) && parent != null) {
            Node node =
                    parent.getOwnerDocument().createElement(name);
            node.appendChild(parent.getOwnerDocument().createTextNode(toString().trim()));
            parent.appendChild(node);
        }
    }

	@Override
	public boolean equalsForClone(Object o) {
		if(!super.equals(o)) return false;
		return true;
	}
}
