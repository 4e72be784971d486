package com.pelletia.workflow.toolagent;

import java.util.HashMap;
import java.util.Map;

/**
 * OperationMetaData.java<br>
 *
 */


public class OperationMetaData extends MetaData
{
    private AppParameter[] appParameter;
    private Map   appExtendedAttribute = new HashMap();
    private Map   toolExtendedAttribute = new HashMap();

    /**
     * Key looked up in appExtendedAttribute by getURL(); it is case sensitive, so "url" entries
     * are not found.
     */
    public static final String URL = "URL";
    public String getURL(){
        // Returns null when no URL entry is present, and throws ClassCastException if the stored
        // value is not a String.
        return (String)this.appExtendedAttribute.get(URL);
    }
    /**
     * get the appExtendedAttribute Map from xpdl
     * @return java.util.Map
     */
    public Map getAppExtendedAttribute() {
        // Returns the live map, so changes by the caller show up in this object.
        return appExtendedAttribute;
    }
    /**
     * set the appExtendedAttribute Map from xpdl
     * @param appExtendedAttribute: java.util.Map
     */
    public void setAppExtendedAttribute(Map appExtendedAttribute) {
        // Stores the given map without copying it; passing null makes getURL() throw
        // NullPointerException.
        this.appExtendedAttribute = appExtendedAttribute;
    }

    /**
     * get App Parameter
     * @return AppParameter[]
     */
    public AppParameter[] getAppParameter() {
        return appParameter;
    }
    /**
     * set AppParameter
     * @param appParameter:AppParameter[]
     */
    public void setAppParameter(AppParameter[] appParameter) {
        this.appParameter = appParameter;
    }
    /**
     * get the toolExtendedAttribute map
     * @return java.util.Map
     */
    public Map getToolExtendedAttribute() {
        return toolExtendedAttribute;
    }
    /**
     *  set the toolExtendedAttribute map
     * @param toolExtendedAttribute :java.util.Map
     */
    public void setToolExtendedAttribute(Map toolExtendedAttribute) {
        this.toolExtendedAttribute = toolExtendedAttribute;
    }
}
