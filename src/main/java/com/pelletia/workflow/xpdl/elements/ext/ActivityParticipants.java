/*
 * Holds the ActivityParticipant entries of an ActivityParticipantSet. generateNewElement parents
 * each new entry to this collection, and that link is how an entry's Assignments later reaches the
 * set. equalsForClone rejects objects of any other type before deferring to the base comparison,
 * and clone returns the base copy unchanged.
 */
package com.pelletia.workflow.xpdl.elements.ext;

import com.pelletia.workflow.xpdl.XMLCollection;
import com.pelletia.workflow.xpdl.XMLComplexElement;
import com.pelletia.workflow.xpdl.XMLElement;

/**
 * Activity与参与者绑定集合
 *
 */

public class ActivityParticipants extends XMLCollection {
	private static final long serialVersionUID = 2885254433785433772L;
	
	public ActivityParticipants(XMLComplexElement myOwner) {
		super(myOwner);
	}

	public ActivityParticipants(XMLComplexElement myOwner, String name) {
		super(myOwner, name);
	}

	public boolean equalsForClone(Object o) {
		// Must be instance of
		if (! (o instanceof ActivityParticipants))
			return false;
		return super.equalsForClone(o);
	}
	
	public XMLElement generateNewElement() {
		return new ActivityParticipant(this);
	}
	
	public Object clone() {
		ActivityParticipants clone = (ActivityParticipants) super.clone();
		return clone;
	}
}
