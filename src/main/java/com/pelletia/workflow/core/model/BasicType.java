/*
 * Data type whose getType names a basic kind.
 */
package com.pelletia.workflow.core.model;

public interface BasicType extends DataType {
	String getType();
}
