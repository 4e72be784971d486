/*
 * Marker data type for schemas that adds no members.
 */
package com.pelletia.workflow.core.model;

public interface SchemaType extends DataType {
}
