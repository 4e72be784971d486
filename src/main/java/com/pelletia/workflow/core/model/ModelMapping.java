/*
 * Core-model alias of WdModelMapping that adds no members of its own.
 */
package com.pelletia.workflow.core.model;

import com.pelletia.workflow.api.WdModelMapping;

public interface ModelMapping extends WdModelMapping
{
}
