/*
 * Activity model that is also a subflow activity definition.
 */
package com.pelletia.workflow.core.model;

import com.pelletia.workflow.api.difinition.WfSubflowActivityDefinition;

public interface SubflowActivity extends ActivityModel, WfSubflowActivityDefinition {
}
