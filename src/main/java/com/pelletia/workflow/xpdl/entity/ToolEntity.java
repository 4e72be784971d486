/*
 * Tool definition made of an id, description, type, actual parameters and extended attributes.
 * cloneTool builds a new instance through the copy constructor, which shares both lists with the
 * source, so only the three scalar fields are separate.
 */
package com.pelletia.workflow.xpdl.entity;

import com.pelletia.workflow.api.WfToolDefinition;

import java.util.ArrayList;
import java.util.List;

public class ToolEntity implements WfToolDefinition {
	
	private static final long serialVersionUID = 8155664107914135009L;
	private  String id;
	private  String description;
	private  String type;
	private  List actualParameters;
	private  List extendedAttributes;

	public ToolEntity () {
		
	}

	public ToolEntity (String id, String description, String type, List actualParameters, List extendedAttributes) {
		this.id = id;
		this.description = description;
		this.type = type;
		this.actualParameters = actualParameters;
		this.extendedAttributes = extendedAttributes;
	}

	public ToolEntity(ToolEntity te) {
		this.id = te.id;
		this.description = te.description;
		this.type = te.type;
		this.actualParameters = te.actualParameters;
		this.extendedAttributes = te.extendedAttributes;
	}
	
	public ToolEntity cloneTool() {
		return new ToolEntity(this);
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
	
	public List getActualParameters() {
		return actualParameters;
	}
	
	/**
	 * Collects every extended attribute whose name equals attributeName, in list order; a null
	 * name gives an empty list. extendedAttributes must be non-null and hold
	 * ExtendedAttributeEntity elements.
	 */
	public List getExtendAttribute(String attributeName) {
		List attrs = new ArrayList();
		if(attributeName == null) return attrs;
		for(int i = 0;i < this.extendedAttributes.size();i++) {
			ExtendedAttributeEntity obj = (ExtendedAttributeEntity)this.extendedAttributes.get(i);
			if(attributeName.equals(obj.getName()))
				attrs.add(obj);
		}
		return attrs;
	}
	
	public List getExtendedAttributes() {
		return extendedAttributes;
	}

}
