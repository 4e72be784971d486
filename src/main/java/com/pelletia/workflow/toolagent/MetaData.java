package com.pelletia.workflow.toolagent;

/**
 * MetaData.java<br>元数据基类: the id, name and description of the application that a tool runs
 *
 */

public class MetaData
{
    /**
     * Plain holder: all three fields start null, and nothing here checks what is set.
     */
    private String id;

    private String name;

    private String description;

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
}
