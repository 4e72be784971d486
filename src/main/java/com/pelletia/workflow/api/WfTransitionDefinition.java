/*
 * Definition of a transition between two activity definitions, reachable both by id through the
 * from and to ids and as objects, with a condition expression and its condition type.
 */
package com.pelletia.workflow.api;

import com.pelletia.workflow.api.client.webservice.cxf.adapter.WfTransitionDefinitionAdapter;

import java.util.List;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlJavaTypeAdapter(WfTransitionDefinitionAdapter.class)
public interface WfTransitionDefinition extends WorkflowDefinition {
	/**
	 * Condition type names; though declared without final, interface fields are implicitly public
	 * static final, so they cannot be reassigned.
	 */
	public static String COND_TYPE_CONDITION = "Condition";
	public static String COND_TYPE_OTHERWISE = "Otherwise";
	public static String COND_TYPE_EXCEPTION = "Exception";
	public static String COND_TYPE_DEFAULTEXCEPTION = "Default exception";

	public String getId();

	public String getName();

	public String getDescription();

	public List getExtendedAttributes();

	public String getFromActDefId();

	public String getToActDefId();

	public String getConditionXPression();

	public String getConditionType();

	public WfActivityDefinition getFrom();

	public WfActivityDefinition getTo();
}
