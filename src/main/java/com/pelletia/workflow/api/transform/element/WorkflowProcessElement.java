package com.pelletia.workflow.api.transform.element;

import java.util.List;

import org.dom4j.Element;

/**
 * A single process definition. getStartActivity and getEndActivity return its boundary nodes,
 * which are marked by the START and END ids or by the ACTIVITY_START and ACTIVITY_END types. The
 * activity list has no setter here, while the transition list does.
 */
public interface WorkflowProcessElement extends XpdlElement {

	/**
	 * 获取 Process 的名称
	 * 
	 * @return
	 */
	public String getName();

	/**
	 * 设置 Process 的名称
	 * 
	 * @param name
	 */
	public void setName(String name);

	/**
	 * 获取 Process 的授权等级
	 * 
	 * @return
	 */
	public String getAccessLevel();

	/**
	 * 获取 Process 的 Header 信息
	 * 
	 * @return
	 */
	public ProcessHeaderElement getProcessHeader();

	/**
	 * 设置 Process 的 Header 信息
	 * 
	 * @param header
	 */
	public void setProcessHeader(ProcessHeaderElement header);

	/**
	 * 获取重定义信息
	 * 
	 * @return
	 */
	public String getRedefinableHeader();

	/**
	 * 获取任务集合
	 * 
	 * @return
	 */
	public List<ActivitySetElement> getActivitySetsList();

	/**
	 * 设置任务集合
	 * 
	 * @param activitySets
	 */
	public void setActivitySetsList(List<ActivitySetElement> activitySets);

	/**
	 * 获取扩展属性集合
	 * 
	 * @return
	 */
	public List<ExtendedAttributeElement> getExtendedAttributes();

	/**
	 * 设置扩展属性集合
	 * 
	 * @param attributes
	 */
	public void setExtendedAttributes(List<ExtendedAttributeElement> attributes);

	/**
	 * 获取流程变量集合
	 * 
	 * @return
	 */
	public List<FormalParameterElement> getFormalParametersList();

	/**
	 * 设置流程变量集合
	 * 
	 * @param parameters
	 */
	public void setFormalParametersList(List<FormalParameterElement> parameters);

	/**
	 * 获取 Activity 列表
	 * 
	 * @return
	 */
	public List<ActivityElement> getActivityList();

	/**
	 * 设置 Activity 列表
	 */
	public void setActivityList(List<ActivityElement> activityList);

	/**
	 * 获取 Transition 列表
	 * 
	 * @return
	 */
	public List<TransitionElement> getTransitionList();

	/**
	 * 设置 Transition 列表
	 * 
	 * @param transitions
	 */
	public void setTransitionList(List<TransitionElement> transitions);

	/**
	 * 将当前对象转化转XPDL元素
	 * 
	 * @return
	 */
	public Element toXPDL();

	/**
	 * 获取当前流程起始Activity(节点)
	 * 
	 * @return
	 */
	public ActivityElement getStartActivity();

	/**
	 * 获取当前流程结束Activity(节点)
	 * 
	 * @return
	 */
	public ActivityElement getEndActivity();

}
