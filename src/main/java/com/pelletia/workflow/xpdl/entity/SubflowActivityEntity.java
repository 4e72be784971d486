/*
 * Subflow activity: an ActivityModelEntity that also carries actual parameters, an execution mode
 * and the process definition to run as the subprocess. cloneActivityModel is overridden so that
 * copying such an activity keeps its subflow data. The copy also deep-copies the subprocess
 * definition, while the actual-parameter list stays shared with the source.
 */
package com.pelletia.workflow.xpdl.entity;

import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.difinition.WfSimulationInformation;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;
import com.pelletia.workflow.core.model.ActivityModel;
import com.pelletia.workflow.core.model.AssignmentDefBean;
import com.pelletia.workflow.core.model.ProcessDefinition;
import com.pelletia.workflow.core.model.SubflowActivity;

import java.util.List;
import java.util.Map;

public class SubflowActivityEntity extends ActivityModelEntity implements SubflowActivity {
	private static final long serialVersionUID = -8409352181657734699L;
	private  List actualParameters;
	private  WfProcessDefinition subProcess;
	private  String executionMode;
	
	public SubflowActivityEntity () {
		
	}
	
	/**
	 * The parameter executetionMode is stored as executionMode; the other subflow arguments are
	 * kept as given.
	 */
	public SubflowActivityEntity (String packageId, String ownerProcessId, String id, String name, String description,
           String limit, String type, String performer, String startMode,
           String finishMode, String priority, String joinType,
           String splitType, Map inTransitions, Map outTransitions,
           List extendedAttributes, WfSimulationInformation simulationInformation,
           String assignPolicy, String completePolicy,
           List actualParameters, WfProcessDefinition subProcess,
           String executetionMode,AssignmentDefBean  assignmentDefBean, ActivityParticipantSet activityParticipantSet, int xOffset, int yOffset) {

		super (packageId, ownerProcessId, id, name, description,
		           limit, type, performer, startMode,
		           finishMode, priority, joinType,
		           splitType, inTransitions, outTransitions,
		           extendedAttributes, simulationInformation,
		           assignPolicy, completePolicy, assignmentDefBean, activityParticipantSet, xOffset, yOffset);
		
		this.actualParameters = actualParameters;
		this.subProcess = subProcess;
		this.executionMode = executetionMode;
	}

	/**
	 * Inherited fields come from the superclass copy constructor. subProcess is cloned only when
	 * non-null and must implement ProcessDefinition for the cast; otherwise the copy's subProcess
	 * stays null.
	 */
	protected SubflowActivityEntity (SubflowActivityEntity sfa) {
		super(sfa);
		this.actualParameters = sfa.actualParameters;
		this.executionMode = sfa.executionMode;
		if(sfa.subProcess != null){
			this.subProcess = ((ProcessDefinition)sfa.subProcess).cloneProcessDefinition();
		}
	}

	public List getActualParameters() {
		return actualParameters;
	}
	
	public WfProcessDefinition getSubProcess() {
		return subProcess;
	}
	
	public String getExecutionMode() {
		return executionMode;
	}
	
	/**
	 * Only delegates to the superclass, so behaviour matches the inherited method.
	 */
	@Override
	public void setOwnerProcessId(String ownerProcessId) {
		super.setOwnerProcessId(ownerProcessId);
		
	}

	/**
	 * Returns a SubflowActivityEntity, so ProcessDefinitionEntity's copy, which calls
	 * cloneActivityModel on every activity, keeps the parameters, execution mode and a cloned
	 * subprocess.
	 */
	@Override
	public ActivityModel cloneActivityModel(){
		SubflowActivityEntity sfa =  new SubflowActivityEntity(this);
		return sfa;
	}
}
