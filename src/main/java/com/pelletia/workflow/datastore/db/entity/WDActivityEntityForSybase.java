package com.pelletia.workflow.datastore.db.entity;

import com.pelletia.workflow.core.model.WDActivity;

/**
 * Same record as WDActivityEntity with identical behaviour, mapped with the Sybase and SQL Server
 * column types; changes to one usually need the same change in the other.
 */
public class WDActivityEntityForSybase implements WDActivity {
	private static final long serialVersionUID = 6375290547944872559L;

	private Long id;
	private String activityName;
	private Long catalogId;
	private byte[] defXPDL;
	private String creator;
	private String createTime;
	private String lastModifier;
	private String lastChangeTime;
	private String defString;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public Long getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(Long catalogId) {
		this.catalogId = catalogId;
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

	/**
	 * Falls back to the stored bytes, decoded with the platform charset, when no text was set.
	 */
	public String getDefString() {
		if (defString == null && defXPDL != null) {
			return new String(defXPDL);
		}
		return defString;
	}

	public void setDefString(String defString) {
		this.defString = defString;
	}
}
