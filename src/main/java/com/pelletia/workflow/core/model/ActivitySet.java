/*
 * Activity set definition that can be re-parented to a process and copied.
 */
package com.pelletia.workflow.core.model;

import com.pelletia.workflow.api.difinition.WfActivitySet;

public interface ActivitySet extends WfActivitySet {
	public void setOwnerProcessId(String ownerProcessId);

	public ActivitySet cloneActivitySet();
}
