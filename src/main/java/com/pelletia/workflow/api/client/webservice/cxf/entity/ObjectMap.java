/*
 * Wraps a single map so the web service can pass it as one XML type; the setter keeps the caller's
 * map itself, not a copy.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

import java.util.Map;

import javax.xml.bind.annotation.XmlType;

/**
 * Wire holder of a map (see ObjectMapAdapter).
 */
@XmlType(name = "ObjectMap")
public class ObjectMap {
	private Map<Object, Object> map;

	public ObjectMap() {
	}

	public Map<Object, Object> getMap() {
		return map;
	}

	public void setMap(Map<Object, Object> map) {
		this.map = map;
	}
}
