/*
 * Models an activity's transition restriction as one Join followed by one Split, registered in
 * that order. TransitionRestrictions creates each one, and clone copies both before fillStructure
 * registers the copies.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLComplexElement;

/**
 * Join and split of an activity.
 */
public class TransitionRestriction extends XMLComplexElement {
	private static final long serialVersionUID = 955449330107513859L;

	private Join refJoin = new Join();
	/**
	 * The Split holds the TransitionRefs of the outgoing transitions.
	 */
	private Split refSplit = new Split();

	public TransitionRestriction(TransitionRestrictions myCollection) {
		super();
		fillStructure();
	}

	protected void fillStructure() {
		complexStructure.add(refJoin);
		complexStructure.add(refSplit);
	}

	public Object clone() {
		TransitionRestriction c = (TransitionRestriction) super.clone();
		if (refJoin != null)
			c.refJoin = (Join) refJoin.clone();
		if (refSplit != null)
			c.refSplit = (Split) refSplit.clone();
		c.fillStructure();
		return c;
	}
}
