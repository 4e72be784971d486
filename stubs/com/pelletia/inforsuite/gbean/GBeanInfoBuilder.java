/*
 * Stand-in for the GBean types of the maker's application server, a host that can't
 * be had here. Only what workflow/gbean/** and the host example use is here.
 * Collects a GBean's attributes and constructor into a GBeanInfo.
 */
package com.pelletia.inforsuite.gbean;

import java.util.LinkedHashMap;
import java.util.Map;

public class GBeanInfoBuilder {

	private final String name;

	private final Class gbeanClass;

	private final Map attributes = new LinkedHashMap();

	private String[] constructor = new String[0];

	private GBeanInfoBuilder(String name, Class gbeanClass) {
		this.name = name;
		this.gbeanClass = gbeanClass;
	}

	public static GBeanInfoBuilder createStatic(String name, Class gbeanClass) {
		return new GBeanInfoBuilder(name, gbeanClass);
	}

	/** The GBean is named after its class. */
	public static GBeanInfoBuilder createStatic(Class gbeanClass) {
		return new GBeanInfoBuilder(gbeanClass.getName(), gbeanClass);
	}

	public void addAttribute(String name, Class type, boolean persistent) {
		attributes.put(name, type);
	}

	public void addAttribute(String name, Class type, boolean persistent, boolean manageable) {
		attributes.put(name, type);
	}

	public void setConstructor(String[] names) {
		constructor = names;
	}

	public GBeanInfo getBeanInfo() {
		return new GBeanInfo(name, gbeanClass, attributes, constructor);
	}
}
