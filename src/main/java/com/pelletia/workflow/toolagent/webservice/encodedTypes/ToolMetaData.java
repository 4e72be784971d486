/*
 * Packs a tool call into a bean of plain fields and arrays that the SOAP port sends: the
 * application's identity, the process instance, activity instance and work item it runs for, and
 * its parameters and extended attributes. The copying constructor turns the toolagent package's
 * ToolMetaData into this form, converting each parameter and each WfExtendedAttribute into the
 * local types. The no-argument constructor and the setters serve the binding, and
 * getAppExtendedAttribute(String) reads back one attribute by name.
 */
package com.pelletia.workflow.toolagent.webservice.encodedTypes;

import com.pelletia.workflow.api.WfExtendedAttribute;

import java.util.List;

/**
 * ToolMetaData.java<br>the tool metadata as the tool-agent web service receives it: the
 * application, the instances it runs for, its parameters and extended attributes.
 *
 */
public class ToolMetaData
{
    private String id;

    private String name;

    private String description;

    private String processInstanceId;

    private String activityInstanceId;

    private String workitemId;

    private AppParameter[] appParameter;

    private ExtendedAttribute[] appExtendedAttribute;

    public ToolMetaData()
    {
    }

    public ToolMetaData(com.pelletia.workflow.toolagent.ToolMetaData tmd)
    {
        this.id = tmd.getId();
        this.name = tmd.getName();
        this.description = tmd.getDescription();
        this.processInstanceId = tmd.getProcessInstanceId();
        this.activityInstanceId = tmd.getActivityInstanceId();
        this.workitemId = tmd.getWorkitemId();
        com.pelletia.workflow.toolagent.AppParameter[] aps = tmd.getAppParameter();
        // A null parameter array from the source becomes an empty array rather than null.
        appParameter = new AppParameter[aps == null ? 0 : aps.length];
        for (int i = 0; i < appParameter.length; i++)
        {
            appParameter[i] = new AppParameter(aps[i]);
        }
        List eas = tmd.getAppExtendedAttribute();
        // The source must return a non-null list here, with every element a WfExtendedAttribute,
        // since the size is read and each element is cast directly.
        appExtendedAttribute = new ExtendedAttribute[eas.size()];
        for (int i = 0; i < appExtendedAttribute.length; i++)
        {
            WfExtendedAttribute ea = (WfExtendedAttribute) eas.get(i);
            appExtendedAttribute[i] = new ExtendedAttribute(ea.getName(), ea.getValue());
        }
    }

    /**
     * The value of the application's extended attribute of that name (case ignored, the last one
     * wins as in the tool metadata), or null.
     */
    public String getAppExtendedAttribute(String name)
    {
        String value = null;
        // A null array, as with the no-argument constructor or after
        // setAppExtendedAttribute(null), gives null.
        for (int i = 0; appExtendedAttribute != null && i < appExtendedAttribute.length; i++)
        {
            // Every entry is scanned with no early exit, so for Timeout=5 then TIMEOUT=9, asking
            // for "timeout" returns "9"; entry names must be non-null, and a null argument matches
            // nothing.
            if (appExtendedAttribute[i].getName().equalsIgnoreCase(name))
            {
                value = appExtendedAttribute[i].getValue();
            }
        }
        return value;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getProcessInstanceId()
    {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId)
    {
        this.processInstanceId = processInstanceId;
    }

    public String getActivityInstanceId()
    {
        return activityInstanceId;
    }

    public void setActivityInstanceId(String activityInstanceId)
    {
        this.activityInstanceId = activityInstanceId;
    }

    public String getWorkitemId()
    {
        return workitemId;
    }

    public void setWorkitemId(String workitemId)
    {
        this.workitemId = workitemId;
    }

    public AppParameter[] getAppParameter()
    {
        return appParameter;
    }

    public void setAppParameter(AppParameter[] appParameter)
    {
        this.appParameter = appParameter;
    }

    /**
     * Shares the lookup's name but takes no argument and returns the whole array, which may be
     * null.
     */
    public ExtendedAttribute[] getAppExtendedAttribute()
    {
        return appExtendedAttribute;
    }

    public void setAppExtendedAttribute(ExtendedAttribute[] appExtendedAttribute)
    {
        this.appExtendedAttribute = appExtendedAttribute;
    }
}
