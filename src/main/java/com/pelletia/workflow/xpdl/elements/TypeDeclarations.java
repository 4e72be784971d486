/*
 * Collection of TypeDeclaration elements. generateNewElement returns a new declaration bound to
 * this collection, which its constructor passes to the base collection element.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLCollection;
import com.pelletia.workflow.xpdl.XMLElement;
import com.pelletia.workflow.xpdl.XMLComplexElement;

/**
 * Data types a package declares.
 */
public class TypeDeclarations extends XMLCollection {
	private static final long serialVersionUID = 879535696819438301L;

	public TypeDeclarations(XMLComplexElement myOwner) {
		super(myOwner);
	}

	public XMLElement generateNewElement() {
		return new TypeDeclaration(this);
	}

}
