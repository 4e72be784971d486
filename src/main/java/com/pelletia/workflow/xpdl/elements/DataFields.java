/*
 * Holds DataField entries; generateNewElement builds each new entry with this collection as its
 * collection, so every field is tied to the DataFields that created it.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLCollection;
import com.pelletia.workflow.xpdl.XMLElement;
import com.pelletia.workflow.xpdl.XMLComplexElement;

/**
 * Data fields of a package or a process.
 */
public class DataFields extends XMLCollection {
	private static final long serialVersionUID = 828565705918807647L;

	public DataFields(XMLComplexElement myOwner) {
		super(myOwner);
	}

	public XMLElement generateNewElement() {
		return new DataField(this);
	}

}
