/*
 * Holds one workflow transition definition as a plain data object that JAXB can bind, implementing
 * WfTransitionDefinition through plain getters and setters. Each endpoint is kept twice, as an id
 * string (fromActId, toActId) and as an activity object (from, to). The two forms are set
 * independently, and nothing keeps them in step. getFromActDefId and getToActDefId derive ids from
 * the objects only.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfTransitionDefinition;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

/**
 * The schema type name is WfTransitionDefinition, not the class name.
 */
@XmlType(name="WfTransitionDefinition")
public class WfTransitionDefinitionEntity implements
		WfTransitionDefinition {
	private String id;
	private String name;
	private String description;
	private String conditionXPression;
	private String conditionType;
	private List<WfExtendedAttribute> extendedAttributes;

	/**
	 * These ids are not updated by setFrom or setTo, and the objects are not updated by these
	 * setters.
	 */
	private String fromActId;
	private String toActId;
	private WfActivityDefinition from;
	private WfActivityDefinition to;

	/**
	 * JAXB needs this no-argument constructor to create the object while unmarshalling; every
	 * field then starts as null.
	 */
	public WfTransitionDefinitionEntity(){
		
	}
	
	public WfTransitionDefinitionEntity(String id, String name,
			String description, String conditionXPression,
			String conditionType, List<WfExtendedAttribute> extendedAttributes,
			String fromActId, String toActId, WfActivityDefinition from,
			WfActivityDefinition to) {
		super();
		this.id = id;
		this.name = name;
		this.description = description;
		this.conditionXPression = conditionXPression;
		this.conditionType = conditionType;
		// The caller's list is stored by reference, so later changes the caller makes to it show
		// through this object.
		this.extendedAttributes = extendedAttributes;
		this.fromActId = fromActId;
		this.toActId = toActId;
		this.from = from;
		this.to = to;
	}

	/**
	 * @see com.pelletia.workflow.api.WfTransitionDefinition.getId
	 * @return java.lang.String
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            The id to set.
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @see com.pelletia.workflow.api.WfTransitionDefinition.getName
	 * @return java.lang.String
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @see com.pelletia.workflow.api.WfTransitionDefinition.getDescription
	 * @return java.lang.String
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            The description to set.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @see com.pelletia.workflow.api.WfTransitionDefinition.getConditionXPression
	 */
	public String getConditionXPression() {

		return conditionXPression;
	}

	public void setConditionXPression(String conditionXPression) {
		this.conditionXPression = conditionXPression;
	}

	/**
	 * @see com.pelletia.workflow.api.WfTransitionDefinition.getConditionType
	 */
	public String getConditionType() {
		return conditionType;
	}

	public void setConditionType(String conditionType) {
		this.conditionType = conditionType;
	}

	/**
	 * @see com.pelletia.workflow.api.WfTransitionDefinition.getExtendedAttributes
	 */
	public List<WfExtendedAttribute> getExtendedAttributes() {
		// A list that was never set, or was set to null, is replaced by an empty ArrayList on the
		// first read. That list is kept, so items a caller adds to the returned list persist, and
		// this getter never returns null.
		if (extendedAttributes == null) {
			extendedAttributes = new ArrayList<WfExtendedAttribute>();
		}
		return extendedAttributes;
	}

	public void setExtendedAttributes(List<WfExtendedAttribute> extendedAttributes) {
		this.extendedAttributes = extendedAttributes;
	}

	/**
	 * @see com.pelletia.workflow.api.WfTransitionDefinition.getFromActId
	 * @return java.lang.String
	 */
	public String getFromActId() {
		return fromActId;
	}

	/**
	 * @param fromActId
	 *            The fromActId to set.
	 */
	public void setFromActId(String fromActId) {
		this.fromActId = fromActId;
	}

	/**
	 * @see com.pelletia.workflow.api.WfTransitionDefinition.getToActId
	 * @return java.lang.String
	 */
	public String getToActId() {
		return toActId;
	}

	/**
	 * @param toActId
	 *            The toActId to set.
	 */
	public void setToActId(String toActId) {
		this.toActId = toActId;
	}

	/**
	 * @return the from
	 */
	public WfActivityDefinition getFrom() {
		return from;
	}

	/**
	 * @param from the from to set
	 */
	public void setFrom(WfActivityDefinition from) {
		this.from = from;
	}

	/**
	 * @return the to
	 */
	public WfActivityDefinition getTo() {
		return to;
	}

	/**
	 * @param to the to to set
	 */
	public void setTo(WfActivityDefinition to) {
		this.to = to;
	}
	/**
	 * This reads the id from the from object, not from fromActId, and returns null when from is
	 * unset. For example, with from holding id "A" and fromActId never set, this returns "A" while
	 * getFromActId returns null.
	 */
	public String getFromActDefId(){
		String fromId = null;
		if(from != null){
			fromId = from.getId();
		}
		return fromId;
	}
	/**
	 * This mirrors getFromActDefId for the target: it uses to.getId() and returns null when to is
	 * unset, whatever toActId holds.
	 */
	public String getToActDefId(){
		String toId = null;
		if(to != null){
			toId = to.getId();
		}
		return toId;
	}
	
}
