package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLComplexElement;

import org.w3c.dom.Node;

/**
 * Condition of a transition: its Type and the expression text (read as "Xpression").
 */
public class Condition extends XMLComplexElement {
	private static final long serialVersionUID = -2917233569846470745L;

	private XMLAttribute attrType = new XMLAttribute("Type", new String[] { "", "CONDITION", "OTHERWISE",
			"EXCEPTION", "DEFAULTEXCEPTION" }, 0);
	private Xpression refXpression = new Xpression();

	public Condition() {
		super();
		fillStructure();
	}

	protected void fillStructure() {
		complexStructure.add(attrType);
		attributes.add(attrType);
		complexStructure.add(refXpression);
	}

	/**
	 * The expression is the whole text of the Condition element.
	 */
	public void fromXML(Node node) {
		// Type may be missing. In that case attrType stays as constructed.
		Node attr = node.getAttributes().getNamedItem("Type");
		if (attr != null)
			attrType.fromXML(attr);
		// Gets the Condition node itself, not a child element.
		refXpression.fromXML(node);
	}

	public Object clone() {
		Condition c = (Condition) super.clone();
		c.attrType = (XMLAttribute) attrType.clone();
		c.refXpression = (Xpression) refXpression.clone();
		// Runs after both members are replaced, so the clone's structure lists its own copies.
		c.fillStructure();
		return c;
	}
}
