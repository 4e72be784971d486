/*
 * Holds ExtendedAttribute entries, each created by generateNewElement with this collection as its
 * owner. getExtendedAttribute looks an entry up by Name.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLCollection;
import com.pelletia.workflow.xpdl.XMLElement;
import com.pelletia.workflow.xpdl.XMLComplexElement;

/**
 * Extended attributes of an element.
 */
public class ExtendedAttributes extends XMLCollection {
	private static final long serialVersionUID = 845971458290542476L;

	public ExtendedAttributes(XMLComplexElement myOwner) {
		super(myOwner);
	}

	public XMLElement generateNewElement() {
		return new ExtendedAttribute(this);
	}

	/**
	 * The first extended attribute with that Name, or null.
	 */
	public ExtendedAttribute getExtendedAttribute(String name) {
		// Scans in collection order and matches Name exactly, case included, unlike the
		// case-insensitive match in getXMLComplexElement.
		java.util.Iterator it = refCollectionElements.iterator();
		while (it.hasNext()) {
			ExtendedAttribute ea = (ExtendedAttribute) it.next();
			if (ea.get("Name").toString().equals(name))
				return ea;
		}
		return null;
	}

}
