/*
 * Holds one model definition draft as plain fields behind WdModelDefinition, with setters that
 * overwrite without checks or copies. Besides identity and audit fields, it carries a state
 * string, a boxed version, and the definition both as bytes and as a string. The two definition
 * forms are separate fields, so a caller that uses both must update each one itself.
 */
package com.pelletia.workflow.api.impl;

import com.pelletia.workflow.api.WdModelDefinition;

/**
 * Mutable bean for a designer model definition draft; each setter stores its argument unchanged.
 */
public class WdModelDefinitionImpl implements WdModelDefinition {
	/**
	 * Fixed serialization id; changing it breaks deserializing instances written under the old id.
	 */
	private static final long serialVersionUID = 5550223045414716313L;

	private Long id;
	private String defId;
	private String defName;
	private String description;
	/**
	 * Free text: no set of states or rule for moving between them is enforced here.
	 */
	private String state;
	/**
	 * Boxed, so an unset version reads as null, and unboxing it to int would throw
	 * NullPointerException.
	 */
	private Integer version;
	private String versionIllustration;
	private Long catalogId;
	private String creator;
	private String createTime;
	private String publishTime;
	private String lastModifier;
	/**
	 * Spelled with a lower-case c, unlike lastChangeTime in the other beans; its accessors follow
	 * this spelling, so bean introspection names the property lastchangeTime.
	 */
	private String lastchangeTime;
	/**
	 * Stored and returned by reference, not copied.
	 */
	private byte[] defXPDL;
	private String defXPDLString;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDefId() {
		return defId;
	}

	public void setDefId(String defId) {
		this.defId = defId;
	}

	public String getDefName() {
		return defName;
	}

	public void setDefName(String defName) {
		this.defName = defName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public String getVersionIllustration() {
		return versionIllustration;
	}

	public void setVersionIllustration(String versionIllustration) {
		this.versionIllustration = versionIllustration;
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

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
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

	public byte[] getDefXPDL() {
		return defXPDL;
	}

	public void setDefXPDL(byte[] defXPDL) {
		this.defXPDL = defXPDL;
	}

	public String getDefXPDLString() {
		return defXPDLString;
	}

	public void setDefXPDLString(String defXPDLString) {
		this.defXPDLString = defXPDLString;
	}
}
