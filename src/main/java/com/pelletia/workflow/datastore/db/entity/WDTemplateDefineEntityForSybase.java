package com.pelletia.workflow.datastore.db.entity;

import com.pelletia.workflow.core.model.TemplateDefinition;

/**
 * Same record as WDTemplateDefineEntity with identical behaviour, mapped with the Sybase and SQL Server
 * column types; changes to one usually need the same change in the other.
 */
public class WDTemplateDefineEntityForSybase implements TemplateDefinition {
	private static final long serialVersionUID = 5112436211567232501L;

	private Long id;
	private String templateID;
	private String templateName;
	private String processID;
	private String processName;
	private String description;
	private String classifyId;
	private String classifyName;
	private String createtime;
	private String lastChangeTime;
	private String completeTime;
	private byte[] defXPDL;
	private Integer state;
	private Integer version;
	private String defXPDLString;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTemplateID() {
		return templateID;
	}

	public void setTemplateID(String templateID) {
		this.templateID = templateID;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String getProcessID() {
		return processID;
	}

	public void setProcessID(String processID) {
		this.processID = processID;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getClassifyId() {
		return classifyId;
	}

	public void setClassifyId(String classifyId) {
		this.classifyId = classifyId;
	}

	public String getClassifyName() {
		return classifyName;
	}

	public void setClassifyName(String classifyName) {
		this.classifyName = classifyName;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getLastChangeTime() {
		return lastChangeTime;
	}

	public void setLastChangeTime(String lastChangeTime) {
		this.lastChangeTime = lastChangeTime;
	}

	public String getCompleteTime() {
		return completeTime;
	}

	public void setCompleteTime(String completeTime) {
		this.completeTime = completeTime;
	}

	public byte[] getDefXPDL() {
		return defXPDL;
	}

	public void setDefXPDL(byte[] defXPDL) {
		this.defXPDL = defXPDL;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	/**
	 * Falls back to the stored bytes, decoded with the platform charset, when no text was set.
	 */
	public String getDefXPDLString() {
		if (defXPDLString == null && defXPDL != null) {
			return new String(defXPDL);
		}
		return defXPDLString;
	}

	public void setDefXPDLString(String defXPDLString) {
		this.defXPDLString = defXPDLString;
	}
}
