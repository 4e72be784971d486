package com.pelletia.workflow.api.difinition;

import com.pelletia.workflow.api.WorkflowDefinition;
import com.pelletia.workflow.api.client.webservice.cxf.adapter.WfParticipantPropertyAdapter;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * A Meta model getValue of a Particpant.
 * 
 */
@XmlJavaTypeAdapter(WfParticipantPropertyAdapter.class)
public interface WfParticipantProperty extends WorkflowDefinition {

    /**
     * <p>
     * Get the property name.
     * 
     * @return the property name.
     * 
     */
    String getName();

    /**
     * <p>
     * Get length of the value.
     * 
     * @return length of the value.
     * 
     */
    int getLength();

    /**
     * <p>
     * Get getType of the value.
     * 
     * @return getType of the value.
     * 
     */
    String getType();

    /**
     * <p>
     * Get getValue of the property.
     * 
     * @return the property getValue.
     * 
     */
    Object getValue();

}
