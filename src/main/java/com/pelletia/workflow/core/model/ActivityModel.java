/*
 * Activity definition extended with what the engine sets or copies: assignment data, owning
 * process id, cloning and the outgoing transition.
 */
package com.pelletia.workflow.core.model;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfTransitionDefinition;

public interface ActivityModel extends WfActivityDefinition {
	public AssignmentDefBean getAssignmentDefBean();

	public void setOwnerProcessId(String ownerProcessId);

	public ActivityModel cloneActivityModel();
	
	public void setOutTransition(WfTransitionDefinition transitionModel);
}
