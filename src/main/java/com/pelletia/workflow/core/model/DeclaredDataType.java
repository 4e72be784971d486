/*
 * Named, described data type declaration wrapping an underlying DataType.
 */
package com.pelletia.workflow.core.model;

public interface DeclaredDataType extends DataType {

	public String getId();

	public String getName();

	public String getDescription();

	public DataType getDataType();

}
