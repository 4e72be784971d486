/*
 * Collection of Participant elements. generateNewElement creates each new Participant bound to
 * this collection, which the Participant constructor passes on to its base class.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLCollection;
import com.pelletia.workflow.xpdl.XMLElement;
import com.pelletia.workflow.xpdl.XMLComplexElement;

/**
 * Participants of a package or a process.
 */
public class Participants extends XMLCollection {
	private static final long serialVersionUID = 364977161546012095L;

	public Participants(XMLComplexElement myOwner) {
		super(myOwner);
	}

	public XMLElement generateNewElement() {
		return new Participant(this);
	}

}
