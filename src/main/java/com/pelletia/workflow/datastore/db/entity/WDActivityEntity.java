package com.pelletia.workflow.datastore.db.entity;

import com.pelletia.workflow.core.model.WDActivity;

/**
 * Persistent designer activity draft. The definition is stored as bytes; its text form, when not set,
 * is read back from the bytes.
 */
public class WDActivityEntity implements WDActivity {
	/**
	 * If instances are serialized, changing this value makes streams written with the old value
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 5526866044722746256L;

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

	/**
	 * Returns the stored array itself, not a copy, so changes to it alter this entity. The setter
	 * keeps the caller's array the same way.
	 */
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
		// Decoded again on each call and not cached. Setting defString does not change defXPDL,
		// and once defString is set it hides the bytes even when they differ.
		if (defString == null && defXPDL != null) {
			return new String(defXPDL);
		}
		return defString;
	}

	public void setDefString(String defString) {
		this.defString = defString;
	}
}
