/*
 * Carries an organization unit over the web service as the XML type OrgnizationUnit, holding only
 * Strings so the unit travels without any object references.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

import javax.xml.bind.annotation.XmlType;

/**
 * Wire form of an OrgnizationUnit; the parent goes as its id (see OrgnizationUnitAdapter).
 */
@XmlType(name = "OrgnizationUnit")
public class OrgnizationUnitEntity {
	private static final long serialVersionUID = 1565187088357178343L;
	private String id;
	private String name;
	/**
	 * Null is stored as given; nothing here checks that the id names an existing unit.
	 */
	private String parentId;
	private String description;

	public OrgnizationUnitEntity() {
	}

	/**
	 * Arguments go in field order: id, name, parentId, description. All four are Strings, so
	 * swapping two of them still compiles.
	 */
	public OrgnizationUnitEntity(String id, String name, String parentId, String description) {
		this.id = id;
		this.name = name;
		this.parentId = parentId;
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
