/*
 * Marker type for an activity definition that adds no members of its own.
 */
package com.pelletia.workflow.api.difinition;

import com.pelletia.workflow.api.WfActivityDefinition;

public interface WfNoActivityDefinition extends WfActivityDefinition
{
}
