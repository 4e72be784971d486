/*
 * Holds one process definition: header strings, sets of activities, activity sets, transitions,
 * data fields, participants and applications, and a version number read at construction from the
 * "Version" extended attribute. Lookups walk these collections in order and compare ids;
 * getActivity also searches inside the activity set of a block activity. cloneProcessDefinition
 * goes through the private copy constructor. That constructor clones the activities first, then
 * points each cloned transition at the cloned activities with the same ids, so the copy's
 * transitions link the copy's own activities and not the source's.
 */
package com.pelletia.workflow.xpdl.entity;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfApplicationDefinition;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfTransitionDefinition;
import com.pelletia.workflow.api.difinition.WfActivitySet;
import com.pelletia.workflow.api.difinition.WfBlockActivityDefinition;
import com.pelletia.workflow.api.difinition.WfParticipant;
import com.pelletia.workflow.api.difinition.WfParticipantMetaModel;
import com.pelletia.workflow.core.model.ActivityModel;
import com.pelletia.workflow.core.model.ActivitySet;
import com.pelletia.workflow.core.model.ProcessDefinition;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProcessDefinitionEntity implements ProcessDefinition {
 
	private static final long serialVersionUID = -718211477651408967L;
	private  String packageId;
	private  String id;
	private  String name;
	private  String description;
	private  String createdDate;
	private  String priority;
	private  String limit;
	private  String validFrom;
	private  String validTo;
	private  String waitingTime;
	private  String workingTime;
	private  String duration;
	private  char durationUnit;
	private  String accessLevel;
	/**
	 * Elements are cast to ExtendedAttributeEntity by the full constructor; the copy constructor
	 * shares this list instead of copying it.
	 */
	private  List extendedAttributes;
	private  List formalParameters;
	private  Set activitySets;
	/**
	 * Top-level activities only; activities belonging to a block activity are held in the activity
	 * sets of activitySets and reached through getActivity.
	 */
	private  Set activities;
	private  Set transitions;
	private  Set dataTypes;
	private  Set dataFields;
	private  Set participants;
	private  WfParticipantMetaModel participantMetaModel;
	private  Set applications;
	private  boolean valid;
	private  String state;
	private  String processModelId;
	private  int version;  //版本号
	private  String departId;
	private  String uuid;
 
	/**
	 * Version starts at 0 here; only the full constructor reads it from extended attributes.
	 */
	public  ProcessDefinitionEntity() {
		version = 0;
	}
 
	/**
	 * Stores the collections as given, without copying them, and leaves processModelId null until
	 * setProcessModelId is called. extendAttributes must be non-null and hold
	 * ExtendedAttributeEntity elements. The "Version" value must parse as an int, or
	 * Integer.parseInt throws NumberFormatException; with no such attribute, version stays 0.
	 * Example: an attribute Version with value "3" makes getVersion() return 3.
	 */
	public ProcessDefinitionEntity(String packageId,
                                   String id,
			                       String name,
			                       String description,
			                       String createdDate,
			                       String priority,
			                       String limit,
			                       String validFrom,
			                       String validTo,
			                       String waitingTime, 
			                       String workingTime, 
			                       String duration,
			                       char durationUnit, 
			                       String accessLevel,
			                       List extendAttributes,
			                       List formalParameters,
			                       Set activitySets, 
			                       Set activities, 
			                       Set transitions,
			                       Set datatypes, 
			                       Set dataFields, 
			                       Set participants,
		    WfParticipantMetaModel participantMetaModel, Set applications, 
			boolean valid, String state, String departId, String uuid) {
		this.packageId      = packageId;
		this.id             = id;
		this.name           = name;
		this.description    = description;
		this.createdDate    = createdDate;
		this.priority       = priority;
		this.limit          = limit;
		this.validFrom      = validFrom;
		this.validTo        = validTo;
		this.waitingTime    = waitingTime;
		this.workingTime    = workingTime;
		this.duration       = duration;
		this.durationUnit   = durationUnit;
		this.accessLevel    = accessLevel;
		this.extendedAttributes = extendAttributes;
		this.formalParameters = formalParameters;
		this.activitySets   = activitySets;
		this.activities     = activities;
		this.transitions    = transitions;
		this.dataTypes      = datatypes;
		this.dataFields     = dataFields;
		this.participants   = participants;
		this.participantMetaModel = participantMetaModel;
		this.applications   = applications;
		this.valid          = valid;
		this.state          = state;
		
		for(int i = 0;i < extendAttributes.size();i++){
			ExtendedAttributeEntity obj = (ExtendedAttributeEntity) extendAttributes.get(i);
			if("Version".equals(obj.getName())){
				version = Integer.parseInt(obj.getValue().toString());
				// Only the first attribute named "Version" counts; later ones are ignored.
				break;
			}
		}
		 
		this.departId = departId;
		this.uuid = uuid;
	}
 
	/**
	 * Clones activity sets, activities, transitions, data fields, participants and applications,
	 * but shares extendedAttributes, formalParameters, dataTypes and participantMetaModel with the
	 * source. activitySets and activities must be non-null. Elements are cast to the concrete
	 * ActivitySet, ActivityModel, TransitionModelEntity, DataFieldEntity, ParticipantEntity and
	 * ApplicationEntity types, so a source holding other implementations throws
	 * ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	private ProcessDefinitionEntity(ProcessDefinitionEntity pd) {
		this.packageId      = pd.packageId;
		this.id             = pd.id;
		this.name           = pd.name;
		this.description    = pd.description;
		this.createdDate    = pd.createdDate;
		this.priority       = pd.priority;
		this.limit          = pd.limit;
		this.validFrom      = pd.validFrom;
		this.validTo        = pd.validTo;
		this.waitingTime    = pd.waitingTime;
		this.workingTime    = pd.workingTime;
		this.duration       = pd.duration;
		this.durationUnit   = pd.durationUnit;
		this.accessLevel    = pd.accessLevel;
		this.processModelId = pd.processModelId;
		this.extendedAttributes = pd.extendedAttributes;
		this.formalParameters = pd.formalParameters;
		//activitySets
		this.activitySets = new HashSet();
		for(Iterator it = pd.activitySets.iterator(); it.hasNext();){
			WfActivitySet as    =    (WfActivitySet) it.next();
			this.activitySets.add(((ActivitySet)as).cloneActivitySet());
		}
		//activity
		Map temp_allActs    =    new HashMap();
		this.activities = new HashSet();
		for(Iterator it1 = pd.activities.iterator(); it1.hasNext();){
			WfActivityDefinition am       =    (WfActivityDefinition) it1.next();
			WfActivityDefinition am2      =    ((ActivityModel)am).cloneActivityModel();
			this.activities.add(am2);
			temp_allActs.put(am2.getId(), am2);
		}
		//transition
		if(pd.transitions != null){
			this.transitions = new HashSet();
			for(Iterator it = pd.transitions.iterator(); it.hasNext();){
				TransitionModelEntity tm = (TransitionModelEntity) it.next();
				TransitionModelEntity tm2 = (TransitionModelEntity) tm.cloneTransitionModel(0);
				this.transitions.add(tm2);
				// The ends of the cloned transition are replaced by looking up the source ends'
				// ids in temp_allActs; an id not found among the top-level activities makes that
				// end null.
				tm2.setFrom((WfActivityDefinition) temp_allActs.get(tm.getFrom().getId()));
				tm2.setTo((WfActivityDefinition) temp_allActs.get(tm.getTo().getId()));
			}
		}
		//data type
		this.dataTypes = pd.dataTypes;

		//data field
		if(pd.dataFields != null){
			this.dataFields = new HashSet();
			for(Iterator it = pd.dataFields.iterator(); it.hasNext();){
				DataFieldEntity df = (DataFieldEntity) it.next();
				this.dataFields.add(df.cloneDataField());
			}
		}

		//participant
		if(pd.participants != null){
			this.participants = new HashSet();
			for(Iterator it = pd.participants.iterator(); it.hasNext();){
				ParticipantEntity pe = (ParticipantEntity) it.next();
				this.participants.add(pe.cloneParticipant());
			}
		}
		//application
		if(pd.applications != null){
			this.applications = new HashSet();
			for(Iterator it = pd.applications.iterator(); it.hasNext();){
				ApplicationEntity app = (ApplicationEntity) it.next();
				this.applications.add(app.colneApplication());
			}
		}
		this.participantMetaModel = pd.participantMetaModel;
		this.valid          = pd.valid;
		this.state          = pd.state;
		this.departId = pd.departId;
		
		temp_allActs = null;
	}
 
	public String getId() {
		return id;
	}
 
	public String getName() {
		return name;
	}
 
	public String getDescription() {
		return description;
	}
 
	public String getCreatedDate() {
		return createdDate;
	}
 
	public String getPriority() {
		return priority;
	}
 
	public String getLimit() {
		return limit;
	}
 
	public String getValidFrom() {
		return validFrom;
	}
 
	public String getValidTo() {
		return validTo;
	}
 
	public String getWaitingTime() {
		return waitingTime;
	}
 
	public String getWorkingTime() {
		return workingTime;
	}
 
	public String getDuration() {
		return duration;
	}
 
	public char getDurationUnit() {
		return durationUnit;
	}
 
	public String getAccessLevel() {
		return accessLevel;
	}
 
	public List getExtendedAttributes() {
		return extendedAttributes;
	}
 
	/**
	 * Tries each top-level activity in the set's iteration order and returns the first non-null
	 * result of getActivityModel, which also looks inside block activities; null when nothing
	 * matches.
	 */
	public WfActivityDefinition getActivity(String actDefId) {
		WfActivityDefinition temp;
		WfActivityDefinition actModel = null;
	    for (Iterator it = activities.iterator(); it.hasNext();) {
	    	temp = (WfActivityDefinition)it.next();
	    	actModel = getActivityModel(temp, actDefId);
	    	if(actModel != null) break;
	    }
		return actModel;
	}
 
	/**
	 * Matches the activity itself by id. Otherwise, for type "4", it asks the activity set that
	 * the block refers to, found by id in this definition's activitySets. That set must be
	 * present, since the result of getActivitySet is used directly.
	 */
	private WfActivityDefinition getActivityModel(WfActivityDefinition activityModel, String actDefId) {
		WfActivityDefinition actModel = null;
	    if (activityModel.getId().equals(actDefId)) {
	    	actModel = activityModel;
	    } else {
			//块活动：到其活动集中查找
			if (activityModel.getType().equals("4")) {
				WfActivitySet as = this.getActivitySet(((WfBlockActivityDefinition)activityModel).getActivitySet().getId());
				actModel = as.getActivity(actDefId);
			}
	    }
	    return actModel;
	}
 
	/**
	 * Linear search by id; null when no activity set matches.
	 */
	public WfActivitySet getActivitySet(String asDefId) {
		WfActivitySet actSet = null;
		for(Iterator it = activitySets.iterator(); it.hasNext();){
			actSet = (WfActivitySet)it.next();
			if(actSet.getId().equals(asDefId))
				  return actSet;
		}
		return null;
	}
 
	public WfTransitionDefinition getTransition(String transDefId) {
		WfTransitionDefinition tm = null;
		for(Iterator it = transitions.iterator(); it.hasNext();){
			tm = (WfTransitionDefinition)it.next();
			if(tm.getId().equals(transDefId))
				return tm;
		}
		return null;
	}
 
	/**
	 * Returns the first transition whose from and to ids both match, so it finds the same direct
	 * links that hasPath tests.
	 */
	public WfTransitionDefinition getTransition(String fromNodeId, String toNodeId) {
		WfTransitionDefinition tm = null;
		for(Iterator it = transitions.iterator(); it.hasNext();){
			tm = (WfTransitionDefinition)it.next();
			if(tm.getFrom().getId().equals(fromNodeId) && tm.getTo().getId().equals(toNodeId))
				return tm;
		}
		return null;
	}
 
	public Set getActivitySets() {
		return activitySets;
	}
 
	public Set getActivities() {
	
		return activities;
	}
 
	public Set getTransitions() {
	
		return transitions;
	}
 
	public Set getDataTypes() {
	
		return dataTypes;
	}
 
	public Set getDataFields() {
		return dataFields;
	}
 
	public Set getParticipants() {
	
		return participants;
	}
 
	public Set getApplications() {
	
		return applications;
	}
 
	public boolean isValid() {
		return valid;
	}
 
	/**
	 * True only when getActivity finds the activity, its type code is "2", and it has no outgoing
	 * transitions; an unknown id gives false rather than an exception.
	 */
	public boolean isEndOfProcess(String actDefId) {
		WfActivityDefinition actmodel = getActivity(actDefId);
		if(actmodel == null || !"2".equals(actmodel.getType()))
			return false;
		else
			return actmodel.getOutgoingTransitions().isEmpty();
	}
 
	/**
	 * With transitions A to B and B to C, hasPath("A", "C") is false because no single transition
	 * joins them.
	 */
	public boolean hasPath(String fromActDefId, String toActDefId) {
		//只判断两个活动之间是否有直接的转移
		Iterator trs = transitions.iterator();
		WfTransitionDefinition ts;
		while(trs.hasNext()) {
			ts = (WfTransitionDefinition)trs.next();
			if(ts.getFrom().getId().equals(fromActDefId)
					&& ts.getTo().getId().equals(toActDefId))
				return true;
		}
		return false;
	}
	 
	/**
	 * Cuts the stored id at the first "*": "pkg*2" yields "pkg". A "*" at index 0, or no "*",
	 * returns the id unchanged. packageId must be non-null.
	 */
	public String getPackageId() {
		if (packageId.indexOf("*") > 0) {
			return packageId.substring(0, packageId.indexOf("*"));
		} else {
			return packageId;
		}
	}
 
	/**
	 * Returns null for a null set or a null id; otherwise returns the first application whose id
	 * equals appId.
	 */
	public WfApplicationDefinition getApplication(String appId) {
		if (applications == null || appId == null) {
			return null;
		}
 
        for (Iterator it = applications.iterator(); it.hasNext();) {
			WfApplicationDefinition app = (WfApplicationDefinition) it.next();
			if (appId.equals(app.getId())) {
				return app;
			}
		}
		return null;
	}
 
	/**
	 * Same null handling and first-match search as getApplication, over participants.
	 */
	public WfParticipant getParticipant(String participantId) {
		if (participants == null || participantId == null) {
			return null;
		}
 
        for (Iterator it = participants.iterator(); it.hasNext();) {
			WfParticipant part = (WfParticipant) it.next();
			if (participantId.equals(part.getId())) {
				return part;
			}
		}
		return null;
	}
 
	/**
	 * Returns the id of the first top-level activity with no incoming transitions. When several
	 * qualify, the set's iteration order decides; null means every activity has an incoming
	 * transition.
	 */
	public String getStartActivityId() {
		Iterator acts = activities.iterator();
		WfActivityDefinition act;
		while(acts.hasNext()) {
			act = (WfActivityDefinition)acts.next();
			if(act.getIncomingTransitions().isEmpty())
				return act.getId();
		}
		return null;
	}
 
	/**
	 * Same null handling and first-match search as getApplication, over data fields.
	 */
	public WfDataField getDataField(String dataFieldId) {
		if (dataFields == null || dataFieldId == null) {
			return null;
		}
        for (Iterator it = dataFields.iterator(); it.hasNext();) {
			WfDataField df = (WfDataField) it.next();
			if (dataFieldId.equals(df.getId())) {
				return df;
			}
		}
		return null;
	}
 
	public int getVersion() {
		return version;
	}
 
	/**
	 * The copy constructor decides which parts of the result are cloned and which are shared with
	 * this instance.
	 */
	public ProcessDefinition cloneProcessDefinition() {
		return new ProcessDefinitionEntity(this);
	}
 
	public String getState() {
		return state;
	}

	public List getFormalParameters() {
		return formalParameters;
	}
 
	/**
	 * Not set by any constructor except the copy constructor, which carries the source's value
	 * over.
	 */
	public void setProcessModelId(String procModelId) {
		this.processModelId = procModelId;
	}
 
	public String getProcessModelId() {
		return this.processModelId;
	}
 
	/**
	 * Picks the activity by the same rule as getStartActivityId but returns the object itself.
	 */
	public WfActivityDefinition getStartActivity() {
		Iterator acts = activities.iterator();
		WfActivityDefinition act;
		while(acts.hasNext()) {
			act = (WfActivityDefinition)acts.next();
			if(act.getIncomingTransitions().isEmpty())
				return act;
		}
		return null;
	}
 
	/**
	 * Returns the first top-level activity with no outgoing transitions; unlike isEndOfProcess, it
	 * ignores the activity type.
	 */
	public WfActivityDefinition getEndActivity() {
		Iterator acts = activities.iterator();
		WfActivityDefinition act;
		while(acts.hasNext()) {
			act = (WfActivityDefinition)acts.next();
			if(act.getOutgoingTransitions().isEmpty())
				return act;
		}
		return null;
	}
 
	public WfParticipantMetaModel getParticipantMetaModel() {
		return participantMetaModel;
	}
 
	public String getDepartId() {
		return departId;
	}

	public void setDepartId(String departId) {
		this.departId = departId;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
 
	public void setName(String name) {
		this.name = name;
	}
 
	public void setAccessLevel(String accessLevel) {
		this.accessLevel = accessLevel;
	}
}
