/*
 * Collection of Application members. Its wrapper element is named "Applications", after the class.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLCollection;
import com.pelletia.workflow.xpdl.XMLElement;
import com.pelletia.workflow.xpdl.XMLComplexElement;

/**
 * Applications of a package or a process.
 */
public class Applications extends XMLCollection {
	private static final long serialVersionUID = 134530967588392831L;

	public Applications(XMLComplexElement myOwner) {
		super(myOwner);
	}

	/**
	 * Each child element is read into a new Application linked to this collection.
	 */
	public XMLElement generateNewElement() {
		return new Application(this);
	}

}
