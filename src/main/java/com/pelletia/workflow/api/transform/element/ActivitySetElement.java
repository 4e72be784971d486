/*
 * Contract for a group of activities and the transitions linking them; an ActivityElement can
 * reference one, a WorkflowProcessElement holds a list of them, and toXPDL renders one as a dom4j
 * Element.
 */
package com.pelletia.workflow.api.transform.element;

import java.util.List;

import org.dom4j.Element;

public interface ActivitySetElement extends XpdlElement {
	
	/**
	 * 获取Activities
	 * 
	 * @return
	 */
	public List<ActivityElement> getActivityList();

	/**
	 * 设置Activities
	 * 
	 * @param activities
	 */
	public void setActivityList(List<ActivityElement> activities);

	/**
	 * 获取Transitions
	 * 
	 * @return
	 */
	public List<TransitionElement> getTransitionList();

	/**
	 * 设置Transitions
	 * 
	 * @param transitions
	 */
	public void setTransitionList(List<TransitionElement> transitions);
	
	/**
	 * 将当前对象转化转XPDL元素
	 * @return
	 */
	public Element toXPDL();

}
