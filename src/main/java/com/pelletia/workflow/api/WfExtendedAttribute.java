/*
 * Read-only name/value pair attached to a workflow definition, also exposing an ExtObject, and
 * bound for JAXB through WfExtendedAttributeAdapter.
 */
package com.pelletia.workflow.api;

import com.pelletia.workflow.api.client.webservice.cxf.adapter.WfExtendedAttributeAdapter;
import com.pelletia.workflow.api.xpdlext.ExtObject;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlJavaTypeAdapter(WfExtendedAttributeAdapter.class)
public interface WfExtendedAttribute extends WorkflowDefinition {
	public String getName();
    public String getValue();
    public ExtObject getExtObject();
}
