/*
 * Collection of ActivitySet members owned by a process. Activity.getOwnerProcess casts this owner
 * to WorkflowProcess.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLCollection;
import com.pelletia.workflow.xpdl.XMLElement;

/**
 * The activity sets (blocks) of a process.
 */
public class ActivitySets extends XMLCollection {
	private static final long serialVersionUID = 528710925290650659L;

	public ActivitySets(WorkflowProcess myOwner) {
		super(myOwner);
	}

	public XMLElement generateNewElement() {
		return new ActivitySet(this);
	}

}
