package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLCollection;
import com.pelletia.workflow.xpdl.XMLComplexElement;
import com.pelletia.workflow.xpdl.XMLElement;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * The tools of an activity's Implementation. XPDL 1.0 has no wrapper element: the Tool elements
 * stand directly in the Implementation element.
 */
public class Tools extends XMLCollection {
	private static final long serialVersionUID = -1049358722386312452L;

	private WorkflowProcess wp;

	public Tools(XMLComplexElement myOwner, WorkflowProcess wp) {
		super(myOwner);
		this.wp = wp;
		setRequired(true);
	}

	public XMLElement generateNewElement() {
		return new Tool(this, wp);
	}

	public void toXML(Node parent) throws DOMException {
		// Writes each Tool straight into parent with no Tools wrapper; an empty collection writes
		// nothing.
		for (int i = 0; i < size(); i++)
			get(i).toXML(parent);
	}

	/**
	 * @param node the Implementation element
	 */
	public void fromXML(Node node) {
		readElements(node);
	}
}
