/*
 * Declares a serializable catalog record with an id, name and description, creator and change
 * details as strings, and a parent id that points at another catalog.
 */
package com.pelletia.workflow.api;

import java.io.Serializable;

public interface WdCatalog extends Serializable {

	public Long getId();
	public void setId(Long id);
	public String getCatalogName();
	public void setCatalogName(String catalogName);
	public String getDescription();
	public void setDescription(String description);
	public String getCreator();
	public void setCreator(String creator);
	public String getCreateTime();
	public void setCreateTime(String createTime);
	public String getLastModifier();
	public void setLastModifier(String lastModifier);
	public String getLastChangeTime();
	public void setLastChangeTime(String lastChangeTime);
	public Long getParentId();
	public void setParentId(Long parentId);
}
