package com.pelletia.workflow.api.difinition;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfProcessDefinition;

import java.util.List;

/**
 *
 * This class represents a subflow activity.
 *
 */

public interface WfSubflowActivityDefinition extends WfActivityDefinition
{
    /**
     * Subprocess is synchronous
     */

    public static final String SYNCHR = "Synchronous";


    /**
     * Subprocess is asynchronous
     */

    public static final String ASYHCHR = "Asynchronous";
    
    /**
     * The name of optional summary parameter for specifying the number of sub-processes to create for a dynamic multi-instance sub-process.
     */

    public static final String CREATESUBPROCESSNUM = "CreateSubProcessNum";
    
    /**
     * lists all actual parameters
     *
     * @return List containing the Strings representing all actual parameters
     *
     */

    public List getActualParameters();


    /**
     * gets the execution mode
     *
     * @return A String representing the execution mode. Returns one of the following modes:
     * <ul>
     * <li>SYNCHR</li>
     * <li>ASYHCHR</li>
     * </ul>
     *
     */

    public String getExecutionMode();


    /**
     * returns the sub process
     *
     * @return The sub process
     *
     */

    public WfProcessDefinition getSubProcess();
}
