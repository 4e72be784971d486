/*
 * Models a declared data type: a Name attribute, a DataTypes member holding the type itself, a
 * Description and ExtendedAttributes, all registered after the base collection element's members.
 * clone copies each member, then fillStructure registers the copies on the new declaration.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLCollectionElement;
import com.pelletia.workflow.xpdl.XMLElement;

/**
 * A named data type; its "Type" is the DataTypes choice.
 */
public class TypeDeclaration extends XMLCollectionElement {
	private static final long serialVersionUID = 791046349040511669L;

	private XMLAttribute attrName = new XMLAttribute("Name");
	private DataTypes refType = new DataTypes();
	private XMLElement refDescription = new XMLElement("Description");
	private ExtendedAttributes refExtendedAttributes = new ExtendedAttributes(this);

	public TypeDeclaration(TypeDeclarations myCollection) {
		super(myCollection);
		fillStructure();
	}

	protected void fillStructure() {
		// Runs first so that the base class's members come before Name in complexStructure.
		super.fillStructure();
		complexStructure.add(attrName);
		attributes.add(attrName);
		complexStructure.add(refType);
		complexStructure.add(refDescription);
		complexStructure.add(refExtendedAttributes);
	}

	public Object clone() {
		// Each member is replaced with its copy before being registered again, so the copy shares
		// no children with this declaration.
		TypeDeclaration c = (TypeDeclaration) super.clone();
		if (attrName != null)
			c.attrName = (XMLAttribute) attrName.clone();
		if (refType != null)
			c.refType = (DataTypes) refType.clone();
		if (refDescription != null)
			c.refDescription = (XMLElement) refDescription.clone();
		if (refExtendedAttributes != null)
			c.refExtendedAttributes = (ExtendedAttributes) refExtendedAttributes.clone();
		c.fillStructure();
		return c;
	}
}
