/*
 * Model definition whose XPDL text can be set.
 */
package com.pelletia.workflow.core.model;

import com.pelletia.workflow.api.WdModelDefinition;

public interface ModelDefinition extends WdModelDefinition
{
    public void setDefXPDLString(String defXPDLString);
}
