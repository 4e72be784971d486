/*
 * Collection of Function entries; each new element is created with this collection as its parent.
 */
package com.pelletia.workflow.authentication.elements;

import com.pelletia.workflow.xpdl.XMLCollection;
import com.pelletia.workflow.xpdl.XMLComplexElement;
import com.pelletia.workflow.xpdl.XMLElement;

public class Functions extends XMLCollection {
	public Functions(XMLComplexElement owner) {
		super(owner);
	}

	public XMLElement generateNewElement() {
		return new Function(this);
	}
}
