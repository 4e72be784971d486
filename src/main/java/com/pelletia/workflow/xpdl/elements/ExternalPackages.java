/*
 * Holds ExternalPackage entries, each created by generateNewElement with this collection as its
 * argument. Package reads their href values when it writes the root.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLCollection;
import com.pelletia.workflow.xpdl.XMLElement;
import com.pelletia.workflow.xpdl.XMLComplexElement;

/**
 * The packages a package refers to, by href.
 */
public class ExternalPackages extends XMLCollection {
	private static final long serialVersionUID = 260624375579301648L;

	public ExternalPackages(XMLComplexElement myOwner) {
		super(myOwner);
	}

	public XMLElement generateNewElement() {
		return new ExternalPackage(this);
	}

}
