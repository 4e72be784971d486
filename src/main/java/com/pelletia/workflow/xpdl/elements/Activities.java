/*
 * Collection of Activity members. The owner passed in is a process or an activity set, and
 * Activity.getOwnerProcess tells the two apart when it walks up.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLCollection;
import com.pelletia.workflow.xpdl.XMLElement;
import com.pelletia.workflow.xpdl.XMLComplexElement;

/**
 * Activities of a process or of an activity set.
 */
public class Activities extends XMLCollection {
	private static final long serialVersionUID = 970786532530129147L;

	public Activities(XMLComplexElement myOwner) {
		super(myOwner);
	}

	public XMLElement generateNewElement() {
		return new Activity(this);
	}

}
