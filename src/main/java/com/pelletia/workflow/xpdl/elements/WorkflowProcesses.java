/*
 * Collection of a package's WorkflowProcess elements. Its owner must be a Package, which
 * WorkflowProcess.getPackage relies on when it casts the owner back.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLCollection;
import com.pelletia.workflow.xpdl.XMLElement;

/**
 * The processes of a package.
 */
public class WorkflowProcesses extends XMLCollection {
	private static final long serialVersionUID = 57447327037569532L;

	public WorkflowProcesses(Package myOwner) {
		super(myOwner);
	}

	public XMLElement generateNewElement() {
		return new WorkflowProcess(this);
	}

}
