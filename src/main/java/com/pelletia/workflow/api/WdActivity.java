/*
 * Declares a serializable activity record with a numeric id, a name, the owning catalog id and
 * audit fields kept as strings. It holds the definition both as XPDL bytes and as a string.
 */
package com.pelletia.workflow.api;

import java.io.Serializable;

public interface WdActivity extends Serializable {

	public Long getId();
	public void setId(Long id);
	public String getActivityName();
	public void setActivityName(String activityName);
	public Long getCatalogId();
	public void setCatalogId(Long catalogId);	
	public byte[] getDefXPDL();
	public void setDefXPDL(byte[] defXPDL);
	public String getCreator();
	public void setCreator(String creator);
	public String getCreateTime();
	public void setCreateTime(String createTime);
	public String getLastModifier();
	public void setLastModifier(String lastModifier);
	public String getLastChangeTime();
	public void setLastChangeTime(String lastChangeTime);
	public String getDefString();
	public void setDefString(String defString);
}
