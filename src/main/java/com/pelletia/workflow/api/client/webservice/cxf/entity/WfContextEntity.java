package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.xpdlext.Context;

import javax.xml.bind.annotation.XmlType;

/**
 * Wire form of a context entry: a name and its value (see WfContextAdapter and ContextAdapter).
 */
@XmlType(name = "WfContext")
public class WfContextEntity implements Context {
	private String name;
	/**
	 * The value is a String here, unlike the Object value of Context in this package.
	 */
	private String value;

	public WfContextEntity() {
	}

	/**
	 * Both arguments are stored unchecked, so either may be null.
	 */
	public WfContextEntity(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
