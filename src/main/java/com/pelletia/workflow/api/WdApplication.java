/*
 * Declares a serializable application record whose numeric id is separate from its string
 * application id. It also carries a catalog id, a type code, creator and change details as
 * strings, the definition as XPDL bytes and as a string, and a preview image as bytes.
 */
package com.pelletia.workflow.api;

import java.io.Serializable;

public interface WdApplication extends Serializable {

	public Long getId();
	public void setId(Long id);
	public String getApplicationId();
	public void setApplicationId(String applicationId);
	public String getApplicationName();
	public void setApplicationName(String applicationName);
	public Long getCatalogId();
	public void setCatalogId(Long catalogId);
	public String getType();
	public void setType(String type);	
	public byte[] getDefXPDL();
	public void setDefXPDL(byte[] defXPDL);
	public String getCreator();
	public void setCreator(String creator);
	public String getCreateTime();
	public void setCreateTime(String createTime);
	public byte[] getViewImg();
	public void setViewImg(byte[] viewImg);
	public String getLastModifier();
	public void setLastModifier(String lastModifier);
	public String getLastChangeTime();
	public void setLastChangeTime(String lastChangeTime);
	public String getDefString();
	public void setDefString(String defString);
}
