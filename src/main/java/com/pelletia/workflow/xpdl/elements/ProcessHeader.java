/*
 * Models a process header: a DurationUnit attribute, the Created, Description, Priority, Limit,
 * ValidFrom and ValidTo elements, and a TimeEstimation. The constructor marks the header required
 * and registers the members in complexStructure in that order, with DurationUnit also added to
 * attributes. clone copies every member and registers the copies again.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLComplexElement;
import com.pelletia.workflow.xpdl.XMLElement;

/**
 * Header of a process: duration unit, dates, priority, limit and time estimation.
 */
public class ProcessHeader extends XMLComplexElement {
	private static final long serialVersionUID = 546412954082162930L;

	/**
	 * There are seven allowed values, and index 0 points at the empty string, the first choice.
	 */
	private XMLAttribute attrDurationUnit = new XMLAttribute("DurationUnit", new String[] { "", "Y", "M", "D", "h", "m", "s" }, 0);
	private XMLElement refCreated = new XMLElement("Created");
	private XMLElement refDescription = new XMLElement("Description");
	private XMLElement refPriority = new XMLElement("Priority");
	private XMLElement refLimit = new XMLElement("Limit");
	private XMLElement refValidFrom = new XMLElement("ValidFrom");
	private XMLElement refValidTo = new XMLElement("ValidTo");
	/**
	 * This is the same TimeEstimation type that SimulationInformation uses, so both share its
	 * WaitingTime, WorkingTime and Duration layout.
	 */
	private TimeEstimation refTimeEstimation = new TimeEstimation();

	public ProcessHeader() {
		super();
		setRequired(true);
		// Called after super() because the fields it adds are only initialized once super() has
		// returned.
		fillStructure();
	}

	protected void fillStructure() {
		complexStructure.add(attrDurationUnit);
		attributes.add(attrDurationUnit);
		complexStructure.add(refCreated);
		complexStructure.add(refDescription);
		complexStructure.add(refPriority);
		complexStructure.add(refLimit);
		complexStructure.add(refValidFrom);
		complexStructure.add(refValidTo);
		complexStructure.add(refTimeEstimation);
	}

	public Object clone() {
		ProcessHeader c = (ProcessHeader) super.clone();
		if (attrDurationUnit != null)
			c.attrDurationUnit = (XMLAttribute) attrDurationUnit.clone();
		if (refCreated != null)
			c.refCreated = (XMLElement) refCreated.clone();
		if (refDescription != null)
			c.refDescription = (XMLElement) refDescription.clone();
		if (refPriority != null)
			c.refPriority = (XMLElement) refPriority.clone();
		if (refLimit != null)
			c.refLimit = (XMLElement) refLimit.clone();
		if (refValidFrom != null)
			c.refValidFrom = (XMLElement) refValidFrom.clone();
		if (refValidTo != null)
			c.refValidTo = (XMLElement) refValidTo.clone();
		if (refTimeEstimation != null)
			c.refTimeEstimation = (TimeEstimation) refTimeEstimation.clone();
		c.fillStructure();
		return c;
	}
}
