/*
 * Holds one transition of a workflow model: id, name, description, a list of extended attributes,
 * the source and target activity definitions, and a condition expression with its type. setFrom
 * and setTo can replace the endpoints. Cloning goes through the private two-argument constructor,
 * whose mode decides whether the endpoints are shared, cloned or left unset. setOwnerProcessId and
 * the default clone cast both endpoints to ActivityModel, so both must be set to such objects
 * first.
 */
package com.pelletia.workflow.xpdl.entity;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.core.model.ActivityModel;
import com.pelletia.workflow.core.model.TransitionModel;

import java.util.List;

public class TransitionModelEntity implements TransitionModel{
	private static final long serialVersionUID = 1283063012960595563L;
	private String id;
	private String name;
	private String description;
	private List extendedAttributes;
	
	private WfActivityDefinition from;
	private WfActivityDefinition to;
	private String conditionXPression;
	private String conditionType;

	public TransitionModelEntity(){
		
	}
	
	
	public TransitionModelEntity(String id, String name,
			String description, List extendedAttribute, WfActivityDefinition from,
			WfActivityDefinition to, String conditionXPression,
			String conditionType) {
		super();
		this.id = id;
		this.name = name;
		this.description = description;
		this.extendedAttributes = extendedAttribute;
		this.from = from;
		this.to = to;
		this.conditionXPression = conditionXPression;
		this.conditionType = conditionType;
	}


	private TransitionModelEntity(TransitionModelEntity tm) {
		this.conditionType = tm.conditionType;
		this.conditionXPression = tm.conditionXPression;
		this.description = tm.description;
		this.extendedAttributes = tm.extendedAttributes;
		this.id = tm.id;
		this.name = tm.name;
	}

	// deepClone: 1 shares the from/to activities, 2 clones them, anything else leaves them unset
	private TransitionModelEntity(TransitionModelEntity tm, int deepClone) {
		this.conditionType = tm.conditionType;
		this.conditionXPression = tm.conditionXPression;
		this.description = tm.description;
		this.extendedAttributes = tm.extendedAttributes;
		if(deepClone == 1){
			this.from = tm.from;
			this.to = tm.to;
		} else if(deepClone == 2){
			// Mode 2 needs both endpoints to be non-null and of type ActivityModel; otherwise the
			// cast or the call throws.
			this.from = ((ActivityModel)tm.from).cloneActivityModel();
			this.to = ((ActivityModel)tm.to).cloneActivityModel();
		}
		this.id = tm.id;
		this.name = tm.name;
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
	public List getExtendedAttributes() {
		return extendedAttributes;
	}
	
	public WfActivityDefinition getFrom() {
		return from;
	}

	public WfActivityDefinition getTo() {
		return to;
	}
	
	public String getConditionXPression() {
		return conditionXPression;
	}

	public String getConditionType() {
		return conditionType;
	}

	public void setFrom(WfActivityDefinition from) {
		this.from = from;
	}
	
	public void setTo(WfActivityDefinition to) {
		this.to = to;
	}

	/**
	 * Passes the process id down to both endpoints instead of storing it here, so a null endpoint
	 * throws a NullPointerException.
	 */
	public void setOwnerProcessId(String ownerProcessId) {
		((ActivityModel)this.from).setOwnerProcessId(ownerProcessId);
		((ActivityModel)this.to).setOwnerProcessId(ownerProcessId);
	}

	/**
	 * Uses mode 2, so the clone gets its own copies of both endpoints.
	 */
	public TransitionModel cloneTransitionModel() {
		TransitionModelEntity tm = null;
		tm = new TransitionModelEntity(this,2);
		return tm;
	}


	public TransitionModel cloneTransitionModel(int deepCloneType) {
		TransitionModelEntity tm = null;
		tm = new TransitionModelEntity(this, deepCloneType);
		return tm;
	}
	
	/**
	 * Returns null instead of throwing when no source activity is set; getToActDefId does the same
	 * for the target.
	 */
	public String getFromActDefId(){
		if(from != null)
			return from.getId();
		else return null;
	}
	
	public String getToActDefId(){
		if(to != null)
			return to.getId();
		else return null;
	}

}
