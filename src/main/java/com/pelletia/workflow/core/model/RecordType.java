/*
 * Marker data type for records that adds no members.
 */
package com.pelletia.workflow.core.model;

public interface RecordType extends DataType {
}
