/*
 * Pairs one context name with its value, both fixed at construction; being Serializable with
 * serialVersionUID 1L, an entry can travel or be stored in serialized form along with the event
 * that holds it.
 */
package com.pelletia.workflow.xpdl.entity.ext;

import com.pelletia.workflow.api.xpdlext.Context;

import java.io.Serializable;

/**
 * One name/value context entry handed to an execution event.
 */
public class ContextEntity implements Context, Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String value;

	public ContextEntity(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
