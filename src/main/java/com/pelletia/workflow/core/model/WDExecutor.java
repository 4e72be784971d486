/*
 * Core-model alias of WdExecutor with no extra members.
 */
package com.pelletia.workflow.core.model;

import com.pelletia.workflow.api.WdExecutor;

public interface WDExecutor extends WdExecutor
{

}
