package com.pelletia.workflow.api.impl;

import com.pelletia.workflow.api.WfAttribute;

/**
 * One relevant-data value together with the id, name, type and length of its data field. Values
 * are set once, by the constructor.
 */
public class WfAttributeImpl implements WfAttribute {
	private static final long serialVersionUID = -3306125818384532671L;

	private String id;
	private String name;
	private String type;
	/**
	 * A primitive, so it is 0 when the constructor was given 0.
	 */
	private int length;
	/**
	 * Stored as passed. It is not checked against type or length.
	 */
	private Object value;

	public WfAttributeImpl(String id, String name, String type, int length, Object value) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.length = length;
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public int getLength() {
		return length;
	}

	public Object getValue() {
		return value;
	}
}
