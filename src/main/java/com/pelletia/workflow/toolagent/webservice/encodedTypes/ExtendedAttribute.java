/*
 * Holds one name/value pair of an application's extended attributes in a form the SOAP binding can
 * carry; ToolMetaData fills these from WfExtendedAttribute entries.
 */
package com.pelletia.workflow.toolagent.webservice.encodedTypes;

/**
 * ExtendedAttribute.java<br>an extended attribute of the application (name and value).
 *
 */
public class ExtendedAttribute
{
    private String name;

    private String value;

    /**
     * Lets the binding rebuild instances.
     */
    public ExtendedAttribute()
    {
    }

    public ExtendedAttribute(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
