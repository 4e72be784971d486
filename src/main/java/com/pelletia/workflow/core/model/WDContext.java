/*
 * Core-model alias of WdContext with no extra members.
 */
package com.pelletia.workflow.core.model;

import com.pelletia.workflow.api.WdContext;

public interface WDContext extends WdContext
{
}
