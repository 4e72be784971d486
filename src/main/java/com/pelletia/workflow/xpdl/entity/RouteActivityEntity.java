/*
 * Route activity that adds no state or behaviour of its own: both constructors only reach
 * ActivityModelEntity constructors, and every other member is inherited from that superclass,
 * including the transition maps, extended attributes and participant set.
 */
package com.pelletia.workflow.xpdl.entity;

import com.pelletia.workflow.api.difinition.WfSimulationInformation;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;
import com.pelletia.workflow.core.model.AssignmentDefBean;
import com.pelletia.workflow.core.model.RouteActivity;

import java.util.List;
import java.util.Map;

public class RouteActivityEntity extends ActivityModelEntity implements RouteActivity {

	public RouteActivityEntity () {
		
	}
	
	private static final long serialVersionUID = -7510481847649459027L;
	
	/**
	 * Passes all twenty-three arguments to the superclass constructor in the same order.
	 */
	public RouteActivityEntity (String packageId, String ownerProcessId, String id, String name, String description,
           String limit, String type, String performer, String startMode,
           String finishMode, String priority, String joinType,
           String splitType, Map inTransitions, Map outTransitions,
           List extendedAttributes, WfSimulationInformation simulationInformation,
           String assignPolicy, String completePolicy,AssignmentDefBean  assignmentDefBean, 
           ActivityParticipantSet activityParticipantSet, int xOffset, int yOffset) {

		super (packageId, ownerProcessId, id, name, description,
		           limit, type, performer, startMode,
		           finishMode, priority, joinType,
		           splitType, inTransitions, outTransitions,
		           extendedAttributes, simulationInformation,
		           assignPolicy, completePolicy, assignmentDefBean, activityParticipantSet, xOffset, yOffset);
	}

}
