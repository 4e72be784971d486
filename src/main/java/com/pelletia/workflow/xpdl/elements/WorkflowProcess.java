/*
 * Models one process definition of a package. It holds Name and AccessLevel attributes, the
 * process and redefinable headers, collections of formal parameters, data fields, participants,
 * applications, activity sets, activities and transitions, and extended attributes. Each
 * collection is built with this process as owner, and fillStructure registers all members after
 * the base collection element's members. getPackage walks from the owning WorkflowProcesses to its
 * Package. clone copies each member before fillStructure registers the copies again.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLCollectionElement;

/**
 * A process definition of a package.
 */
public class WorkflowProcess extends XMLCollectionElement {
	private static final long serialVersionUID = 52679828764010681L;

	private XMLAttribute attrName = new XMLAttribute("Name");
	/**
	 * Index 0 points at the empty string, ahead of PUBLIC and PRIVATE.
	 */
	private XMLAttribute attrAccessLevel = new XMLAttribute("AccessLevel", new String[] { "", "PUBLIC", "PRIVATE" }, 0);
	private ProcessHeader refProcessHeader = new ProcessHeader();
	private RedefinableHeader refRedefinableHeader = new RedefinableHeader();
	/**
	 * Passing this makes the process the owner of its formal parameters, and the same holds for
	 * the collections below.
	 */
	private FormalParameters refFormalParameters = new FormalParameters(this);
	private DataFields refDataFields = new DataFields(this);
	private Participants refParticipants = new Participants(this);
	private ParticipantProperties refParticipantProperties = new ParticipantProperties();
	private Applications refApplications = new Applications(this);
	private ActivitySets refActivitySets = new ActivitySets(this);
	private Activities refActivities = new Activities(this);
	private Transitions refTransitions = new Transitions(this);
	private ExtendedAttributes refExtendedAttributes = new ExtendedAttributes(this);

	public WorkflowProcess(WorkflowProcesses myCollection) {
		super(myCollection);
		fillStructure();
	}

	protected void fillStructure() {
		super.fillStructure();
		complexStructure.add(attrName);
		attributes.add(attrName);
		complexStructure.add(attrAccessLevel);
		attributes.add(attrAccessLevel);
		complexStructure.add(refProcessHeader);
		complexStructure.add(refRedefinableHeader);
		complexStructure.add(refFormalParameters);
		complexStructure.add(refDataFields);
		complexStructure.add(refParticipants);
		complexStructure.add(refParticipantProperties);
		complexStructure.add(refApplications);
		complexStructure.add(refActivitySets);
		complexStructure.add(refActivities);
		complexStructure.add(refTransitions);
		complexStructure.add(refExtendedAttributes);
	}

	/**
	 * The package that holds this process.
	 */
	public Package getPackage() {
		// The cast relies on myCollection being a WorkflowProcesses, whose constructor only
		// accepts a Package as owner.
		return (Package) myCollection.getOwner();
	}

	public FormalParameters getRefFormalParameters() {
		// Returns the live collection, not a copy, so changes made through it alter this process.
		return refFormalParameters;
	}

	public Object clone() {
		// Fields are copied only when set. fillStructure then registers the copies, so the new
		// process shares no headers or collections with this one.
		WorkflowProcess c = (WorkflowProcess) super.clone();
		if (attrName != null)
			c.attrName = (XMLAttribute) attrName.clone();
		if (attrAccessLevel != null)
			c.attrAccessLevel = (XMLAttribute) attrAccessLevel.clone();
		if (refProcessHeader != null)
			c.refProcessHeader = (ProcessHeader) refProcessHeader.clone();
		if (refRedefinableHeader != null)
			c.refRedefinableHeader = (RedefinableHeader) refRedefinableHeader.clone();
		if (refFormalParameters != null)
			c.refFormalParameters = (FormalParameters) refFormalParameters.clone();
		if (refDataFields != null)
			c.refDataFields = (DataFields) refDataFields.clone();
		if (refParticipants != null)
			c.refParticipants = (Participants) refParticipants.clone();
		if (refParticipantProperties != null)
			c.refParticipantProperties = (ParticipantProperties) refParticipantProperties.clone();
		if (refApplications != null)
			c.refApplications = (Applications) refApplications.clone();
		if (refActivitySets != null)
			c.refActivitySets = (ActivitySets) refActivitySets.clone();
		if (refActivities != null)
			c.refActivities = (Activities) refActivities.clone();
		if (refTransitions != null)
			c.refTransitions = (Transitions) refTransitions.clone();
		if (refExtendedAttributes != null)
			c.refExtendedAttributes = (ExtendedAttributes) refExtendedAttributes.clone();
		c.fillStructure();
		return c;
	}
}
