/*
 * Activity model that is also a route activity definition.
 */
package com.pelletia.workflow.core.model;

import com.pelletia.workflow.api.difinition.WfRouteActivityDefinition;

public interface RouteActivity extends ActivityModel, WfRouteActivityDefinition {
}
