/*
 * Models an activity deadline as an Execution attribute plus two simple children,
 * DeadlineCondition and ExceptionName, kept in that order in the structure. clone copies all three
 * and registers the copies on the new element.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLComplexElement;
import com.pelletia.workflow.xpdl.XMLElement;

/**
 * A deadline of an activity: execution, condition and the exception raised.
 */
public class Deadline extends XMLComplexElement {
	private static final long serialVersionUID = 97381361628368887L;

	/**
	 * Execution takes an empty value, ASYNCHR or SYNCHR; index 0 is the empty value.
	 */
	private XMLAttribute attrExecution = new XMLAttribute("Execution", new String[] { "", "ASYNCHR", "SYNCHR" }, 0);
	private XMLElement refDeadlineCondition = new XMLElement("DeadlineCondition");
	private XMLElement refExceptionName = new XMLElement("ExceptionName");

	public Deadline() {
		super();
		fillStructure();
	}

	protected void fillStructure() {
		complexStructure.add(attrExecution);
		attributes.add(attrExecution);
		complexStructure.add(refDeadlineCondition);
		complexStructure.add(refExceptionName);
	}

	public Object clone() {
		Deadline c = (Deadline) super.clone();
		if (attrExecution != null)
			c.attrExecution = (XMLAttribute) attrExecution.clone();
		if (refDeadlineCondition != null)
			c.refDeadlineCondition = (XMLElement) refDeadlineCondition.clone();
		if (refExceptionName != null)
			c.refExceptionName = (XMLElement) refExceptionName.clone();
		c.fillStructure();
		return c;
	}
}
