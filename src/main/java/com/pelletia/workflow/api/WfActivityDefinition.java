/*
 * Describes one activity of a process definition: its ids, type code, modes, policies, join and
 * split types, transitions, participant settings and diagram offsets. The getters that resolve
 * participants may throw WfException, and the type codes here match Global's ACTIVITY_TYPE_
 * values.
 */
package com.pelletia.workflow.api;

import com.pelletia.workflow.api.client.webservice.cxf.adapter.WfActivityDefinitionAdapter;
import com.pelletia.workflow.api.difinition.WfSimulationInformation;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * JAXB cannot bind an interface directly, so WfActivityDefinitionAdapter converts instances to and
 * from a bindable form whenever this type is marshalled.
 */
@XmlJavaTypeAdapter( WfActivityDefinitionAdapter.class )
public interface WfActivityDefinition extends WorkflowDefinition
{
	/**
	 * 普通任务类型
	 */
	public static final String ACTIVITY_TYPE_ROUTE = "2";
	/**
	 * 无类型
	 */
	public static final String ACTIVITY_TYPE_NO = "1";
	/**
	 * 自动执行
	 */
	public static final String ACTIVITY_TYPE_TOOL = "3";
	/**
	 * 子流程类型
	 */
	public static final String ACTIVITY_TYPE_SUBFLOW = "0";
	/**
	 * 分组类型
	 */
	public static final String ACTIVITY_TYPE_BLOCK = "4";
	
	public static final String AUTOMATIC = "Automatic";
	public static final String MANUAL = "Manual";
	/**
	 * ANDJOIN holds "And", the same mixed-case value as Global.ACTIVITY_JOINTYPE_AND.
	 */
	public static final String ANDJOIN = "And";
	public static final String IN_VARIABLE = "In_Variable";  //放变量入范围的任务必要数据  
    public static final String OUT_VARIABLE = "Out_Variable"; //放变量出范围的任务必要数据
    public static final String IN_OUT_VARIABLE ="IN_OUT_Variable";
    public static final String OUTPUTTYPE ="OutputType"; 
    public static final String ACTIVITYDURATION ="ActivityDuration";
    public static final String LOADBALANCE ="LoadBalance";
    
    public WfSimulationInformation getSimulationInformation();

	public String getName();

	public String getId();
	
	public String getProcessDefinitionId();

	public String getType();
	
	/**
	 * The raw Set, List and Map types leave element types unchecked, so callers cast whatever they
	 * take out.
	 */
	public Set getWfActDefs();
	
	public List getExtendedAttributes();
	
	public String getDescription();
	
	public String getLimit();
	
	public String getStartMode();
	
	public String getFinishMode();

	public String getPriority();

	public String getJoinType();

	public String getSplitType();
	
	public Map getIncomingTransitions();
	
	public Map getOutgoingTransitions();
	
	public String getAssignPolicy();

	public String getCompletePolicy();

	public String getPackageId();
	public String getOwnerProcessId();
	public String getOrgnizationUnitId() throws WfException;
	
	public String getPerformer() throws WfException;
	
	public String getResourceSetId();

	public String getRoleId();

	public String getSystemId();
	
	public String getAssignExpression()throws WfException;
	
    public ActivityParticipantSet getActivityParticipantSet();
    
    public int getXOffset();
    public int getYOffset();
}
