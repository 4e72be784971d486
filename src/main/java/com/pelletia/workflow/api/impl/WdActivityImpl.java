/*
 * Holds one designer activity draft: its id, name and catalog, its definition both as raw XPDL
 * bytes and as a String, and who created it and last changed it, and when. No constructor is
 * declared, so it starts empty with every field null.
 */
package com.pelletia.workflow.api.impl;

import com.pelletia.workflow.api.WdActivity;

/**
 * Mutable bean for a designer activity draft; each setter stores its argument unchanged.
 */
public class WdActivityImpl implements WdActivity {
	private static final long serialVersionUID = 2035088449282408454L;

	private Long id;
	private String activityName;
	private Long catalogId;
	/**
	 * The setter keeps the caller's array and the getter returns that same array, so writes to it
	 * by either side change this object.
	 */
	private byte[] defXPDL;
	private String creator;
	/**
	 * Both time fields are Strings stored as given; no date format is parsed or checked.
	 */
	private String createTime;
	private String lastModifier;
	private String lastChangeTime;
	/**
	 * Set independently of defXPDL; nothing here keeps the two definitions in step.
	 */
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

	public String getDefString() {
		return defString;
	}

	public void setDefString(String defString) {
		this.defString = defString;
	}
}
