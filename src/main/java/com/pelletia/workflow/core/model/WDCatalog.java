/*
 * Core-side catalog type that adds no members to WdCatalog.
 */
package com.pelletia.workflow.core.model;

import com.pelletia.workflow.api.WdCatalog;

public interface WDCatalog extends WdCatalog {
}
