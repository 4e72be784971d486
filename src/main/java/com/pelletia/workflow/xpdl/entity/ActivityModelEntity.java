/*
 * Holds one workflow activity definition in plain fields and answers the ActivityModel queries
 * about it. The full constructor sets up assignment in one of two ways. If an activity participant
 * set is given, a single participant's string is split into performer and assign expression.
 * Otherwise the policy, performer and bean passed in are kept. The performer, role, organization
 * unit, resource set, system and expression getters all read through getAssignmentDefBean, which
 * builds the bean lazily on first use. The copy constructor behind cloneActivityModel clones the
 * transitions and points their ends at the new activity.
 */
package com.pelletia.workflow.xpdl.entity;

import com.pelletia.workflow.api.WfTransitionDefinition;
import com.pelletia.workflow.api.difinition.WfSimulationInformation;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.xpdlext.ActivityParticipant;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;
import com.pelletia.workflow.core.model.ActivityModel;
import com.pelletia.workflow.core.model.AssignmentDefBean;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.IdTransitUtil;
import com.pelletia.workflow.xpdl.entity.ext.ActivityParticipantSetEntity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActivityModelEntity implements ActivityModel {
	private static final long serialVersionUID = -9101126944888812937L;

    /**
     * May carry a "*" suffix; getPackageId and getProcessDefinitionId handle a star found after
     * the first character differently from a plain id.
     */
    private String packageId;

    private String ownerProcessId;

    private String id;

    private String name;

    private String description;

    private String limit;

    private String type;

    private String performer;
    
    private String startMode;
    
    private String finishMode;
    
    private String priority;
    
    private String joinType;
    
    private String splitType;
    
    /**
     * Maps transition id to a transition entering this activity; the copy constructor expects
     * String keys and TransitionModelEntity values.
     */
    private Map inTransitions;
    
    private Map outTransitions;
    
    private List extendedAttributes;
    
    private WfSimulationInformation simulationInformation;
    
    private String assignPolicy;
    
    private String completePolicy;

    /**
     * Set eagerly by the constructor or lazily by getAssignmentDefBean; once non-null it is reused
     * as is.
     */
    private AssignmentDefBean assignmentDefBean;

    private ActivityParticipantSet activityParticipantSet;
    
    private int xOffset;
    
    private int yOffset;
    
    /**
     * Names of extended attributes that getAssignmentDefBean copies into a new bean when there is
     * no participant set.
     */
    protected static final String PARTICIPANTROLE = "ParticipantRole";
    protected static final String ORGNIZATIONUNIT = "ORGNIZATIONUNIT";
    protected static final String RESOURCESET = "RESOURCESET";
    protected static final String ASSIGNEXPRESSION = "AssignExpression";

    private static Logger logger = Logger.getLogger("com.pelletia.workflow.xpdl.entity.ActivityModelEntity");

    public ActivityModelEntity() {
    		
    }

    /**
     * The assignPolicy, performer and assignmentDefBean arguments are used only when
     * activityParticipantSet is null; with a set they are replaced by values taken from it.
     */
    public ActivityModelEntity(String packageId,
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
			Map inTransitions,
			Map outTransitions,
			List extendedAttributes,
			WfSimulationInformation simulationInformation, 
			String assignPolicy, 
			String completePolicy,
			AssignmentDefBean assignmentDefBean, 
			ActivityParticipantSet activityParticipantSet, 
			int xOffset, 
			int yOffset) {
		this.packageId = packageId;
		this.ownerProcessId = ownerProcessId;
		this.id = id;
		this.name = name;
		this.description = description;
		this.limit = limit;
		this.type = type;
		this.finishMode = finishMode;
		this.priority = priority;
		this.joinType = joinType;
		this.splitType = splitType;
		this.inTransitions = inTransitions;
		this.outTransitions = outTransitions;
		this.extendedAttributes = extendedAttributes;
		this.simulationInformation = simulationInformation;
		this.completePolicy = completePolicy;
		this.activityParticipantSet = activityParticipantSet;
		this.startMode = startMode;
		this.xOffset = xOffset;
		this.yOffset = yOffset;
    	// With exactly one participant, the policy comes from the set and the bean is derived by
    	// splitting that participant's string.
    	if(activityParticipantSet != null){
    		if(activityParticipantSet.getActivityParticipants().size() == 1){
    			// toArray()[0] takes the sole element, since the size was just checked to be 1.
    			ActivityParticipant ap = (ActivityParticipant)activityParticipantSet.getActivityParticipants().toArray()[0];
    			this.assignPolicy = activityParticipantSet.getAssignPolicy();
    			this.performer = ap.getParticipant();
    			// fromActivityParticipant reads this.activityParticipantSet, so that field must
    			// already be assigned, as it is above.
    			this.assignmentDefBean = fromActivityParticipant();
    		}else{
    			// TODO 分配策略是activityParticipantSet.getAssignPolicy()
    			// 如何生成工作项？
    			this.assignPolicy = "";
    			// With zero or several participants the bean stays null and the set is non-null,
    			// so getAssignmentDefBean later returns a new bean with nothing filled in.
    			this.performer = "";
    			this.assignmentDefBean = null;
    		}
    	} else {
    		this.assignPolicy = assignPolicy;
    		this.performer = performer;
    		this.assignmentDefBean = assignmentDefBean;
    	}
    }

    /**
     * Sets only the id; every other field stays null or zero.
     */
    protected ActivityModelEntity(String id) {
        this.id = id;
    }

    /**
     * Copies the scalar fields and clones the transition maps, simulation information, assignment
     * bean and participant set; the extendedAttributes list is the same object as in am.
     */
    protected ActivityModelEntity(ActivityModelEntity am) {
        this.assignPolicy = am.assignPolicy;
        this.completePolicy = am.completePolicy; 
        this.description = am.description;
        this.extendedAttributes = am.extendedAttributes;
        this.finishMode = am.finishMode;
        this.id = am.id;
        
        // The copy always gets a non-null map, empty when am had none. Each incoming clone has its
        // target set to this copy, so it no longer points at am; only the target is repointed
        // here.
        inTransitions = new HashMap();
        if (am.inTransitions != null && am.inTransitions.size() > 0){
	        Iterator it = am.inTransitions.keySet().iterator();
        	while (it.hasNext()){
        		String key = (String)it.next();
        		TransitionModelEntity tm = (TransitionModelEntity)am.inTransitions.get(key);
	        	TransitionModelEntity tm2 = (TransitionModelEntity) tm.cloneTransitionModel(1);
	        	tm2.setTo(this);
	        	inTransitions.put(key, tm2);
	        }
        }

        // Mirrors the loop above for outgoing transitions: only the source of each clone is set to
        // this copy.
        outTransitions = new HashMap();
        if (am.outTransitions != null && am.outTransitions.size() > 0){
			Iterator it = am.outTransitions.keySet().iterator();
	        while (it.hasNext()){
        		String key = (String)it.next();
        		TransitionModelEntity tm = (TransitionModelEntity)am.outTransitions.get(key);
	        	TransitionModelEntity tm2 = (TransitionModelEntity) tm.cloneTransitionModel(1);
	        	tm2.setFrom(this);
	        	outTransitions.put(key, tm2);
	        }
        }
        
        this.joinType = am.joinType;
        this.limit = am.limit;
        this.name = am.name;
        this.ownerProcessId = am.ownerProcessId;
        this.packageId = am.packageId;
        this.performer = am.performer;
        this.priority = am.priority;
        if (am.simulationInformation != null)
            this.simulationInformation = ((SimulationInformationEntity)am.simulationInformation).cloneSimulationInformation();
        this.splitType = am.splitType;
        this.startMode = am.startMode;
        this.type = am.type;
        if (am.assignmentDefBean != null)
            this.assignmentDefBean = am.assignmentDefBean.cloneAssignmentDefBean();
        if (am.activityParticipantSet != null) {
            // The participant set must be an ActivityParticipantSetEntity for the cast to succeed.
            this.activityParticipantSet = ((ActivityParticipantSetEntity)am.activityParticipantSet).cloneActivityParticipantSet();
        }
        this.xOffset = am.getXOffset();
        this.yOffset = am.getYOffset();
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

    public String getLimit() {
        return limit;
    }

    public String getType() {
        return type;
    }
    
    public String getStartMode() {
    	return startMode;
    }

    public String getFinishMode() {
    	return finishMode;
    }
    
    public String getPriority() {
    	return priority;
    }

    public String getJoinType() {
    	return joinType;
    }

    public String getSplitType() { 
    	return splitType;
    }

    public Map getIncomingTransitions() {
        return inTransitions;
    }

    public Map getOutgoingTransitions() {
        return outTransitions;
    }
    
    public List getExtendedAttributes() {
    	return extendedAttributes;
    }
    
    public WfSimulationInformation getSimulationInformation() {
    	return simulationInformation;
    }
    
    public String getAssignPolicy() {
    	return assignPolicy;
    }
    
    public String getCompletePolicy() {
    	return completePolicy;
    }
    
    public String getOwnerProcessId() {
    	return ownerProcessId;
    }
    
	/**
	 * Cuts the id at the first '*', so "pkg*3" gives "pkg". A star at index 0 is kept because the
	 * test is > 0. A null packageId throws NullPointerException.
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

	public void setOwnerProcessId(String ownerProcessId) {
		this.ownerProcessId = ownerProcessId;
		
    }

    public ActivityModel cloneActivityModel() {
        return new ActivityModelEntity(this);
    }

	/**
	 * Replaces the entry whose id equals ts.getId(), stopping at the first match; if no existing
	 * transition has that id, the map is left unchanged.
	 */
	public void setOutTransition(WfTransitionDefinition ts) {
		Iterator it = outTransitions.values().iterator();
		
		String id = ts.getId();
		while (it.hasNext()) {
			WfTransitionDefinition tsm = (WfTransitionDefinition) it.next();
			if (tsm.getId().equals(id)) {
				outTransitions.put(id, ts);
				break;
			}
		}
	}

	/**
	 * Applies the same replace-only rule to incoming transitions.
	 */
	public void setInTransition(WfTransitionDefinition ts) {
		Iterator it = inTransitions.values().iterator();
		
		String id = ts.getId();
		while (it.hasNext()) {
			WfTransitionDefinition tsm = (WfTransitionDefinition) it.next();
			if (tsm.getId().equals(id)) {
				inTransitions.put(id, ts);
				break;
			}
		}
	}
	
    /**
     * Builds the bean on the first call and caches it. Performer and the four extended attribute
     * values are copied in only when no participant set exists; otherwise the new bean stays
     * empty.
     */
    public AssignmentDefBean getAssignmentDefBean() {
    	if (assignmentDefBean == null) {
    		assignmentDefBean = new AssignmentDefBean();
    		if(getActivityParticipantSet() == null){
	    		assignmentDefBean.setPerformer(performer);
	    		
	    		assignmentDefBean.setAssignExpression(WorkflowModelHelper.getExtendedAttributeValue(getExtendedAttributes(),
	    				ASSIGNEXPRESSION));
	    		
	    		assignmentDefBean.setRoleId(WorkflowModelHelper.getExtendedAttributeValue(getExtendedAttributes(),
	                    PARTICIPANTROLE));
	    		
	    		assignmentDefBean.setOrgnizationUnitId(WorkflowModelHelper.getExtendedAttributeValue(getExtendedAttributes(),
	                    ORGNIZATIONUNIT));
	    		assignmentDefBean.setResourceSetId(WorkflowModelHelper.getExtendedAttributeValue(getExtendedAttributes(),
	                        RESOURCESET));
    		}
    	}
        return assignmentDefBean;
    }
    
    /**
     * With a star after index 0, IdTransitUtil derives the id from the whole packageId. Otherwise
     * packageId and ownerProcessId are joined by a colon, so "pkg" and "proc1" give "pkg:proc1".
     */
    public String getProcessDefinitionId() {
        if (packageId.indexOf("*") > 0) {
            return IdTransitUtil.pkgIdToProcDefId(packageId);
        } else {
            return packageId + ":" + ownerProcessId;
        }
    }

	/**
	 * Returns a new empty set on each call.
	 */
	public Set getWfActDefs() {		
		return new HashSet();
	}

    /**
     * This getter and the ones below may trigger lazy bean creation in getAssignmentDefBean.
     */
    public String getOrgnizationUnitId() throws WfException {
        return getAssignmentDefBean().getOrgnizationUnitId();
    }

    public String getPerformer() throws WfException {
        return getAssignmentDefBean().getPerformer();
    }

    public String getResourceSetId() throws WfException {
        return getAssignmentDefBean().getResourceSetId();
    }

    public String getRoleId() throws WfException {
        return getAssignmentDefBean().getRoleId();
    }

    public String getSystemId() throws WfException {
        return getAssignmentDefBean().getSystemId();
    }
    
    public String getAssignExpression() throws WfException {
    	return getAssignmentDefBean().getAssignExpression();
    }

	public void setStartMode(String startMode) {
		this.startMode = startMode;
	}
	public ActivityParticipantSet getActivityParticipantSet() {
		return activityParticipantSet;
	}

	public void setActivityParticipantSet(
			ActivityParticipantSet activityParticipantSet) {
		this.activityParticipantSet = activityParticipantSet;
	}
	
	/**
	 * Splits the single participant string on commas and walks it in reverse. Entries ending in
	 * "xor" or "and" go to assignExpression, and all others go to performer. For example
	 * "a,b_xor,c" gives performer "c,a" and expression "b_xor". A non-empty entry shorter than 3
	 * characters goes to performer.
	 */
	private AssignmentDefBean fromActivityParticipant(){
		String performer = "";
		String assignExpression = "";
		AssignmentDefBean adb = new AssignmentDefBean();
		if(activityParticipantSet.getActivityParticipants().size() == 1){
			ActivityParticipant ap = (ActivityParticipant)activityParticipantSet.getActivityParticipants().toArray()[0];
			String[] str = ap.getParticipant().split(",");
			for(int i=str.length-1;i>=0;i--){
				String pstring = str[i];
				// split drops trailing empty strings, and this check skips empty ones between
				// commas, so "a,,b" yields performer "b,a".
				if(pstring.length() > 0){
					// Math.max keeps the start index from going negative for entries shorter than
					// three characters, so "ab" is compared whole.
					String type = pstring.substring(Math.max(0, pstring.length()-3));
					if("xor".equals(type) || "and".equals(type)){
						assignExpression += (assignExpression.length() > 0 ? "," : "") + pstring;
					} else {
						performer += (performer.length() > 0 ? "," : "") + pstring;
					}
				}
			}
			adb.setPerformer(performer);
			adb.setAssignExpression(assignExpression);
			return adb;
		}else{
			// With any other participant count, an empty bean is returned.
			return adb;
		}
	}

	public int getXOffset() {
		return xOffset;
	}

	public int getYOffset() {
		return yOffset;
	}
	
}
