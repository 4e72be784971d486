/*
 * Read-only view of a formal parameter: type, id, description, position index and mode. IN, OUT
 * and INOUT give the mode strings, and WfFormalParameterAdapter handles JAXB binding.
 */
package com.pelletia.workflow.api;

import com.pelletia.workflow.api.client.webservice.cxf.adapter.WfFormalParameterAdapter;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlJavaTypeAdapter(WfFormalParameterAdapter.class)
public interface WfFormalParameter extends WorkflowDefinition {
	public static final String IN = "In";
	public static final String OUT = "Out";
	public static final String INOUT = "In and out";
	public String getDataType();
	public String getDescription();
	public String getId();
    public int getIndex();
    public String getMode();
}
