package com.pelletia.workflow.api.transform.element.impl;

import com.pelletia.workflow.api.transform.element.XpdlElement;

/**
 * Common base of the transform elements: holds the element id.
 */
public class XpdlElementImpl implements XpdlElement {
	/**
	 * Subclasses serialize this id as part of their state, so changing this class affects their
	 * streams.
	 */
	private static final long serialVersionUID = 1L;

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
