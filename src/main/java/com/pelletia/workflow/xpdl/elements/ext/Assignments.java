/*
 * Collection of assignments held by an ActivityParticipant; each new item is a Tool tied to the
 * enclosing workflow process.
 */
package com.pelletia.workflow.xpdl.elements.ext;

import com.pelletia.workflow.xpdl.XMLCollection;
import com.pelletia.workflow.xpdl.XMLComplexElement;
import com.pelletia.workflow.xpdl.XMLElement;
import com.pelletia.workflow.xpdl.elements.Tool;

/**
 * 绑定的参与者集合
 *
 */

public class Assignments extends XMLCollection {
	private static final long serialVersionUID = 7327624875269887154L;

	public Assignments(XMLComplexElement myOwner) {
		super(myOwner);
	}

	public Assignments(XMLComplexElement myOwner, String name) {
		super(myOwner, name);
	}

	public boolean equalsForClone(Object o) {
		// Must be instance of
		if (! (o instanceof Assignments))
			return false;
		return super.equalsForClone(o);
	}
	
	public XMLElement generateNewElement() {
		// The owner chain must run from this collection to an ActivityParticipant, whose
		// collection is owned by an ActivityParticipantSet. That set must already have its myOwner
		// set, because its getWorkflowProcess supplies the process for the new Tool.
		return new Tool(this,((ActivityParticipantSet)((ActivityParticipant)getOwner()).getCollection().getOwner()).getWorkflowProcess());
	}
	
	public Object clone() {
		Assignments clone = (Assignments) super.clone();
		return clone;
	}
}
