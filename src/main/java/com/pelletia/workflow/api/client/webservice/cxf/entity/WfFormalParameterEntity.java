/*
 * Carries one formal parameter over the web service as the XML type WfFormalParameter: its id,
 * data type, mode, position and description.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.WfFormalParameter;

import javax.xml.bind.annotation.XmlType;

/**
 * Wire form of a formal parameter (see WfFormalParameterAdapter).
 */
@XmlType(name = "WfFormalParameter")
public class WfFormalParameterEntity implements WfFormalParameter {
	private static final long serialVersionUID = 4893928598464222740L;
	private String description;
	private String dataType;
	private String id;
	/**
	 * A primitive, so an instance left unset reads 0, the same as an explicit index of 0.
	 */
	private int index;
	private String mode;

	public WfFormalParameterEntity() {
	}

	/**
	 * Takes description first and id third, not id first as the other entities do. All arguments
	 * but index are Strings, so a swap among them still compiles.
	 */
	public WfFormalParameterEntity(String description, String dataType, String id, int index, String mode) {
		this.description = description;
		this.dataType = dataType;
		this.id = id;
		this.index = index;
		this.mode = mode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}
}
