/*
 * Carries one named, typed property of a participant over the web service as the XML type
 * WfParticipantProperty.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.difinition.WfParticipantProperty;

import javax.xml.bind.annotation.XmlType;

/**
 * Wire form of a participant property (see WfParticipantPropertyAdapter).
 */
@XmlType(name = "WfParticipantProperty")
public class WfParticipantPropertyEntity implements WfParticipantProperty {
	private static final long serialVersionUID = 865502124612278573L;
	/**
	 * A primitive, so it reads 0 while unset; nothing here checks it against the length of value.
	 */
	private int length;
	private String name;
	private String type;
	/**
	 * Declared as Object, so any value can be set; type is a separate String and is not checked
	 * against it.
	 */
	private Object value;

	public WfParticipantPropertyEntity() {
	}

	public WfParticipantPropertyEntity(int length, String name, String type, Object value) {
		this.length = length;
		this.name = name;
		this.type = type;
		this.value = value;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
