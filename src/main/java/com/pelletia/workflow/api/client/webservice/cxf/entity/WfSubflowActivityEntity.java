/*
 * Extends the shared activity model with the data needed for a sub-process step: the id and
 * definition of the process to run, its execution mode and the actual parameters handed to it. The
 * full constructor lets the parent store all the common activity data first, then assigns the four
 * subflow fields. The no-argument constructor leaves those fields null for setters to fill.
 * getActualParameters creates its list lazily, so callers can read it and append to it without a
 * null check.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.WfTransitionDefinition;
import com.pelletia.workflow.api.difinition.WfSimulationInformation;
import com.pelletia.workflow.api.difinition.WfSubflowActivityDefinition;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;
import com.pelletia.workflow.core.model.AssignmentDefBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WfSubflowActivityEntity extends WfActivityModelEntity 
implements
WfSubflowActivityDefinition  {

    /**
     * Null until set or first read; getActualParameters then replaces null with an empty ArrayList
     * and keeps that list.
     */
    private List<Object> actualParameters;

    /**
     * Stored independently of subProcess. Nothing here checks that this id matches the definition
     * held in subProcess, so a setter call on one can leave the two disagreeing.
     */
    private String subProcessId;

    private WfProcessDefinition subProcess;

    /**
     * A free-form String; no set of allowed values is checked here.
     */
    private String executionMode;

    public WfSubflowActivityEntity(){
    	
    }
    public WfSubflowActivityEntity(String packageId,
    		String ownerProcessId,
            String id,
            String name,
            String description,
            String limit,
            String type,
            String performer,
            String startMode,
            String finishMode,
            String priority,
            String joinType,
            String splitType,
            Set<Object> inTransitionsId,
            Set<Object> outTransitionsId,
            Map<Object, WfTransitionDefinition> inTransitions,
            Map<Object, WfTransitionDefinition> outTransitions,
            List<WfExtendedAttribute> extendedAttributes,
            WfSimulationInformation simulationInformation,
            String assignPolicy,String completePolicy,AssignmentDefBean assignmentDefBean,
            ActivityParticipantSet activityParticipantSet,
            int offset,int offset2,
            List<Object> actualParameters,
            String subProcessId,
            WfProcessDefinition subProcess,
            String executionMode) {
    	// The super call must come first. The parent receives the 25 common values in its declared
    	// order, and only afterwards are the four subflow-specific fields stored.
    	super( packageId,
                 ownerProcessId,
                 id,
                 name,
                 description,
                 limit,
                 type,
                 performer,
                 startMode,
                 finishMode,
                 priority,
                 joinType,
                 splitType,
                 inTransitionsId,
                 outTransitionsId,
                 inTransitions,
                 outTransitions,
                 extendedAttributes,
                 simulationInformation,
                 assignPolicy, completePolicy,assignmentDefBean,
                 activityParticipantSet,
                 offset,offset2);
        // Stored by reference, so the caller's list and this entity share the same elements.
        this.actualParameters = actualParameters;
        this.executionMode = executionMode;
        this.subProcess = subProcess;
        this.subProcessId = subProcessId;

    }

    public List<Object> getActualParameters() {
    	// Because the created list is stored, the returned list is the live one, and adding to it
    	// changes this entity. Example: on a fresh instance, getActualParameters().add(x) followed
    	// by getActualParameters().size() gives 1.
    	if(this.actualParameters==null){
    		this.actualParameters = new ArrayList<Object>();
    	}
        return actualParameters;
    }

    /**
     * Passing null resets the field; the next getActualParameters call then creates a new empty
     * list.
     */
    public void setActualParameters(List<Object> actualParameters) {
        this.actualParameters = actualParameters;
    }

    public String getSubProcessId() {
        return subProcessId;
    }

    public void setSubProcessId(String subProcessId) {
        this.subProcessId = subProcessId;
    }

    public WfProcessDefinition getSubProcess() {
        return subProcess;
    }

    public void setSubProcess(WfProcessDefinition subProcess) {
        this.subProcess = subProcess;
    }

    public String getExecutionMode() {
        return this.executionMode;
    }

    public void setExecutionMode(String executionMode) {
        this.executionMode = executionMode;
    }


}
