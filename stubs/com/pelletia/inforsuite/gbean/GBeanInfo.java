/*
 * Stand-in for the GBean types of the maker's application server, a host that can't
 * be had here. Only what workflow/gbean/** and the host example use is here.
 * What a GBean tells its host: its name, class, attributes (name to type) and the attributes the
 * host passes to its constructor.
 */
package com.pelletia.inforsuite.gbean;

import java.util.Collections;
import java.util.Map;

public class GBeanInfo {

	private final String name;

	private final Class gbeanClass;

	private final Map attributes;

	private final String[] constructor;

	GBeanInfo(String name, Class gbeanClass, Map attributes, String[] constructor) {
		this.name = name;
		this.gbeanClass = gbeanClass;
		this.attributes = Collections.unmodifiableMap(attributes);
		this.constructor = constructor;
	}

	public String getName() {
		return name;
	}

	public Class getGBeanClass() {
		return gbeanClass;
	}

	/** Attribute name to attribute type, in the order they were added. */
	public Map getAttributes() {
		return attributes;
	}

	public String[] getConstructor() {
		return constructor;
	}
}
