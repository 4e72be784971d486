/*
 * Holds one context-data definition record as a mutable bean: each field is set through its own
 * setter and read back unchanged, with no validation, defaults or derived values. Every field is a
 * reference type, so any of them can be null, including the boxed id and catalogId. The two
 * timestamps are kept as strings, so their format is whatever the caller supplied, and nothing
 * here parses or compares them.
 */
package com.pelletia.workflow.api.impl;

import com.pelletia.workflow.api.WdContextData;

public class WdContextDataImpl implements WdContextData {
	/**
	 * Java serialization checks this value, so changing it makes previously serialized instances
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 5252164170805553870L;
	/**
	 * Boxed, so it starts as null, and unboxing getId() into a long before setId has run throws a
	 * NullPointerException.
	 */
	private Long id;
	private String contextDataId;
	private String contextDataName;
	private String description;
	private Long catalogId;
	private String creator;
	/**
	 * Free text rather than a Date, like lastchangeTime, so sorting records by it compares
	 * characters, not instants.
	 */
	private String createtime;
	private String lastModifier;
	private String lastchangeTime;
	private String basicType;
	private String classname;
	private String factoryClass;
	private String identityAttribute;
	private String contextDataNature;

	public Long getId() {
		return id;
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
