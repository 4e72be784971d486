/*
 * Activity model marked as a WfNoActivityDefinition. It adds no fields or methods of its own, so
 * all state and behavior come from WfActivityModelEntity, and its constructors only forward to
 * that superclass.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfTransitionDefinition;
import com.pelletia.workflow.api.difinition.WfNoActivityDefinition;
import com.pelletia.workflow.api.difinition.WfSimulationInformation;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;
import com.pelletia.workflow.core.model.AssignmentDefBean;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class WfNoActivityEntity extends WfActivityModelEntity implements
        WfNoActivityDefinition {

    /**
     * Fixes the serialized form's version id, so instances serialized earlier still deserialize
     * after unrelated changes to this class; changing the number breaks reading them back.
     */
    private static final long serialVersionUID = 2827323557977167724L;

    /**
     * Leaves every inherited field as the superclass no-arg constructor sets it, for code that
     * builds the object first and fills it afterwards.
     */
    public WfNoActivityEntity() {
        super();
    }

    public WfNoActivityEntity(String packageId, String ownerProcessId,
            String id, String name, String description, String limit,
            String type, String performer, String startMode,
            String finishMode, String priority, String joinType,
            String splitType, Set<Object> inTransitionsId,
            Set<Object> outTransitionsId,
            Map<Object, WfTransitionDefinition> inTransitions,
            Map<Object, WfTransitionDefinition> outTransitions,
            List<WfExtendedAttribute> extendedAttributes, WfSimulationInformation simulationInformation,
            String assignPolicy, String completePolicy,
            AssignmentDefBean assignmentDefBean,
            ActivityParticipantSet activityParticipantSet,
            int offset, int offset2) {
        // Forwards all 25 arguments unchanged and in the same order, so any change to the
        // superclass constructor's parameter list must be mirrored here.
        super(packageId, ownerProcessId, id, name, description, limit, type, performer,
        		startMode, finishMode, priority, joinType, splitType, inTransitionsId,
                outTransitionsId, inTransitions, outTransitions, extendedAttributes, simulationInformation, 
                assignPolicy, completePolicy, assignmentDefBean, activityParticipantSet, offset, offset2);
    }

}
