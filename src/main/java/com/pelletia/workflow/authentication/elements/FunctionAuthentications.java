/*
 * Collection nested inside each Authentication; generateNewElement creates FunctionAuthentication
 * entries whose parent is this collection.
 */
package com.pelletia.workflow.authentication.elements;

import com.pelletia.workflow.xpdl.XMLCollection;
import com.pelletia.workflow.xpdl.XMLComplexElement;
import com.pelletia.workflow.xpdl.XMLElement;

public class FunctionAuthentications extends XMLCollection {
	public FunctionAuthentications(XMLComplexElement authentication) {
		super(authentication);
	}

	public XMLElement generateNewElement() {
		return new FunctionAuthentication(this);
	}
}
