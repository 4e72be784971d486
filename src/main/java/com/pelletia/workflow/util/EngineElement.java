package com.pelletia.workflow.util;

import java.util.Map;

/**
 * An engine element of the settings file: name, class, the engine it depends on and its properties.
 */
public class EngineElement {
	/**
	 * Plain holder: every field is null until set, and the properties map is kept as given, not
	 * copied.
	 */
	private String name;
	private String className;
	private String depend;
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

	public String getDepend() {
		return depend;
	}

	public void setDepend(String depend) {
		this.depend = depend;
	}

	public Map getProperties() {
		return properties;
	}

	public void setProperties(Map properties) {
		this.properties = properties;
	}
}
