/*
 * Marker data type for unions that adds no members.
 */
package com.pelletia.workflow.core.model;

public interface UnionType extends DataType {
}
