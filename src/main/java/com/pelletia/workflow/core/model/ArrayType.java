/*
 * Data type describing an array by its lower and upper bounds.
 */
package com.pelletia.workflow.core.model;

public interface ArrayType extends DataType {
	int getlowerIndex();

	int getUpperIndex();
}
