/*
 * Models a package header as seven child elements: XPDLVersion, Vendor, Created, Description,
 * Documentation, PriorityUnit and CostUnit. The constructor marks the header required and
 * registers the children in complexStructure in that order. clone copies each child and registers
 * the copies on the new header.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLComplexElement;
import com.pelletia.workflow.xpdl.XMLElement;

/**
 * Header of a package: XPDL version, vendor, creation date and units.
 */
public class PackageHeader extends XMLComplexElement {
	private static final long serialVersionUID = 553493908153688844L;

	private XMLElement refXPDLVersion = new XMLElement("XPDLVersion");
	private XMLElement refVendor = new XMLElement("Vendor");
	private XMLElement refCreated = new XMLElement("Created");
	private XMLElement refDescription = new XMLElement("Description");
	private XMLElement refDocumentation = new XMLElement("Documentation");
	private XMLElement refPriorityUnit = new XMLElement("PriorityUnit");
	private XMLElement refCostUnit = new XMLElement("CostUnit");

	public PackageHeader() {
		super();
		setRequired(true);
		// fillStructure is called here and not from the superclass because field initializers only
		// run once super() returns. Before that point every ref field is still null.
		fillStructure();
	}

	protected void fillStructure() {
		complexStructure.add(refXPDLVersion);
		complexStructure.add(refVendor);
		complexStructure.add(refCreated);
		complexStructure.add(refDescription);
		complexStructure.add(refDocumentation);
		complexStructure.add(refPriorityUnit);
		complexStructure.add(refCostUnit);
	}

	public Object clone() {
		// The copy's fields are replaced with clones of this header's children before
		// fillStructure runs on it. The copy therefore registers its own children instead of
		// sharing this header's.
		PackageHeader c = (PackageHeader) super.clone();
		if (refXPDLVersion != null)
			c.refXPDLVersion = (XMLElement) refXPDLVersion.clone();
		if (refVendor != null)
			c.refVendor = (XMLElement) refVendor.clone();
		if (refCreated != null)
			c.refCreated = (XMLElement) refCreated.clone();
		if (refDescription != null)
			c.refDescription = (XMLElement) refDescription.clone();
		if (refDocumentation != null)
			c.refDocumentation = (XMLElement) refDocumentation.clone();
		if (refPriorityUnit != null)
			c.refPriorityUnit = (XMLElement) refPriorityUnit.clone();
		if (refCostUnit != null)
			c.refCostUnit = (XMLElement) refCostUnit.clone();
		c.fillStructure();
		return c;
	}
}
