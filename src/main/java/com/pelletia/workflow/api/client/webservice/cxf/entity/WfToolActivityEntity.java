/*
 * Extends the shared activity model with a set of tool definitions and answers two lookups: a tool
 * by its definition id, and the tool set for a given participant group. getTools(String) asks
 * ActivityModelUtil for this activity's participant set. Without a participant set it falls back
 * to the activity-level tools; with one it returns the tools of the group whose id matches.
 * getTools() replaces a null set with an empty HashSet, so both lookups can iterate without null
 * checks.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfToolDefinition;
import com.pelletia.workflow.api.WfTransitionDefinition;
import com.pelletia.workflow.api.difinition.WfSimulationInformation;
import com.pelletia.workflow.api.difinition.WfToolActivityDefinition;
import com.pelletia.workflow.api.xpdlext.ActivityParticipant;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;
import com.pelletia.workflow.core.model.AssignmentDefBean;
import com.pelletia.workflow.util.ActivityModelUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WfToolActivityEntity extends WfActivityModelEntity implements
        WfToolActivityDefinition {

    /**
     * Starts as an empty set, but the full constructor and setTools can replace it with null;
     * getTools() then substitutes a new empty set.
     */
    private Set<WfToolDefinition> tools = new HashSet<WfToolDefinition>();

    public WfToolActivityEntity() {
    	
    }
    /**
     * Constructor - To initialize a WfToolActivityEntity object with needed
     * properties
     * 
     * @param tools - tool for a tool activity
     */
    public WfToolActivityEntity(String packageId,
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
                   Set<WfToolDefinition> tools) {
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
        // Stored by reference, so later changes to the caller's set show up here.
        this.tools = tools;
    }

    public Set<WfToolDefinition> getTools() {
        // The new set is stored, so elements added through the returned set persist on this
        // entity.
        if(this.tools==null)
        	 this.tools = new HashSet<WfToolDefinition>();

        return tools;
    }
    public void setTools(Set<WfToolDefinition> tools){
    	this.tools = tools;
    }

    public WfToolDefinition getTool(String toolDefId) {
        // Scans the set linearly. With duplicate ids, which tool matches depends on HashSet
        // iteration order, which is unspecified. A null toolDefId matches nothing and yields null,
        // but a tool whose getId() returns null makes equals throw NullPointerException.
        Set tools = getTools();
        Iterator it = tools.iterator();
        while (it.hasNext()) {
            WfToolDefinition tool = (WfToolDefinition) it.next();
            if (tool.getId().equals(toolDefId)) {
                return tool;
            }
        }
        return null;
    }

    /**
     * Get tools for a tool activity instance. It can be called by the activity group to get tools for a
     * special group instance.
     * 
     * @param groupId
     */
    public Set getTools(String groupId) {
    	ActivityParticipantSet aps = ActivityModelUtil.getActivityParticipantSet(this);
        if (aps == null) {
        	return this.getTools();
        } else {
            // When a participant set exists, it replaces the activity-level tools. If groupId
            // matches no participant, the result is an empty set, not this.getTools(). Example:
            // with participants g1 and g2, groupId "g2" returns g2's tools, while "g3" falls
            // through to the empty set.
            Iterator it = aps.getActivityParticipants().iterator();
            while (it.hasNext()) {
                ActivityParticipant group = (ActivityParticipant) it.next();
                // group.getId() must be non-null or this call throws NullPointerException; a null
                // groupId simply matches no group.
                if (group.getId().equals(groupId)) {
                	return group.getTools();
                }
            }
        }
        // Returns a fresh set that is not stored, so anything a caller adds to it is lost.
        return new HashSet();
    }

}
