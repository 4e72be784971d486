/*
 * Carries one application parameter as a plain bean that the SOAP binding can serialize, copied
 * field by field from the toolagent package's AppParameter.
 */
package com.pelletia.workflow.toolagent.webservice.encodedTypes;

/**
 * AppParameter.java<br>an application parameter as the tool-agent web service sends it.
 *
 */
public class AppParameter
{
    private String formalId;

    private String actualName;

    private String mode;

    private Object value;

    /**
     * The no-argument constructor and the setters let the binding rebuild the object when
     * unmarshalling.
     */
    public AppParameter()
    {
    }

    public AppParameter(com.pelletia.workflow.toolagent.AppParameter ap)
    {
        this.formalId = ap.getFormalId();
        this.actualName = ap.getActualName();
        this.mode = ap.getMode();
        // The value reference is shared, not copied, so changes to a mutable value show on both
        // sides.
        this.value = ap.getValue();
    }

    public String getFormalId()
    {
        return formalId;
    }

    public void setFormalId(String formalId)
    {
        this.formalId = formalId;
    }

    public String getActualName()
    {
        return actualName;
    }

    public void setActualName(String actualName)
    {
        this.actualName = actualName;
    }

    public String getMode()
    {
        return mode;
    }

    public void setMode(String mode)
    {
        this.mode = mode;
    }

    public Object getValue()
    {
        return value;
    }

    public void setValue(Object value)
    {
        this.value = value;
    }
}
