/*
 * Root of the workflow data type hierarchy: getType returns a kind string, and the constants list
 * the basic kinds.
 */
package com.pelletia.workflow.core.model;

public interface DataType {

	/**
	 * Compare against these constants rather than literals, since matching is by exact string and
	 * BASICTYPE_FLOAT is mixed-case "Float", unlike the others.
	 */
	public static final String BASICTYPE_STRING = "STRING";
	public static final String BASICTYPE_FLOAT = "Float";
	public static final String BASICTYPE_INTEGER = "INTEGER";
	public static final String BASICTYPE_REFERENCE = "REFERENCE";
	public static final String BASICTYPE_DATETIEM = "DATETIME";
	public static final String BASICTYPE_DATE = "DATE";
	public static final String BASICTYPE_UTIL_DATE = "UTILDATE";
	public static final String BASICTYPE_BOOLEAN = "BOOLEAN";
	public static final String BASICTYPE_PERFORMER = "PERFORMER";
	public static final String BASICTYPE_CUSTOMOBJECT = "CUSTOMOBJECT";

	String getType();
}
