/*
 * Holds the parts of a workflow package: its name, header, participant list, data field list and
 * process list, plus two fixed header values. It only stores and returns these values and builds
 * no XPDL itself; the lists are kept as the same objects that were passed to the setters.
 */
package com.pelletia.workflow.api.transform.element.impl;

import com.pelletia.workflow.api.transform.element.DataFieldElement;
import com.pelletia.workflow.api.transform.element.PackageElement;
import com.pelletia.workflow.api.transform.element.PackageHeaderElement;
import com.pelletia.workflow.api.transform.element.ParticipantElement;
import com.pelletia.workflow.api.transform.element.WorkflowProcessElement;

import java.util.List;

public class PackageElementImpl extends XpdlElementImpl implements PackageElement{

	private static final long serialVersionUID = -6878241890552515048L;
	
	private String name;
	
	private PackageHeaderElement packageHeader;
	
	/**
	 * No setter exists for this field or conformanceClass, so they keep "UNDER_TEST" and
	 * "NON_BLOCKED" unless their getters are overridden.
	 */
	private String redefinableHeader = "UNDER_TEST";
	
	private String conformanceClass = "NON_BLOCKED";
	
	/**
	 * Null until set; the getters return the same list objects, so later changes made by callers
	 * show through.
	 */
	private List<ParticipantElement> participantModelList;
	
	private List<DataFieldElement> dataFieldList;
	
	private List<WorkflowProcessElement> workflowProcessModelList;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public PackageHeaderElement getPackageHeader() {
		return packageHeader;
	}

	public void setPackageHeader(PackageHeaderElement packageHeader) {
		this.packageHeader = packageHeader;
	}

	public String getRedefinableHeader() {
		return redefinableHeader;
	}

	public String getConformanceClass() {
		return conformanceClass;
	}

	public List<ParticipantElement> getParticipantModelList() {
		return participantModelList;
	}

	public void setParticipantModelList(List<ParticipantElement> participantModelList) {
		this.participantModelList = participantModelList;
	}

	public List<DataFieldElement> getDataFieldList() {
		return dataFieldList;
	}

	public void setDataFieldList(List<DataFieldElement> dataFieldList) {
		this.dataFieldList = dataFieldList;
	}

	public List<WorkflowProcessElement> getWorkflowProcessModelList() {
		return workflowProcessModelList;
	}

	public void setWorkflowProcessModelList(
			List<WorkflowProcessElement> workflowProcessModelList) {
		this.workflowProcessModelList = workflowProcessModelList;
	}

}
