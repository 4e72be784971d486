package com.pelletia.workflow.api.difinition;

import com.pelletia.workflow.api.WorkflowDefinition;
import com.pelletia.workflow.api.client.webservice.cxf.adapter.WfSimulationInformationAdapter;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 *
 * This class represents the simulation information for a process definition.
 *
 */

@XmlJavaTypeAdapter(WfSimulationInformationAdapter.class)
public interface WfSimulationInformation extends WorkflowDefinition
{


    /**
     * gets the cost
     *
     * @return The cost
     *
     */

    public String getCost();


    /**
     * gets the waiting time
     *
     * @return The waiting time
     *
     */

    public String getWaitingTime();


    /**
     * gets the working time
     *
     * @return The working time
     *
     */

    public String getWorkingTime();


    /**
     * gets the duration
     *
     * @return The duration
     *
     */

    public String getDuration();


    /**
     * gets the instantiation type
     *
     * @return The instantiation type
     *
     */

    public String getInstantiationType();
}
