package com.pelletia.workflow.util;

import java.util.Map;

/**
 * A storage element of the settings file: name, class and its properties.
 */
public class StorageElement {
	/**
	 * Plain holder: every field is null until set, and the properties map is kept as given.
	 */
	private String name;
	private String className;
	private Map properties;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public Map getProperties() {
		return properties;
	}

	public void setProperties(Map properties) {
		this.properties = properties;
	}
}
