/*
 * Collection element within Resources that describes one resource through five attributes: Name,
 * Description, Type, AuthBlocked and DefaultFilter.
 */
package com.pelletia.workflow.authentication.elements;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLCollectionElement;

public class Resource extends XMLCollectionElement {
	private XMLAttribute attrName = new XMLAttribute("Name");
	private XMLAttribute attrDescription = new XMLAttribute("Description");
	private XMLAttribute attrType = new XMLAttribute("Type");
	private XMLAttribute attrAuthBlocked = new XMLAttribute("AuthBlocked");
	private XMLAttribute attrDefaultFilter = new XMLAttribute("DefaultFilter");
	
	
	public Resource(Resources myCollection) {
		super(myCollection);
		fillStructure();
	}

	/**
	 * Registers the five attributes in declaration order, after the superclass's entries, in both
	 * attributes and complexStructure. None of them is marked as required, unlike the Id of
	 * AuthenticationSet.
	 */
	protected void fillStructure() {
		super.fillStructure();	
		
		attributes.add(attrName);
		attributes.add(attrDescription);
		attributes.add(attrType);
		attributes.add(attrAuthBlocked);
		attributes.add(attrDefaultFilter);

		complexStructure.add(attrName);
		complexStructure.add(attrDescription);
		complexStructure.add(attrType);
		complexStructure.add(attrAuthBlocked);
		complexStructure.add(attrDefaultFilter);
		
	}
}
