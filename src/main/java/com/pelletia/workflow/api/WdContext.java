/*
 * Declares a serializable bean contract for a context record as paired getters and setters over a
 * Long id and string properties.
 */
package com.pelletia.workflow.api;

import java.io.Serializable;

/**
 * Every property except the Long id is a String, and none of these is constrained here, so any of
 * them may be null.
 */
public interface WdContext extends Serializable
{

    public Long getId();

    public void setId(Long id);

    public String getContextId();

    public void setContextId(String contextId);

    public String getName();

    public void setName(String name);

    public String getDescription();

    public void setDescription(String description);

    public String getType();

    public void setType(String type);

    public String getXPDLIdBelong();

    public void setXPDLIdBelong(String xPDLIdBelong);

    public String getBusinessDomain();

    public void setBusinessDomain(String businessDomain);
}
