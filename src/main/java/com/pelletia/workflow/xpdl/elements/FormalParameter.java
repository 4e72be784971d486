/*
 * Models one formal parameter in a FormalParameters collection: Index and Mode attributes, then a
 * DataType and a Description, added after what the collection-element base adds. clone deep-copies
 * all four and rebuilds the copy's structure from them.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLCollectionElement;
import com.pelletia.workflow.xpdl.XMLElement;

/**
 * A formal parameter: index, mode (IN, OUT, INOUT), data type and description.
 */
public class FormalParameter extends XMLCollectionElement {
	private static final long serialVersionUID = 852689235658582648L;

	/**
	 * Index is a plain attribute; this class checks neither its range nor that it is a number.
	 */
	private XMLAttribute attrIndex = new XMLAttribute("Index");
	/**
	 * Mode takes IN, OUT or INOUT; index 0 of that list is IN.
	 */
	private XMLAttribute attrMode = new XMLAttribute("Mode", new String[] { "IN", "OUT", "INOUT" }, 0);
	private DataType refDataType = new DataType();
	private XMLElement refDescription = new XMLElement("Description");

	public FormalParameter(FormalParameters myCollection) {
		super(myCollection);
		fillStructure();
	}

	protected void fillStructure() {
		super.fillStructure();
		complexStructure.add(attrIndex);
		attributes.add(attrIndex);
		complexStructure.add(attrMode);
		attributes.add(attrMode);
		complexStructure.add(refDataType);
		complexStructure.add(refDescription);
	}

	public Object clone() {
		FormalParameter c = (FormalParameter) super.clone();
		if (attrIndex != null)
			c.attrIndex = (XMLAttribute) attrIndex.clone();
		if (attrMode != null)
			c.attrMode = (XMLAttribute) attrMode.clone();
		if (refDataType != null)
			c.refDataType = (DataType) refDataType.clone();
		if (refDescription != null)
			c.refDescription = (XMLElement) refDescription.clone();
		c.fillStructure();
		return c;
	}
}
