/*
 * Extends WdTemplateDefine with a setter for defXPDLString, which the base contract only reads.
 */
package com.pelletia.workflow.core.model;

import com.pelletia.workflow.api.WdTemplateDefine;

public interface TemplateDefinition extends WdTemplateDefine
{

    public void setDefXPDLString(String defXPDLString);

}
