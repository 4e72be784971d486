/*
 * Holds one context data definition for WDContextData: a numeric key, a text id and name, catalog
 * and audit fields, and type details such as the basic type, class name, factory class, identity
 * attribute and nature.
 */
package com.pelletia.workflow.datastore.db.entity;

import com.pelletia.workflow.core.model.WDContextData;

public class WDContextDataEntity implements WDContextData {
    /**
     * Fixed serialization version; changing it makes instances serialized earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = 5209164327758672337L;
    
	/**
	 * The numeric key, kept separate from the text identifier in contextDataId.
	 */
	private Long id;
    private String contextDataId;
    private String contextDataName;
    private String description;
    private Long catalogId;
    private String creator;
    /**
     * The creation time stays a plain string, with no TimeAndStr conversion as in the instance
     * entities, so callers must handle its format themselves.
     */
    private String createtime;
    private String lastModifier;
    /**
     * Same as createtime: a plain string that is not parsed here.
     */
    private String lastchangeTime;
    private String basicType;
    private String classname;
    /**
     * Stored only as a class name string; nothing in this class loads or instantiates it.
     */
    private String factoryClass;
    private String identityAttribute;
    private String contextDataNature;

	/**
	 * Unlike the instance entities, every getter here returns the stored value unchanged, with no
	 * trimming or defaulting.
	 */
	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}
	public String getContextDataId() {
		return contextDataId;
	}

	public void setContextDataId(String contextDataId) {
		this.contextDataId = contextDataId;
	}

	public String getContextDataName() {
		return contextDataName;
	}

	public void setContextDataName(String contextDataName) {
		this.contextDataName = contextDataName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(Long catalogId) {
		this.catalogId = catalogId;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getLastModifier() {
		return lastModifier;
	}

	public void setLastModifier(String lastModifier) {
		this.lastModifier = lastModifier;
	}

	public String getLastchangeTime() {
		return lastchangeTime;
	}

	public void setLastchangeTime(String lastchangeTime) {
		this.lastchangeTime = lastchangeTime;
	}

	public String getBasicType() {
		return basicType;
	}

	public void setBasicType(String basicType) {
		this.basicType = basicType;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getFactoryClass() {
		return factoryClass;
	}

	public void setFactoryClass(String factoryClass) {
		this.factoryClass = factoryClass;
	}

	public String getIdentityAttribute() {
		return identityAttribute;
	}

	public void setIdentityAttribute(String identityAttribute) {
		this.identityAttribute = identityAttribute;
	}

	public String getContextDataNature() {
		return contextDataNature;
	}

	public void setContextDataNature(String contextDataNature) {
		this.contextDataNature = contextDataNature;
	}
   
}
