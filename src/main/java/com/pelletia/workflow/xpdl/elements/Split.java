/*
 * Models a split as a Type attribute and a TransitionRefs collection. Each entry in that
 * collection is a TransitionRef element carrying a required Id. fillStructure registers both
 * members in order, and clone copies the attribute and the collection.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLCollection;
import com.pelletia.workflow.xpdl.XMLComplexElement;
import com.pelletia.workflow.xpdl.XMLElement;

/**
 * How outgoing transitions split; Type reads "And" or "XOR".
 */
public class Split extends XMLComplexElement {
	private static final long serialVersionUID = 624283244018078381L;

	/**
	 * Index 0 points at the empty string, ahead of "And" and "XOR".
	 */
	private XMLAttribute attrType = new XMLAttribute("Type", new String[] { "", "And", "XOR" }, 0);
	/**
	 * Anonymous collection owned by this split; each new entry it creates is a TransitionRef.
	 */
	private XMLCollection refTransitionRefs = new XMLCollection(this, "TransitionRefs") {
		public XMLElement generateNewElement() {
			return new TransitionRef();
		}
	};

	public Split() {
		super();
		fillStructure();
	}

	protected void fillStructure() {
		complexStructure.add(attrType);
		attributes.add(attrType);
		complexStructure.add(refTransitionRefs);
	}

	/**
	 * A TransitionRef element: the Id of an outgoing transition.
	 */
	private static class TransitionRef extends XMLComplexElement {
		private static final long serialVersionUID = 1L;
		private XMLAttribute attrId = new XMLAttribute("Id");

		TransitionRef() {
			super();
			name = "TransitionRef";
			fillStructure();
		}

		protected void fillStructure() {
			// Id is marked required inside fillStructure. Because clone reruns fillStructure, a
			// cloned TransitionRef marks its copied attribute as required too.
			attrId.setRequired(true);
			complexStructure.add(attrId);
			attributes.add(attrId);
		}

		public Object clone() {
			TransitionRef c = (TransitionRef) super.clone();
			c.attrId = (XMLAttribute) attrId.clone();
			c.fillStructure();
			return c;
		}
	}

	public Object clone() {
		Split c = (Split) super.clone();
		if (attrType != null)
			c.attrType = (XMLAttribute) attrType.clone();
		if (refTransitionRefs != null)
			c.refTransitionRefs = (XMLCollection) refTransitionRefs.clone();
		c.fillStructure();
		return c;
	}
}
