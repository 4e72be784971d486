/*
 * Collection of Filter entries owned by an AuthenticationSet.
 */
package com.pelletia.workflow.authentication.elements;

import com.pelletia.workflow.xpdl.XMLCollection;
import com.pelletia.workflow.xpdl.XMLElement;

public class Filters extends XMLCollection {
	public Filters(AuthenticationSet owner) {
		super(owner);
	}

	/**
	 * Lets the caller pick basic or composite; the no-argument form below always creates a basic
	 * filter.
	 */
	public XMLElement generateNewElement(int filterType) {
		XMLElement filter = new Filter(this, filterType);
		return filter;
	}
	
	public XMLElement generateNewElement() {
		XMLElement filter = new Filter(this);
		return filter;
	}
}
