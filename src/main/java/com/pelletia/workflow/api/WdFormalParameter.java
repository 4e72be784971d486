/*
 * Declares a serializable bean contract for a formal parameter record as get/set pairs over a Long
 * id and string properties.
 */
package com.pelletia.workflow.api;

import java.io.Serializable;

/**
 * Pattern, subType, appId and type are plain Strings here, so any value or combination of values
 * is accepted at this level.
 */
public interface WdFormalParameter extends Serializable
{
    public Long getId();

    public void setId(Long id);

    public String getParameterId();

    public void setParameterId(String parameterId);

    public String getPattern();

    public void setPattern(String pattern);

    public String getSubType();

    public void setSubType(String subType);

    public String getAppId();

    public void setAppId(String appId);

    public String getDescription();

    public void setDescription(String description);

    public String getType();

    public void setType(String type);
}
