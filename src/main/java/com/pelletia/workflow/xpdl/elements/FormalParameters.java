/*
 * Holds FormalParameter entries; generateNewElement creates each new entry with this collection as
 * its collection.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLCollection;
import com.pelletia.workflow.xpdl.XMLElement;
import com.pelletia.workflow.xpdl.XMLComplexElement;

/**
 * Formal parameters of a process or an application.
 */
public class FormalParameters extends XMLCollection {
	private static final long serialVersionUID = 697473952896336431L;

	public FormalParameters(XMLComplexElement myOwner) {
		super(myOwner);
	}

	public XMLElement generateNewElement() {
		return new FormalParameter(this);
	}

}
