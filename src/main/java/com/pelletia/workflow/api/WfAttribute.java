/*
 * Serializable read-only attribute with a name, type, length, id and an untyped Object value.
 */
package com.pelletia.workflow.api;

import java.io.Serializable;

public interface WfAttribute extends Serializable {
	public String getName();
	public String getType();
	public int getLength();
	public Object getValue();
	public String getId();
}
