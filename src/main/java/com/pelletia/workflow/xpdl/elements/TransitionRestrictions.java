/*
 * Collection of TransitionRestriction elements for an activity. generateNewElement returns a new
 * restriction with a fresh Join and Split and passes this collection to its constructor.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLCollection;
import com.pelletia.workflow.xpdl.XMLElement;
import com.pelletia.workflow.xpdl.XMLComplexElement;

/**
 * The join and split restrictions of an activity.
 */
public class TransitionRestrictions extends XMLCollection {
	private static final long serialVersionUID = 1137453896579806979L;

	public TransitionRestrictions(XMLComplexElement myOwner) {
		super(myOwner);
	}

	public XMLElement generateNewElement() {
		return new TransitionRestriction(this);
	}

}
