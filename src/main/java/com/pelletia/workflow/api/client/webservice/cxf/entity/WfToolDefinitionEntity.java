/*
 * Describes one tool as a data object bound to the XML type WfToolDefinition: its id, description
 * and type, the actual parameters passed when calling it, and its extended attributes. Both lists
 * are created lazily on first read, so the two list getters never return null. getExtendAttribute
 * filters the extended attributes by name into a new list.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfToolDefinition;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "WfToolDefinition")
public class WfToolDefinitionEntity implements WfToolDefinition {
	private String id;
	private String description;
	private String type;
	private List<Object> actualParameters ;
	private List<WfExtendedAttribute> extendedAttributes;

	public WfToolDefinitionEntity(){
		
	}
	/**
	 * Constructor - To initialize a WfToolDefinitionEntity object with needed properties
	 * 
	 * @param id
	 * @param description
	 * @param type
	 * @param actualParameters
	 * @param extendedAttributes
	 */
	public WfToolDefinitionEntity(String id,
			                  String description,
					          String type,
					          List<Object> actualParameters,
					          List<WfExtendedAttribute> extendedAttributes) {
		this.id = id;
		this.description = description;
		this.type = type;
		this.actualParameters = actualParameters;
		this.extendedAttributes = extendedAttributes;
	}

	public String getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public String getType() {
		return type;
	}

	/**
	 * Get the actual parameter collection set for calling the tool
	 */
	public List<Object> getActualParameters(){
		// The created list is stored, so parameters added through the returned list stay on this
		// definition.
		if(actualParameters==null){
			actualParameters = new ArrayList<Object>();
		}
		return actualParameters;
	}

	/**
	 * 
	 * @param attributeName
	 * @return List with attributes with matching name. Empty list is returned if
	 *         it isn't found.
	 */
	public List<WfExtendedAttribute> getExtendAttribute(String attributeName) {
		// A new list is built on each call, so changes to it do not affect the stored attributes.
		List<WfExtendedAttribute> attrs = new ArrayList<WfExtendedAttribute>();
		WfExtendedAttributeEntity obj = null;
		// A null name yields the empty list rather than matching attributes that have a null name.
		if (attributeName == null)
			return attrs;

		// getExtendedAttributes() is re-read on each iteration. Its first call replaces a null
		// list with an empty one, so in that case the loop runs zero times.
		for (int i = 0; i < getExtendedAttributes().size(); i++) {
			// Every stored element must be a WfExtendedAttributeEntity; any other
			// WfExtendedAttribute implementation makes this cast throw ClassCastException.
			obj = (WfExtendedAttributeEntity) getExtendedAttributes().get(i);
			// The name comparison is exact and case-sensitive, and every match is kept in list
			// order. Example: attributes named a, b and a, with attributeName "a", give a
			// two-element list.
			if (attributeName.equals(obj.getName()))
				attrs.add(obj);
		}
		return attrs;
	}


    public List<WfExtendedAttribute> getExtendedAttributes() {
		if(this.extendedAttributes==null){
			this.extendedAttributes = new ArrayList<WfExtendedAttribute>();
		}
        return this.extendedAttributes;
    }    
    
	public void setId(String id) {
		this.id = id;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setActualParameters(List<Object> actualParameters) {
		this.actualParameters = actualParameters;
	}

	public void setExtendedAttributes(List<WfExtendedAttribute> extendedAttributes) {
		this.extendedAttributes = extendedAttributes;
	}
	

}
