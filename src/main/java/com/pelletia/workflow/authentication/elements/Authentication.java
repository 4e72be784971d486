/*
 * Collection element within Authentications that carries a ResourceType attribute and its own
 * nested collection of function authentications, created with this entry as owner.
 */
package com.pelletia.workflow.authentication.elements;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLCollectionElement;

public class Authentication extends XMLCollectionElement {
	private XMLAttribute attrResourceId = new XMLAttribute("ResourceType");
	private FunctionAuthentications refFunctionAuthentications = new FunctionAuthentications(
			this);

	public Authentication(Authentications authentications) {
		super(authentications);
		fillStructure();
	}

	/**
	 * Adds both children after whatever the superclass registers, in attributes and
	 * complexStructure alike.
	 */
	protected void fillStructure() {
		super.fillStructure();
		attributes.add(attrResourceId);
		attributes.add(refFunctionAuthentications);
		
		complexStructure.add(attrResourceId);
		complexStructure.add(refFunctionAuthentications);
	}
}
