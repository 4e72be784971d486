/*
 * Core-model alias of WdFormalParameter with no extra members.
 */
package com.pelletia.workflow.core.model;

import com.pelletia.workflow.api.WdFormalParameter;

public interface WDFormalParameter extends WdFormalParameter
{
}
