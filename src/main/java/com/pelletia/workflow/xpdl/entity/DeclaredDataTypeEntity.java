/*
 * Holds a declared type's id, name, description and the data type it declares, all set once by the
 * constructor; getType answers from that declared data type.
 */
package com.pelletia.workflow.xpdl.entity;

import com.pelletia.workflow.core.model.DataType;
import com.pelletia.workflow.core.model.DeclaredDataType;

/**
 * Type declared in a package's TypeDeclarations; its type is that of the data type it declares.
 */
public class DeclaredDataTypeEntity implements DeclaredDataType {
	private String id;
	private String name;
	private String description;
	private DataType dataType;

	public DeclaredDataTypeEntity(String id, String name, String description, DataType dataType) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.dataType = dataType;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public DataType getDataType() {
		return dataType;
	}

	public String getType() {
		// A declaration built without a data type answers null here instead of throwing a
		// NullPointerException.
		return dataType == null ? null : dataType.getType();
	}
}
