package com.pelletia.workflow.toolagent;

import java.util.HashMap;
import java.util.Map;

/**
 * ToolMetaDataEntity.java<br> ToolMetaData with contexts and owner information
 * 
 *  
 */

public class ToolMetaDataEntity extends ToolMetaData
{

    /**
     * Starts as an empty map, so getContexts() never returns null unless setContexts(null) is
     * called.
     */
    private Map contexts = new HashMap();

    private String instanceId;

    /**
     * Meant to hold one of the OWN_* values, which name the kind of instance that instanceId
     * refers to.
     */
    private String ownString;

    /**
     * These constants are not final and can be reassigned.
     */
    public static String OWN_PROCESSINSTANCE = "ProcessInstance";

    public static String OWN_ActivityINSTANCE = "ActivityInstance";

    public static String OWN_WORKITEMINSTANCE = "WorkitemInstance";

    /**
     * get contexts 
     * @return
     */
    public Map getContexts()
    {
        return contexts;
    }

    /**
     * set contexts
     * @param contexts
     */
    public void setContexts(Map contexts)
    {
        this.contexts = contexts;
    }

    /**
     * get instanceId
     * @return
     */
    public String getInstanceId()
    {
        return instanceId;
    }

    /**
     * set instanceId
     * @param instanceId
     */
    public void setInstanceId(String instanceId)
    {
        this.instanceId = instanceId;
    }

    /**
     * get ownString
     * @return
     */
    public String getOwnString()
    {
        return ownString;
    }

    /**
     * set ownString
     * @param ownString
     */
    public void setOwnString(String ownString)
    {
        this.ownString = ownString;
    }
}
