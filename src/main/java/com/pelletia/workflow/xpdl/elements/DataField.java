/*
 * Models one data field in a DataFields collection: two attributes, Name and IsArray, then
 * DataType, InitialValue, Length, Description and ExtendedAttributes as children. fillStructure
 * adds them in that order, after whatever the collection-element base adds, and that order is the
 * order of the structure. clone deep-copies each child and rebuilds the copy's structure around
 * the copies.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLCollectionElement;
import com.pelletia.workflow.xpdl.XMLElement;

/**
 * A data field (relevant data): data type, initial value, length, description.
 */
public class DataField extends XMLCollectionElement {
	private static final long serialVersionUID = 702452942539953121L;

	private XMLAttribute attrName = new XMLAttribute("Name");
	/**
	 * IsArray takes TRUE or FALSE; index 1 of that list is FALSE.
	 */
	private XMLAttribute attrIsArray = new XMLAttribute("IsArray", new String[] { "TRUE", "FALSE" }, 1);
	private DataType refDataType = new DataType();
	private XMLElement refInitialValue = new XMLElement("InitialValue");
	private XMLElement refLength = new XMLElement("Length");
	private XMLElement refDescription = new XMLElement("Description");
	/**
	 * The ExtendedAttributes collection is given this field as its owner.
	 */
	private ExtendedAttributes refExtendedAttributes = new ExtendedAttributes(this);

	public DataField(DataFields myCollection) {
		super(myCollection);
		fillStructure();
	}

	protected void fillStructure() {
		super.fillStructure();
		complexStructure.add(attrName);
		attributes.add(attrName);
		complexStructure.add(attrIsArray);
		attributes.add(attrIsArray);
		complexStructure.add(refDataType);
		complexStructure.add(refInitialValue);
		complexStructure.add(refLength);
		complexStructure.add(refDescription);
		complexStructure.add(refExtendedAttributes);
	}

	public Object clone() {
		DataField c = (DataField) super.clone();
		if (attrName != null)
			c.attrName = (XMLAttribute) attrName.clone();
		if (attrIsArray != null)
			c.attrIsArray = (XMLAttribute) attrIsArray.clone();
		if (refDataType != null)
			c.refDataType = (DataType) refDataType.clone();
		if (refInitialValue != null)
			c.refInitialValue = (XMLElement) refInitialValue.clone();
		if (refLength != null)
			c.refLength = (XMLElement) refLength.clone();
		if (refDescription != null)
			c.refDescription = (XMLElement) refDescription.clone();
		if (refExtendedAttributes != null)
			c.refExtendedAttributes = (ExtendedAttributes) refExtendedAttributes.clone();
		// Runs only after every child has been replaced, so the copy's structure lists the copied
		// children and not this field's.
		c.fillStructure();
		return c;
	}
}
