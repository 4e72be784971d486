/*
 * Holds one application draft of the designer as plain fields behind the WdApplication interface.
 * Every getter returns its field and every setter overwrites it, with no checks, defaults or
 * copies, so any field can be null until it is set. Byte arrays are stored and returned by
 * reference, so changing an array from getDefXPDL or getViewImg also changes this bean.
 */
package com.pelletia.workflow.api.impl;

import com.pelletia.workflow.api.WdApplication;

/**
 * Mutable bean for a designer application draft; each setter stores its argument unchanged.
 */
public class WdApplicationImpl implements WdApplication {
	/**
	 * Fixed serialization id; changing it makes instances serialized under the old id fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 8986237971133129341L;

	private Long id;
	private String applicationId;
	private String applicationName;
	private Long catalogId;
	private String type;
	/**
	 * The getter and setter share this very array rather than a copy.
	 */
	private byte[] defXPDL;
	private String creator;
	/**
	 * Times are plain strings in whatever format the caller supplies; nothing here parses or
	 * orders them.
	 */
	private String createTime;
	private byte[] viewImg;
	private String lastModifier;
	private String lastChangeTime;
	/**
	 * Independent of defXPDL: setting one leaves the other as it was, because nothing here derives
	 * one from the other.
	 */
	private String defString;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public Long getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(Long catalogId) {
		this.catalogId = catalogId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public byte[] getDefXPDL() {
		return defXPDL;
	}

	public void setDefXPDL(byte[] defXPDL) {
		this.defXPDL = defXPDL;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public byte[] getViewImg() {
		return viewImg;
	}

	public void setViewImg(byte[] viewImg) {
		this.viewImg = viewImg;
	}

	public String getLastModifier() {
		return lastModifier;
	}

	public void setLastModifier(String lastModifier) {
		this.lastModifier = lastModifier;
	}

	public String getLastChangeTime() {
		return lastChangeTime;
	}

	public void setLastChangeTime(String lastChangeTime) {
		this.lastChangeTime = lastChangeTime;
	}

	public String getDefString() {
		return defString;
	}

	public void setDefString(String defString) {
		this.defString = defString;
	}
}
