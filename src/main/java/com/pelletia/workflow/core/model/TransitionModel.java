/*
 * Transition definition that can be re-parented to a process and copied.
 */
package com.pelletia.workflow.core.model;

import com.pelletia.workflow.api.WfTransitionDefinition;

public interface TransitionModel extends WfTransitionDefinition {
	public void setOwnerProcessId(String ownerProcessId);

	public TransitionModel cloneTransitionModel();
}
