/*
 * Builds tool agents by reflection. The class name comes from the application's "ToolAgentClass"
 * extended attribute. The class is loaded and instantiated through its public no-argument
 * constructor, and reflection failures are wrapped in ToolAgentGeneralException.
 */
package com.pelletia.workflow.toolagent;

import com.pelletia.workflow.api.exception.ToolAgentGeneralException;
import com.pelletia.workflow.logging.Logger;

/**
 * ToolAgentFactory.java<br>
 *
 *
 */

public class ToolAgentFactory
{

    private static Logger logger = Logger.getLogger("com.pelletia.workflow.toolagent.ToolAgentFactory");

    public static final String TOOL_AGENT_NAME = "ToolAgentClass";

    static ToolAgent createToolAgentByName(String toolAgentName) throws ToolAgentGeneralException
    {

        Class cls;
        ToolAgent toolAgent = null;
        try
        {
            // The class must be visible to this class's loader. The cast below throws
            // ClassCastException if the class does not implement ToolAgent.
            cls = Class.forName(toolAgentName);
            toolAgent = (ToolAgent) cls.newInstance();
            return toolAgent;
        }
        catch (ClassNotFoundException ex)
        {
            throw new ToolAgentGeneralException(ex);
        }
        catch (InstantiationException ex)
        {
            throw new ToolAgentGeneralException(ex);
        }
        catch (IllegalAccessException ex)
        {
            throw new ToolAgentGeneralException(ex);
        }
    }

    /**
     * @param toolMetaData  toolMetaData
     * @return    ToolAgent
     */
    public static ToolAgent createToolAgent(ToolMetaData toolMetaData) throws
        ToolAgentGeneralException
    {

        String toolAgentClassName = toolMetaData.getAppExtendedAttribute("ToolAgentClass"); //TOOL_AGENT_NAME
        ToolAgent toolAgent;

        // Each call creates a new agent instance, and nothing is cached.
        toolAgent = createToolAgentByName(toolAgentClassName);
        return toolAgent;
    }
}
