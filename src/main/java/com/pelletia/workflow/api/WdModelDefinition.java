/*
 * Declares a serializable record for a versioned process model definition. It holds ids, a name,
 * description and state, a version and its explanation, a catalog, and creator, create, publish
 * and change times as strings, with the XPDL both as bytes and as a string.
 */
package com.pelletia.workflow.api;

import java.io.Serializable;

public interface WdModelDefinition extends Serializable {

	public Long getId();
	public void setId(Long id);
	public String getDefId();
	public void setDefId(String defId);
	public String getDefName();
	public void setDefName(String defName);
	public String getDescription();
	public void setDescription(String description);
	public String getState();
	public void setState(String state);
	/**
	 * Version is an Integer, so unlike an int it can be null.
	 */
	public Integer getVersion();
	public void setVersion(Integer version);
	public String getVersionIllustration();
	public void setVersionIllustration(String versionIllustration);	
	public Long getCatalogId();
	public void setCatalogId(Long catalogId);
	public String getCreator();
	public void setCreator(String creator);
	public String getCreateTime();
	public void setCreateTime(String createTime);	
	public String getPublishTime();
	public void setPublishTime(String publishTime);	
	public String getLastModifier();
	public void setLastModifier(String lastModifier);
	public String getLastchangeTime();
	public void setLastchangeTime(String lastchangeTime);
	public byte[] getDefXPDL();
	public void setDefXPDL(byte[] defXPDL); 
	public String getDefXPDLString(); 
	public void setDefXPDLString(String defXPDLString);
}
