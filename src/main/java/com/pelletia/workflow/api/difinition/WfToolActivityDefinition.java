package com.pelletia.workflow.api.difinition;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfToolDefinition;

import java.util.Set;

/**
 * Activity that runs tools; getTools(String) takes APPLICATION or OPERATION as its type filter,
 * and getTool looks one up by its ID.
 */
public interface WfToolActivityDefinition extends WfActivityDefinition
{
    /**
     * The related element represents an application
     */

    public static final String APPLICATION = "Application";


    /**
     * The related element represents an operation
     */

    public static final String OPERATION = "Operation";


    /**
     * Gets all the tools
     *
     * @return a Set containing all the tools
     *
     */

    public Set getTools();


    /**
     * Gets all tools for the given type of element
     *
     * @param type Type of element to get the tools for
     * @return a Set containing all the tools found for the given type
     *
     */

    public Set getTools(String type);


    /**
     * Gets the tool with the given getId
     *
     * @param toolId the getId of the tool to get
     * @return the tool
     *
     */

    public WfToolDefinition getTool(String toolId);
}
