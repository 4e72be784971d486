/*
 * Models a block within a process: an Id plus its own Activities and Transitions. Both lists are
 * created with this set as owner, so the activities inside can reach the process. Clone copies
 * both lists and rebuilds the structure.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLCollectionElement;

/**
 * A block of activities and the transitions between them.
 */
public class ActivitySet extends XMLCollectionElement {
	private static final long serialVersionUID = 726130293527149132L;

	private Activities refActivities = new Activities(this);
	private Transitions refTransitions = new Transitions(this);

	public ActivitySet(ActivitySets myCollection) {
		super(myCollection);
		fillStructure();
	}

	protected void fillStructure() {
		super.fillStructure();
		complexStructure.add(refActivities);
		complexStructure.add(refTransitions);
	}

	public Object clone() {
		ActivitySet c = (ActivitySet) super.clone();
		if (refActivities != null)
			c.refActivities = (Activities) refActivities.clone();
		if (refTransitions != null)
			c.refTransitions = (Transitions) refTransitions.clone();
		// Must come after the copies, so the structure lists them and not the original's lists.
		c.fillStructure();
		return c;
	}
}
