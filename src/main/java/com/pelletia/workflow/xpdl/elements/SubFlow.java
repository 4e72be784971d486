package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLComplexElement;
import com.pelletia.workflow.xpdl.XMLElement;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * A subflow call: the Id of the process it starts, its Execution and its actual parameters. The
 * second member of the structure holds the called WorkflowProcess once the package has resolved
 * it (Package.afterImporting), else "".
 */
public class SubFlow extends XMLComplexElement {
	private static final long serialVersionUID = 1878913566893398837L;

	private XMLAttribute attrId = new XMLAttribute("Id");
	private XMLElement refWorkflowProcess = new ProcessReference();
	private XMLAttribute attrExecution = new XMLAttribute("Execution", new String[] { "Asynchronous",
			"Synchronous" }, 1);
	private ActualParameters refActualParameters;

	public SubFlow(WorkflowProcess wp) {
		super();
		// Built here because it needs wp; fillStructure must follow, or a null member would be
		// added.
		refActualParameters = new ActualParameters(wp);
		fillStructure();
	}

	protected void fillStructure() {
		attrId.setRequired(true);
		complexStructure.add(attrId);
		attributes.add(attrId);
		// Keep this the second add, after Id, so it stays the structure's second member.
		complexStructure.add(refWorkflowProcess);
		complexStructure.add(attrExecution);
		attributes.add(attrExecution);
		complexStructure.add(refActualParameters);
	}

	/**
	 * Holds the called process; it is neither read nor written.
	 */
	private static class ProcessReference extends XMLElement {
		private static final long serialVersionUID = 1L;

		ProcessReference() {
			super("WorkflowProcess");
		}

		/**
		 * Empty body, so a SubFlow writes no WorkflowProcess element.
		 */
		public void toXML(Node parent) throws DOMException {
		}

		public void fromXML(Node node) {
		}
	}

	public Object clone() {
		SubFlow c = (SubFlow) super.clone();
		// No null checks: every field is set at construction and reassigned only here.
		c.attrId = (XMLAttribute) attrId.clone();
		c.refWorkflowProcess = (XMLElement) refWorkflowProcess.clone();
		c.attrExecution = (XMLAttribute) attrExecution.clone();
		c.refActualParameters = (ActualParameters) refActualParameters.clone();
		c.fillStructure();
		return c;
	}
}
