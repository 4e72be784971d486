package com.pelletia.workflow.datastore.db.entity;

import com.pelletia.workflow.core.model.WDCatalog;

/**
 * Same record as WDCatalogEntity with identical behaviour, mapped with the Sybase and SQL Server
 * column types; changes to one usually need the same change in the other.
 */
public class WDCatalogEntityForSybase implements WDCatalog {
	private static final long serialVersionUID = 8763385507392358988L;

	private Long id;
	private String catalogName;
	private String description;
	private String creator;
	private String createTime;
	private String lastModifier;
	private String lastChangeTime;
	private Long parentId;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}
}
