/*
 * Subclass of WfActivityModelEntity that adds no fields or methods of its own, so route-type
 * activities get a distinct class while all their data lives in the parent.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfTransitionDefinition;
import com.pelletia.workflow.api.difinition.WfSimulationInformation;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;
import com.pelletia.workflow.core.model.AssignmentDefBean;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class WfRouteActivityEntity extends WfActivityModelEntity  {
	/**
	 * Implicitly calls the parent's no-argument constructor, so the activity starts with whatever
	 * defaults that constructor gives.
	 */
	public WfRouteActivityEntity(){
		
	}
    /**
     * Takes the same 25 parameters as the parent's full constructor; offset and offset2 are passed
     * through without any interpretation here.
     */
    public WfRouteActivityEntity(String packageId,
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
            int offset,int offset2){
    	// Forwards all 25 arguments unchanged and in declared order. The parent's parameter list
    	// must keep this order, because most adjacent parameters are Strings and a mismatch would
    	// compile yet swap values.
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
    }

}
