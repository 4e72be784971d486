/*
 * Models a time estimate as three child elements, WaitingTime, WorkingTime and Duration,
 * registered in that order. ProcessHeader and SimulationInformation each hold one. clone copies
 * the three elements before fillStructure registers them again on the copy.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLComplexElement;
import com.pelletia.workflow.xpdl.XMLElement;

/**
 * Waiting time, working time and duration.
 */
public class TimeEstimation extends XMLComplexElement {
	private static final long serialVersionUID = 438366191303473935L;

	private XMLElement refWaitingTime = new XMLElement("WaitingTime");
	private XMLElement refWorkingTime = new XMLElement("WorkingTime");
	private XMLElement refDuration = new XMLElement("Duration");

	public TimeEstimation() {
		super();
		fillStructure();
	}

	protected void fillStructure() {
		complexStructure.add(refWaitingTime);
		complexStructure.add(refWorkingTime);
		complexStructure.add(refDuration);
	}

	public Object clone() {
		// Each child is replaced by its own copy so that the clone shares no elements with this
		// estimate.
		TimeEstimation c = (TimeEstimation) super.clone();
		if (refWaitingTime != null)
			c.refWaitingTime = (XMLElement) refWaitingTime.clone();
		if (refWorkingTime != null)
			c.refWorkingTime = (XMLElement) refWorkingTime.clone();
		if (refDuration != null)
			c.refDuration = (XMLElement) refDuration.clone();
		c.fillStructure();
		return c;
	}
}
