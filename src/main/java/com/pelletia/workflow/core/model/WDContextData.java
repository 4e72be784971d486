/*
 * Core-side context data type that adds no members to WdContextData.
 */
package com.pelletia.workflow.core.model;

import com.pelletia.workflow.api.WdContextData;

public interface WDContextData extends WdContextData {
}
