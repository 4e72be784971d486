/*
 * Holds an activity's implementation as one choice, named Type, among a No, a Tools and a SubFlow
 * element, and registers that choice in complexStructure. fromXML selects the choice from the
 * first Tool or SubFlow child element it meets, and clone rebuilds the choice over the copied
 * elements while keeping the same selection.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLComplexChoice;
import com.pelletia.workflow.xpdl.XMLComplexElement;
import com.pelletia.workflow.xpdl.XMLElement;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Body of an activity that is implemented: its "Type" is No, Tools or SubFlow.
 */
public class Implementation extends XMLComplexElement {
	private static final long serialVersionUID = -5496452906659962683L;

	private No refNo = new No();
	private Tools refTools;
	private SubFlow refSubFlow;
	private XMLComplexChoice refType;

	public Implementation(WorkflowProcess wp) {
		super();
		refTools = new Tools(this, wp);
		refSubFlow = new SubFlow(wp);
		// Index 0 selects No until fromXML or setValue changes it; clone relies on the array order
		// No, Tools, SubFlow when it maps a selection back to 0, 1 or 2.
		refType = new XMLComplexChoice("Type", new XMLElement[] { refNo, refTools, refSubFlow }, 0,
				true, false, false, false, false);
		setRequired(true);
		fillStructure();
	}

	protected void fillStructure() {
		complexStructure.add(refType);
	}

	/**
	 * Tool elements choose Tools, a SubFlow element SubFlow, anything else No.
	 */
	public void fromXML(Node node) {
		NodeList nl = node.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			// Text and comment nodes are skipped, so whitespace between tags never decides the
			// choice.
			if (n.getNodeType() != Node.ELEMENT_NODE)
				continue;
			if ("Tool".equals(nodeName(n))) {
				refType.setValue(refTools);
				// Hands the Implementation node itself to refTools.fromXML, not the Tool child
				// that matched.
				refTools.fromXML(node);
				return;
			} else if ("SubFlow".equals(nodeName(n))) {
				refType.setValue(refSubFlow);
				refSubFlow.fromXML(n);
				return;
			}
		}
		// Reached when no child element is Tool or SubFlow, including an empty body.
		refType.setValue(refNo);
	}

	public Object clone() {
		Implementation c = (Implementation) super.clone();
		c.refNo = (No) refNo.clone();
		c.refTools = (Tools) refTools.clone();
		c.refSubFlow = (SubFlow) refSubFlow.clone();
		Object chosen = refType.toValue();
		// The selection is found by identity against the original's elements: if the original
		// selects refTools, index 1 selects c.refTools in the copy.
		c.refType = new XMLComplexChoice("Type", new XMLElement[] { c.refNo, c.refTools, c.refSubFlow },
				chosen == refTools ? 1 : chosen == refSubFlow ? 2 : 0, true, false, false, false, false);
		c.fillStructure();
		return c;
	}
}
