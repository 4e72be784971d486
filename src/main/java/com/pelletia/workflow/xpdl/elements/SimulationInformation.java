/*
 * Models simulation data as an Instantiation attribute, a Cost element and a TimeEstimation,
 * registered in that order. clone copies all three and registers the copies again.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLComplexElement;
import com.pelletia.workflow.xpdl.XMLElement;

/**
 * Simulation data of an activity: instantiation, cost and time estimation.
 */
public class SimulationInformation extends XMLComplexElement {
	private static final long serialVersionUID = 538508688785729672L;

	/**
	 * There are three choices, and index 0 points at the empty string.
	 */
	private XMLAttribute attrInstantiation = new XMLAttribute("Instantiation", new String[] { "", "ONCE", "MULTIPLE" }, 0);
	private XMLElement refCost = new XMLElement("Cost");
	private TimeEstimation refTimeEstimation = new TimeEstimation();

	public SimulationInformation() {
		super();
		fillStructure();
	}

	protected void fillStructure() {
		complexStructure.add(attrInstantiation);
		attributes.add(attrInstantiation);
		complexStructure.add(refCost);
		complexStructure.add(refTimeEstimation);
	}

	public Object clone() {
		// Members are copied only when set. fillStructure then puts the copies into the new
		// element's structure.
		SimulationInformation c = (SimulationInformation) super.clone();
		if (attrInstantiation != null)
			c.attrInstantiation = (XMLAttribute) attrInstantiation.clone();
		if (refCost != null)
			c.refCost = (XMLElement) refCost.clone();
		if (refTimeEstimation != null)
			c.refTimeEstimation = (TimeEstimation) refTimeEstimation.clone();
		c.fillStructure();
		return c;
	}
}
