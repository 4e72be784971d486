/*
 * Tool definition exposing an id, a description, a type, actual parameters and extended
 * attributes; getExtendAttribute returns a List for one named extended attribute.
 */
package com.pelletia.workflow.api;

import com.pelletia.workflow.api.client.webservice.cxf.adapter.WfToolDefinitionAdapter;

import java.util.List;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlJavaTypeAdapter(WfToolDefinitionAdapter.class)
public interface WfToolDefinition extends WorkflowDefinition {
	public String getId();

	public String getDescription();

	public String getType();

	public List getActualParameters();

	public List getExtendedAttributes();

	public List getExtendAttribute(String extendAttribute);
}
