package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfTransitionDefinition;
import com.pelletia.workflow.api.difinition.WfActivitySet;
import com.pelletia.workflow.xpdl.entity.BlockActivityEntity;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.bind.annotation.XmlType;

/**
 * WFActivitySet 活动集对象。
 */
@XmlType(name = "WfActivitySet")
public class WfActivitySetEntity implements WfActivitySet {
	
	/**
	 * 流程包标识
	 */
	private String packageId;
	
	/**
	 * 所属流程标识
	 */
	private String ownerProcessId;
	
	/**
	 * 活动集合标识
	 */
	private String id;
	
	/**
	 * 活动对象集合
	 */
	private Set<WfActivityDefinition> activities = null;
	
	/**
	 * 节点之间的关系集合
	 */
	private Set<WfTransitionDefinition> transitions = null;
	
	/**
	 * 活动实节点 ActivityModel Id 的集合
	 */
	private Set<Object> activitiesId = null;
	
	/**
	 * 关系实节点 TransitionModel Id 的集合
	 */
	private Set<Object> transitionsId = null;
	
	/**
	 * 构造函数<br/>
	 * 新建一个空的 WfActivitySetEntity 对象。
	 */
	public WfActivitySetEntity() { }

	/**
	 * 构造函数<br/>
	 * 新建一个 WfActivitySetEntity 对象
	 * 功能：初始化数据成员：packageId；processId；id ；activities；transitions；activitiesId；transitionsId；
	 */
	public WfActivitySetEntity(String packageId, String ownerProcessId, String id, Set<WfActivityDefinition> activities,
			Set<WfTransitionDefinition> transitions, Set<Object> activitiesId, Set<Object> transitionsId) {
		// The sets are stored as given, not copied, so later changes by the caller show through
		// this object.
		this.packageId = packageId;
		this.ownerProcessId = ownerProcessId;
		this.id = id;
		this.activities = activities;
		this.transitions = transitions;
		this.activitiesId = activitiesId;
		this.transitionsId = transitionsId;
	}
	
	/**
	 * 供 cloneActivitySet 使用的构造函数，不复制任何数据成员
	 * 
	 * @param activitySet
	 *            WfActivitySetEntity 对象
	 */
	private WfActivitySetEntity(WfActivitySetEntity activitySet){
		
	}

	/**
	 * 得到活动的集合
	 *
	 * @return Set 活动的集合
	 * @see com.pelletia.workflow.api.difinition.WfActivitySet#getActivities()
	 */
	public Set getActivities() {
		// Created lazily so callers always get a set they can add to; the new set is kept, so
		// additions persist.
		if(activities == null){
			activities = new HashSet<WfActivityDefinition>();
		}
		return activities;
	}

	/**
	 * 得到此活动集的标识
	 *
	 * @return String 活动集的标识
	 * @see com.pelletia.workflow.api.difinition.WfActivitySet#getId()
	 */
	public String getId() {
		return id;
	}
	
	/**
	 * 获取此 WfActivitySet 所属 WfProcess 的标识
	 *
	 * @return java.lang.String WfActivitySet 所属 WfProcess 的标识
	 * @see com.pelletia.workflow.api.difinition.WfActivitySet#getOwnerProcessId()
	 */
	public String getOwnerProcessId() {
		return ownerProcessId;
	}


	/**
	 * 得到得到此 WfActivitySet 所属的流程包的标识
	 * @return java.lang.String WfProcessPackage 的标识。
	 */
	public String getPackageId() {
		// Anything from the first "*" on is cut off, e.g. "pkg*2" gives "pkg". A "*" at index 0 is
		// kept, since the test is > 0; a null packageId throws here.
		if(packageId.indexOf("*")>0){
			return packageId.substring(0,packageId.indexOf("*"));
		}
		return packageId;
	}

	/**
	 * 获取此活动集内部所有的转移集
	 * @return java.util.Set 所有转移的集合
	 */
	public Set getTransitions() {
		if(transitions == null){
			transitions = new HashSet<WfTransitionDefinition>();
		}
		return transitions;
	}

