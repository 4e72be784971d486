package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLCollection;
import com.pelletia.workflow.xpdl.XMLElement;

/**
 * Actual parameters of a tool, a subflow or an event.
 */
public class ActualParameters extends XMLCollection {
	private static final long serialVersionUID = 477854407393326242L;

	public ActualParameters(WorkflowProcess myOwner) {
		super(myOwner);
	}

	/**
	 * Each child read becomes an ActualParameter of this collection.
	 */
	public XMLElement generateNewElement() {
		return new ActualParameter(this);
	}

}
