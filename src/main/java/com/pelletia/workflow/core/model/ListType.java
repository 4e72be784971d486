/*
 * Marker data type for lists that adds no members.
 */
package com.pelletia.workflow.core.model;

public interface ListType extends DataType {
}
