/*
 * Marker data type for enumerations that adds no members.
 */
package com.pelletia.workflow.core.model;

public interface EnumerationType extends DataType {
}
