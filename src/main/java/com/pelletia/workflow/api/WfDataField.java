/*
 * Read-only view of a workflow data field: its type name, id, name, description, initial value,
 * length, array flag and extended attributes. The constants give the type name strings for the
 * basic types, plus a non-class marker for custom objects, and are bound for JAXB by
 * WfDataFieldAdapter.
 */
package com.pelletia.workflow.api;

import com.pelletia.workflow.api.client.webservice.cxf.adapter.WfDataFieldAdapter;

import java.util.List;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlJavaTypeAdapter(WfDataFieldAdapter.class)
public interface WfDataField extends WorkflowDefinition {

	// string representation for basic types
	public final static String BASIC_STRING    = "java.lang.String";
	/**
	 * Each basic type is written as its fully qualified Java class name, so java.sql and java.util
	 * dates are told apart.
	 */
	public final static String BASIC_FLOAT     = "java.lang.Float";
	public final static String BASIC_INTEGER   = "java.lang.Integer";
	public final static String BASIC_TIMESTAMP = "java.sql.Timestamp";
	public final static String BASIC_DATE      = "java.sql.Date";
	public final static String BASIC_UTIL_DATE     = "java.util.Date";	
	public final static String BASIC_BOOLEAN   = "java.lang.Boolean";
	
	/**
	 * Not a class name, unlike the constants above.
	 */
	public final static String CUSTOMOBJECT = "CustomObject";	
	
	/**
	 * Plain field-name strings "suspendTime" and "exceptionCodes", separate from the type
	 * constants.
	 */
	public static final String SUSPENDTIME = "suspendTime";
	public static final String EXCEPTIONCODES = "exceptionCodes";
	
	public String getDataType();
	public String getDescription();
	public String getId();
    public String getName();
    /**
     * A raw List, so the interface does not fix its element type.
     */
    public List getExtendedAttributes();
    public boolean isArray();
    public String getInitialValue();
    public int getLength();
}
