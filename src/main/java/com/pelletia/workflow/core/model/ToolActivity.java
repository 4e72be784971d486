/*
 * Activity model that is also a tool activity definition.
 */
package com.pelletia.workflow.core.model;

import com.pelletia.workflow.api.difinition.WfToolActivityDefinition;

public interface ToolActivity extends ActivityModel, WfToolActivityDefinition {
}
