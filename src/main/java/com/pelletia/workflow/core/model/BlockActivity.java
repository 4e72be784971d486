/*
 * Activity model that is also a block activity definition.
 */
package com.pelletia.workflow.core.model;

import com.pelletia.workflow.api.difinition.WfBlockActivityDefinition;

public interface BlockActivity extends ActivityModel,
		WfBlockActivityDefinition {
}
