/*
 * Defines an activity kind whose only difference from ActivityModelEntity is that it implements
 * NoActivity; it adds no fields or methods, and its full constructor forwards every argument
 * unchanged.
 */
package com.pelletia.workflow.xpdl.entity;

import com.pelletia.workflow.api.difinition.WfSimulationInformation;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;
import com.pelletia.workflow.core.model.AssignmentDefBean;
import com.pelletia.workflow.core.model.NoActivity;

import java.util.List;
import java.util.Map;

public class NoActivityEntity extends ActivityModelEntity implements NoActivity{

    private static final long     serialVersionUID = -869577431160748232L;
    
    public NoActivityEntity( String packageId, String ownerProcessId,String id, String name,
            String description, String limit, String type, String performer,
            String startMode, String finishMode, String priority, String joinType,
            String splitType, Map inTransitions, Map outTransitions,
            List extendedAttributes,WfSimulationInformation simulationInformation,
            String assignPolicy,String completePolicy,
            AssignmentDefBean assignmentDefBean,ActivityParticipantSet activityParticipantSet,int xOffset, int yOffset) {
        // Arguments reach the superclass in the order received, so this parameter list must stay
        // aligned with ActivityModelEntity's constructor.
        super(packageId, ownerProcessId, id, name, description, limit, type, performer, 
                startMode, finishMode, priority, joinType, splitType, inTransitions,
                outTransitions, extendedAttributes,simulationInformation,assignPolicy,completePolicy,
                assignmentDefBean,activityParticipantSet,xOffset,yOffset);
    }
    /**
     * Relies on ActivityModelEntity's no-argument constructor; every field keeps whatever default
     * that constructor sets.
     */
    public NoActivityEntity(){
        
    }
}
