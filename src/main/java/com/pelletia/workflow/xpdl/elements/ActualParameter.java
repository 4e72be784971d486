package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLSimpleElement;

/**
 * An actual parameter: an expression, usually the Id of a data field.
 */
public class ActualParameter extends XMLSimpleElement {
	private static final long serialVersionUID = 5139260318718478035L;

	private ActualParameters myCollection;

	/**
	 * Made by ActualParameters.generateNewElement for each parameter read.
	 */
	public ActualParameter(ActualParameters myCollection) {
		super();
		this.myCollection = myCollection;
	}
}
