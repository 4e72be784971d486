/*
 * Declares a serializable bean contract for a template definition as get/set pairs. It covers ids
 * and names for the template, its process and its classification, three time stamps kept as
 * Strings, the definition as bytes, and Integer state and version values.
 */
package com.pelletia.workflow.api;

import java.io.Serializable;

public interface WdTemplateDefine extends Serializable
{
    public Long getId();

    public void setId(Long id);

    public String getTemplateID();

    public void setTemplateID(String templateID);

    public String getTemplateName();

    public void setTemplateName(String templateName);

    public String getProcessID();

    public void setProcessID(String processID);

    public String getProcessName();

    public void setProcessName(String processName);

    public String getDescription();

    public void setDescription(String description);

    public String getClassifyId();

    public void setClassifyId(String classifyId);

    public String getClassifyName();

    public void setClassifyName(String classifyName);

    public String getCreatetime();

    public void setCreatetime(String createtime);

    public String getLastChangeTime();

    public void setLastChangeTime(String lastChangeTime);

    public String getCompleteTime();

    public void setCompleteTime(String completeTime);

    /**
     * This contract has a getter for the string form but no setter; TemplateDefinition adds
     * setDefXPDLString for callers that need to write it.
     */
    public String getDefXPDLString();

    /**
     * The definition content is a raw byte array, and this contract does not say whether it is
     * copied on get or set.
     */
    public byte[] getDefXPDL();

    public void setDefXPDL(byte[] defXPDL);

    /**
     * State and version use Integer rather than int, so they may be null when unset.
     */
    public Integer getState();

    public void setState(Integer state);

    public Integer getVersion();

    public void setVersion(Integer version);
}
