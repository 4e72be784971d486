package com.pelletia.workflow.api.client.webservice.cxf.entity;

import javax.xml.bind.annotation.XmlType;

/**
 * One key/value pair of a context map, as the web service takes it.
 */
@XmlType(name = "Context")
public class Context {
	private Object key;
	private Object value;

	/**
	 * JAXB creates the object with this no-argument constructor and then sets key and value, so
	 * both stay null until set.
	 */
	public Context() {
	}

	public Object getKey() {
		return key;
	}

	public void setKey(Object key) {
		this.key = key;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
