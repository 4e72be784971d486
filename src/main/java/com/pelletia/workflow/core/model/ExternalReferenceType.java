/*
 * Data type defined elsewhere, located by reference, location and namespace.
 */
package com.pelletia.workflow.core.model;

public interface ExternalReferenceType extends DataType {
	String getXref();

	String getLocation();

	String getNameSpace();
}
