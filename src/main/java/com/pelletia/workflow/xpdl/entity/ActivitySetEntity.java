/*
 * Holds one activity set: a group of activity models and the transitions between them, with id
 * lookups that descend into nested block activities. The private copy constructor behind
 * cloneActivitySet clones every activity first and indexes the clones by id. It then clones each
 * transition and rewires its ends to the cloned activities, so the copy does not refer back to the
 * original graph. setOwnerProcessId passes the owner id down to each activity.
 */
package com.pelletia.workflow.xpdl.entity;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfTransitionDefinition;
import com.pelletia.workflow.api.difinition.WfActivitySet;
import com.pelletia.workflow.core.model.ActivityModel;
import com.pelletia.workflow.core.model.ActivitySet;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ActivitySetEntity implements ActivitySet {
	private static final long serialVersionUID = -1710203222671045176L;

    private String packageId;

    private String ownerProcessId;

    private String id;

    private Set activities; //ActivityModel

    private Set transitions; //TransitionModelEntity

    /**
     * Not copied by the copy constructor, so a clone's pde is null until
     * setProcessDefinitionEntity is called.
     */
    private ProcessDefinitionEntity pde;
    
    public ActivitySetEntity() {

    }

    public ActivitySetEntity(String packageId, 
    							String ownerProcessId, 
    							String id, 
    							Set activities, 
    							Set transitions) {
		this.packageId = packageId;
		this.ownerProcessId = ownerProcessId;
		this.id = id;
		this.activities = activities;
		this.transitions = transitions;
    }

    public void setProcessDefinitionEntity (ProcessDefinitionEntity pde) {
    	this.pde = pde;
    }

    public ActivitySetEntity(String setId) {
    	this.id = setId;
    }

    private ActivitySetEntity(ActivitySetEntity as) {
    	// Index of the cloned activities by id, used below to reconnect the cloned transitions.
    	Map temp_allActs = new HashMap();
        activities = new HashSet();
        Iterator it = as.activities.iterator();
        while (it.hasNext()) {
        	WfActivityDefinition am = (WfActivityDefinition)it.next();
        	WfActivityDefinition am2 = ((ActivityModel)am).cloneActivityModel();
        	activities.add(am2);
        	temp_allActs.put(am2.getId(), am2);
        }
        
        this.id = as.id;
        this.ownerProcessId = as.ownerProcessId;
        this.packageId = as.packageId;
    	transitions = new HashSet();
        // Must run after the activity loop, because transition endpoints are looked up in
        // temp_allActs. An endpoint whose id is not among this set's top-level activities becomes
        // null.
        it = as.transitions.iterator();
        while (it.hasNext()){
        	TransitionModelEntity tm = (TransitionModelEntity)it.next();
        	TransitionModelEntity tm2 = (TransitionModelEntity)tm.cloneTransitionModel(0);
        	transitions.add(tm2);
            tm2.setFrom((WfActivityDefinition)temp_allActs.get(tm.getFrom().getId()));
            tm2.setTo((WfActivityDefinition)temp_allActs.get(tm.getTo().getId()));
        }
        temp_allActs = null;
    }

    public Set getActivities() {
        return activities;
    }

    public String getId() {
        return id;
    }

    public String getOwnerProcessId() {
    	return ownerProcessId;
    }

	/**
	 * Cuts the id at the first '*' found after index 0, so "pkg*3" gives "pkg".
	 */
	public String getPackageId() {
		String temp = "";
		if (packageId.indexOf("*") > 0) {
			temp = packageId.substring(0, packageId.indexOf("*"));
		} else {
			temp = packageId;
		}

		return temp;
	}	

    public Set getTransitions() {
    	return transitions;
    }
    
	/**
	 * Walks the top-level activities in set iteration order and returns the first hit, which may
	 * come from inside a block activity.
	 */
	public WfActivityDefinition getActivity(String actDefId) {
		if(activities == null || activities.isEmpty())
			return null;
		
		Iterator it = activities.iterator();
		while(it.hasNext()){
			WfActivityDefinition temp = null;
			WfActivityDefinition act = (WfActivityDefinition)it.next();
			temp = getActivityModel(act, actDefId);
			if(temp != null)
				return temp;
		}
		return null;
	}
	
	/**
	 * Matches by id. A non-matching activity of type "4" is cast to BlockActivityEntity and the
	 * search recurses into its activity set; any other non-matching activity gives null.
	 */
	private WfActivityDefinition getActivityModel(WfActivityDefinition activityModel, String actDefId){
		WfActivityDefinition actModel = null;
		if(activityModel.getId().equals(actDefId)){
			actModel = activityModel;
		} else {
			if(activityModel.getType().equals("4")){
				WfActivitySet as =((BlockActivityEntity)activityModel).getActivitySet();
				actModel = as.getActivity(actDefId);
			}
		}
		return actModel;
	}

	/**
	 * Linear scan of this set's transitions by id; the first match wins.
	 */
	public WfTransitionDefinition getTransition(String tranDefId) {
		if(activities == null || activities.isEmpty())
			return null;
		Iterator it = transitions.iterator();
		while(it.hasNext()){
			WfTransitionDefinition trans = (WfTransitionDefinition)it.next();
			if(trans.getId().equals(tranDefId)){
				return trans;
			}
		}		
		return null;
	}

	/**
	 * Returns the first transition whose source and target ids both match; only this set's own
	 * transitions are searched, not those inside blocks.
	 */
	public WfTransitionDefinition getTransition(String fromNodeId, String toNodeId) {
		if(activities == null || activities.isEmpty())
			return null;
		
		Iterator it = transitions.iterator();
		while(it.hasNext()){
			WfTransitionDefinition temp = (WfTransitionDefinition)it.next();
			if(temp.getFrom().getId().equals(fromNodeId) && temp.getTo().getId().equals(toNodeId)){
				return temp;
			}
		}
		return null;
	}

	/**
	 * Each activity must be an ActivityModel, because the cast is needed to pass the id on.
	 */
	public void setOwnerProcessId(String ownerProcessId) {
		this.ownerProcessId = ownerProcessId;
		Iterator it = activities.iterator();
		while (it.hasNext()) {
			WfActivityDefinition am = (WfActivityDefinition) it.next();
			((ActivityModel) am).setOwnerProcessId(ownerProcessId);
		}

	}

	public ActivitySet cloneActivitySet() {
        return new ActivitySetEntity(this);
	}

}
