/*
 * Models an activity that contains a nested set of activities, extending the common activity model
 * with that set and a cached collection of entry activities. Entry activities are either passed in
 * at construction or derived on demand as the nested activities with no incoming transitions. An
 * activity ends the block when it has no outgoing transitions. Cloning copies both the nested set
 * and the entry activities. Setting the owner process id pushes the id down into both.
 */
package com.pelletia.workflow.xpdl.entity;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.difinition.WfActivitySet;
import com.pelletia.workflow.api.difinition.WfSimulationInformation;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;
import com.pelletia.workflow.core.model.ActivityModel;
import com.pelletia.workflow.core.model.ActivitySet;
import com.pelletia.workflow.core.model.AssignmentDefBean;
import com.pelletia.workflow.core.model.BlockActivity;
import com.pelletia.workflow.util.AlgorithmsModelUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BlockActivityEntity extends ActivityModelEntity implements BlockActivity{
    private static final long serialVersionUID = 1617027381282683160L;

    private WfActivitySet activitySet;
    
    /**
     * Entry activities of the block; null or empty means they have not been derived yet, and
     * getFirstActivities then rebuilds them from the nested set.
     */
    private Set firstActivities;

    public BlockActivityEntity() {
    }
    public BlockActivityEntity(String packageId, String ownerProcessId,
            String id, String name, String description, String limit, String type,
            String performer, String startMode, String finishMode, String priority,
            String joinType, String splitType, Map inTransitions,
            Map outTransitions, List extendedAttributes, WfSimulationInformation simulationInformation,
            String assignPolicy,String completePolicy,
            WfActivitySet activitySet, Set firstActivities,
            AssignmentDefBean assignmentDefBean,ActivityParticipantSet activityParticipantSet,int xOffset, int yOffset) {

        super( packageId, ownerProcessId, id, name, description, limit, type, performer, 
                startMode, finishMode, priority, joinType, splitType, inTransitions,
                outTransitions, extendedAttributes,simulationInformation,assignPolicy,completePolicy,
                assignmentDefBean,activityParticipantSet, xOffset,yOffset);
        this.activitySet = activitySet;
        this.firstActivities = firstActivities;
    }

    /**
     * Builds an instance with only an id, leaving the nested set null, so setActivitySet must be
     * called before getFirstActivities, isEndOfBlock, canTran or getWfActDefs, which all read the
     * set.
     */
    protected BlockActivityEntity(String Id) {
        super(Id);
    }

    protected BlockActivityEntity(BlockActivityEntity ba) {
        super(ba);
        // Deep copy of the nested set; the source's set must be an ActivitySet, because the cast
        // is the only route to cloneActivitySet.
        this.activitySet = ((ActivitySet) ba.activitySet).cloneActivitySet();
        // A null entry-activity set stays null in the copy, so getFirstActivities will later
        // derive it from the cloned nested set.
        if (ba.firstActivities != null) {
            this.firstActivities = new HashSet();
            for (Iterator it = ba.firstActivities.iterator(); it.hasNext();) {
                WfActivityDefinition act = (WfActivityDefinition) it.next();
                // Each entry activity is cloned through ActivityModel, so every element must
                // implement it.
                this.firstActivities.add(((ActivityModel) act).cloneActivityModel());
            }
        }
    }
    public WfActivitySet getActivitySet() {
        return this.activitySet;
    }

    public Set getFirstActivities() {
        // Derivation runs when nothing is cached. For nested activities A->B->C, only A lacks
        // incoming transitions, so the result is {A}. If every nested activity has an incoming
        // transition, the result is empty and is rebuilt on each call.
        if (this.firstActivities == null||this.firstActivities.isEmpty()) {
            this.firstActivities = new HashSet();
            for (Iterator acts = this.activitySet.getActivities().iterator(); acts.hasNext();) {
                WfActivityDefinition act = (WfActivityDefinition) acts.next();
                if (act.getIncomingTransitions().isEmpty()) {
                    this.firstActivities.add(act);
                }
            }
        }

        // Returns the field itself, so a caller that changes the set changes the block's entry
        // activities.
        return this.firstActivities;
    }
    public boolean isEndOfBlock(String actDefId) {
        // The id must name an activity in the nested set; a null outgoing-transition collection
        // counts as empty. With A->B->C, C gives true and A gives false.
        WfActivityDefinition act = this.activitySet.getActivity(actDefId);
        if((act.getOutgoingTransitions()==null)||(act.getOutgoingTransitions().isEmpty())){
            return true;
        }
        return false;
    }

    public void setActivitySet(WfActivitySet activitySet) {
        this.activitySet = activitySet;
    }

    public void setOwnerProcessId(String ownerProcessId) {
        // Updates this activity first, then the nested set, then any cached entry activities, so
        // each level reports the same owner process; the set must be an ActivitySet and each entry
        // activity an ActivityModel.
        super.setOwnerProcessId(ownerProcessId);
        ((ActivitySet) this.activitySet).setOwnerProcessId(ownerProcessId);

        if (this.firstActivities != null) {
            for (Iterator it = this.firstActivities.iterator(); it.hasNext();) {
                WfActivityDefinition am = (WfActivityDefinition) it.next();
                ((ActivityModel) am).setOwnerProcessId(ownerProcessId);
            }
        }
    }

    public ActivityModel cloneActivityModel() {
        BlockActivityEntity ba = new BlockActivityEntity(this);
        return ba;
    }


    /* (non-Javadoc)
     * @see com.pelletia.workflow.core.model.BlockActivity#canTran(com.pelletia.workflow.api.WfActivityDefinition, com.pelletia.workflow.api.WfActivityDefinition)
     */
    public boolean canTran(WfActivityDefinition fromActivityDef,
            WfActivityDefinition toActivityDef) {
        // Collects, via AlgorithmsModelUtils, the out-transition set of the source within this
        // block's own activities; the answer is whether that set contains the target.
        Set allOutTran = AlgorithmsModelUtils.getAllOutTran(getActivitySet().getActivities(), fromActivityDef);
        return allOutTran.contains(toActivityDef);
    }


    /* (non-Javadoc)
     * @see com.pelletia.workflow.core.model.BlockActivity#getWfActDefs()
     */
    public Set getWfActDefs() {
        // Returns the nested set's own collection; no copy is made here.
        return this.activitySet.getActivities();
    }
}
