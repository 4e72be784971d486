/*
 * Collection of Transition elements owned by a process or an activity set. generateNewElement
 * returns a new Transition bound to this collection.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLCollection;
import com.pelletia.workflow.xpdl.XMLElement;
import com.pelletia.workflow.xpdl.XMLComplexElement;

/**
 * Transitions of a process or of an activity set.
 */
public class Transitions extends XMLCollection {
	private static final long serialVersionUID = 54843421533183880L;

	public Transitions(XMLComplexElement myOwner) {
		super(myOwner);
	}

	public XMLElement generateNewElement() {
		return new Transition(this);
	}

}
