/*
 * Models the redefinable header: a PublicationStatus attribute, the Author, Version, Codepage and
 * Countrykey elements, and a Responsibles collection of Responsible elements. Unlike the other
 * headers here, the constructor does not mark it required. fillStructure registers the members in
 * that order, and clone copies each one before registering them again on the copy.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLCollection;
import com.pelletia.workflow.xpdl.XMLComplexElement;
import com.pelletia.workflow.xpdl.XMLElement;

/**
 * Header a process may redefine: publication status, author, version, codepage, country key
 * and responsibles.
 */
public class RedefinableHeader extends XMLComplexElement {
	private static final long serialVersionUID = 1072055757560247355L;

	/**
	 * Index 0 points at the empty string, the first of the four choices.
	 */
	private XMLAttribute attrPublicationStatus = new XMLAttribute("PublicationStatus", new String[] { "", "UNDER_REVISION", "RELEASED", "UNDER_TEST" }, 0);
	private XMLElement refAuthor = new XMLElement("Author");
	private XMLElement refVersion = new XMLElement("Version");
	private XMLElement refCodepage = new XMLElement("Codepage");
	private XMLElement refCountrykey = new XMLElement("Countrykey");
	/**
	 * Anonymous collection named Responsibles whose generateNewElement yields a plain Responsible
	 * element for each entry. It is created with this header as owner.
	 */
	private XMLCollection refResponsibles = new XMLCollection(this, "Responsibles") {
		public XMLElement generateNewElement() {
			return new XMLElement("Responsible");
		}
	};

	public RedefinableHeader() {
		super();
		fillStructure();
	}

	protected void fillStructure() {
		complexStructure.add(attrPublicationStatus);
		attributes.add(attrPublicationStatus);
		complexStructure.add(refAuthor);
		complexStructure.add(refVersion);
		complexStructure.add(refCodepage);
		complexStructure.add(refCountrykey);
		complexStructure.add(refResponsibles);
	}

	public Object clone() {
		RedefinableHeader c = (RedefinableHeader) super.clone();
		if (attrPublicationStatus != null)
			c.attrPublicationStatus = (XMLAttribute) attrPublicationStatus.clone();
		if (refAuthor != null)
			c.refAuthor = (XMLElement) refAuthor.clone();
		if (refVersion != null)
			c.refVersion = (XMLElement) refVersion.clone();
		if (refCodepage != null)
			c.refCodepage = (XMLElement) refCodepage.clone();
		if (refCountrykey != null)
			c.refCountrykey = (XMLElement) refCountrykey.clone();
		if (refResponsibles != null)
			c.refResponsibles = (XMLCollection) refResponsibles.clone();
		c.fillStructure();
		return c;
	}
}
