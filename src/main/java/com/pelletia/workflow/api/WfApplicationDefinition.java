/*
 * Read-only application definition extending WorkflowDefinition; JAXB maps it through
 * WfApplicationDefinitionAdapter.
 */
package com.pelletia.workflow.api;

import com.pelletia.workflow.api.client.webservice.cxf.adapter.WfApplicationDefinitionAdapter;

import java.util.List;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlJavaTypeAdapter(WfApplicationDefinitionAdapter.class)
public interface WfApplicationDefinition extends WorkflowDefinition {
	public String getDescription();
	/**
	 * Both lists are raw, so their element types are set by the implementation.
	 */
	public List getFormalParameters();
	public List getExtendedAttributes();
	public String getId();
	public String getName();
	public boolean isOperation();
	public String getURL();
}
