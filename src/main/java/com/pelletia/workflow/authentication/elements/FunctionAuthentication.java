/*
 * Entry in FunctionAuthentications with FilterId and AuthBlocked attributes, neither of them
 * marked as required.
 */
package com.pelletia.workflow.authentication.elements;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLCollectionElement;

public class FunctionAuthentication extends XMLCollectionElement {
	XMLAttribute attrFilterId = new XMLAttribute("FilterId");
	XMLAttribute attrAuthBlocked = new XMLAttribute("AuthBlocked");

	public FunctionAuthentication(FunctionAuthentications functionAuthentications) {
		super(functionAuthentications);
		fillStructure();
	}

	/**
	 * Calls the superclass first, then adds both attributes to attributes and complexStructure.
	 */
	public void fillStructure() {
		super.fillStructure();
		attributes.add(attrFilterId);
		attributes.add(attrAuthBlocked);
		
		complexStructure.add(attrFilterId);
		complexStructure.add(attrAuthBlocked);
	}
}
