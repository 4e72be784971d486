/*
 * Base for extension objects, holding one complexContent string that subclasses pass up through
 * the one-argument constructor or the copy constructor.
 */
package com.pelletia.workflow.xpdl.entity.ext;

import com.pelletia.workflow.api.xpdlext.ExtObject;

public class ExtObjectEntity implements ExtObject{
	public ExtObjectEntity(){
		
	}
	private static final long serialVersionUID = 6310699876018299775L;
	private String complexContent;

	public ExtObjectEntity(String complexContent) {
		super();
		this.complexContent = complexContent;
	}
	
	public ExtObjectEntity(ExtObjectEntity extObjectEntity) {
		super();
		this.complexContent = extObjectEntity.complexContent;
	}

	public String getComplexContent() {
		return complexContent;
	}
	
	/**
	 * Builds a plain ExtObjectEntity that carries only complexContent, whatever subclass this
	 * instance is.
	 */
	public ExtObject cloneExtObject(){
		return new ExtObjectEntity(this);
	}
	
}