	/**
	 * 获取活动集中的活动的定义
	 * 
	 * @param actDefId
	 *            活动的定义标识
	 * @return WfActivityDefinition 活动的定义
	 */
	public WfActivityDefinition getActivity(String actDefId) {
		// Block activities are searched recursively, so an id nested inside a block activity's own
		// set is also found; the first match in set iteration order wins.
		if (activities == null || activities.isEmpty())
			return null;
		WfActivityDefinition act = null;
		Iterator it = activities.iterator();
		while (it.hasNext()) {
			act = (WfActivityDefinition) it.next();
			WfActivityDefinition temp = getActivityModel(act, actDefId);
			if(temp != null)
				return temp;

		}
		return null;
	}
	
	/**
	 * @param activityModel
	 *            获得的activiti对象
	 * @param actDefId
	 *            活动的定义标识
	 * @return WfActivityDefinition 活动的定义
	 */
	private WfActivityDefinition getActivityModel(WfActivityDefinition activityModel,String actDefId) {
		WfActivityDefinition actModel = null;
		// A null id on the activity throws here; actDefId itself may be null and simply never
		// matches.
		if (activityModel.getId().equals(actDefId)) {
			actModel = activityModel;
		}else if (activityModel.getType().equals("4")) {
			WfActivitySet actSet = ((BlockActivityEntity) activityModel).getActivitySet();
			actModel = actSet.getActivity(actDefId);
		}
		return actModel;
	}

	/**
	 * 获取转移的定义
	 * 
	 * @param tranDefId
	 *            转移的定义标识
	 * @return 转移的定义
	 */
	public WfTransitionDefinition getTransition(String tranDefId) {
		// A set with no activities or no transitions reports no transitions.
		if (activities == null || activities.isEmpty() || transitions == null)
			return null;
		// Only this set's own transitions are searched, with no descent into block activities,
		// unlike getActivity.
		Iterator it = transitions.iterator();
		WfTransitionDefinition trans;
		while (it.hasNext()) {
			trans = (WfTransitionDefinition) it.next();
			if (trans.getId().equals(tranDefId)) {
				return trans;
			}

		}
		return null;
	}

	/**
	 * 获取开始活动定义及结束活动定义之间的转移
	 * 
	 * @param fromNodeId
	 * @param toNodeId
	 * @return 转移的定义
	 */
	public WfTransitionDefinition getTransition(String fromNodeId, String toNodeId) {
		// Same guard as the single-id lookup; the first transition whose from and to ids both
		// match is returned.
		if (activities == null || activities.isEmpty() || transitions == null)
			return null;
		Iterator it = transitions.iterator();
		WfTransitionDefinition temp;
		while (it.hasNext()) {
			temp = (WfTransitionDefinition) it.next();
			if (temp.getFrom().getId().equals(fromNodeId) && temp.getTo().getId().equals(toNodeId)) {
				return temp;
			}

		}
		return null;
	}


	/**
	 * 设置此 WfActivitySet 所属 WfProcess 的标识
	 * 
	 * @param ownerProcessId
	 *            此 WfActivitySet 所属 WfProcess 的标识
	 */
	public void setOwnerProcessId(String ownerProcessId) {
		this.ownerProcessId = ownerProcessId;
	}

	/**
	 * The private constructor copies no fields, so the result has every field null, not a copy of
	 * this set.
	 */
	public WfActivitySet cloneActivitySet(){
		return new WfActivitySetEntity(this);
	}

	/**
	 * @param packageId
	 *            The packageId to set.
	 */
	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @param activities the activities to set
	 */
	public void setActivities(Set<WfActivityDefinition> activities) {
		this.activities = activities;
	}

	/**
	 * @param transitions the transitions to set
	 */
	public void setTransitions(Set<WfTransitionDefinition> transitions) {
		this.transitions = transitions;
	}

	/**
	 * @return the activitiesId
	 */
	public Set<Object> getActivitiesId() {
		if(activitiesId == null){
			activitiesId = new HashSet<Object>();
		}
		return activitiesId;
	}

	/**
	 * @param activitiesId the activitiesId to set
	 */
	public void setActivitiesId(Set<Object> activitiesId) {
		this.activitiesId = activitiesId;
	}

	/**
	 * @return the transitionsId
	 */
	public Set<Object> getTransitionsId() {
		if(transitionsId == null){
			transitionsId = new HashSet<Object>();
		}
		return transitionsId;
	}

	/**
	 * @param transitionsId the transitionsId to set
	 */
	public void setTransitionsId(Set<Object> transitionsId) {
		this.transitionsId = transitionsId;
	}

}
