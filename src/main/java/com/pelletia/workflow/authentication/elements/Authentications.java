/*
 * Collection of Authentication entries; generateNewElement creates each new entry with this
 * collection as its parent.
 */
package com.pelletia.workflow.authentication.elements;

import com.pelletia.workflow.xpdl.XMLCollection;
import com.pelletia.workflow.xpdl.XMLComplexElement;
import com.pelletia.workflow.xpdl.XMLElement;

public class Authentications extends XMLCollection {
	public Authentications(XMLComplexElement myOwner) {
		super(myOwner);
	}

	public XMLElement generateNewElement() {
		return new Authentication(this);
	}
}
