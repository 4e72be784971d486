/*
 * Activity model that also carries the WfNoActivityDefinition contract.
 */
package com.pelletia.workflow.core.model;

import com.pelletia.workflow.api.difinition.WfNoActivityDefinition;

public interface NoActivity extends ActivityModel, WfNoActivityDefinition {
}
