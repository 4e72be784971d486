/*
 * Models an activity that holds its own nested activity set on top of the fields of the activity
 * entity it extends. The first activities of the block are computed lazily from the nested set and
 * cached in a field, which setOwnerProcessId then walks when it pushes a new owner down.
 * isEndOfBlock, canTran and getWfActDefs all read the nested set and need it to be non-null. The
 * first-activity ids are kept separately and are never derived from the activities.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfTransitionDefinition;
import com.pelletia.workflow.api.difinition.WfActivitySet;
import com.pelletia.workflow.api.difinition.WfBlockActivityDefinition;
import com.pelletia.workflow.api.difinition.WfSimulationInformation;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;
import com.pelletia.workflow.core.model.ActivityModel;
import com.pelletia.workflow.core.model.ActivitySet;
import com.pelletia.workflow.core.model.AssignmentDefBean;
import com.pelletia.workflow.util.AlgorithmsModelUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * WfBlockActivityDefinition 接口的实现类
 */
public class WfBlockActivityEntity extends WfActivityModelEntity implements WfBlockActivityDefinition {

	/**
	 * 子过程的活动集
	 */
	private WfActivitySet activitySet;
	
	/**
	 * 子流程中的活动集中的第一个活动
	 */
	private Set<WfActivityDefinition> firstActivities;
	
	/**
	 * 子流程中的活动集中的第一个活动的ID
	 */
	private Set<Object> firstActivitiesId;
	
	/**
	 * 构造函数<br/>
	 */
	public WfBlockActivityEntity() { }

	/**
	 * 构造函数<br/>
	 */
	public WfBlockActivityEntity(String packageId, String ownerProcessId,
			String id, String name, String description, String limit,
			String type, String performer, String startMode,
			String finishMode, String priority, String joinType,
			String splitType, Set<Object> inTransitionsId,
			Set<Object> outTransitionsId, Map<Object, WfTransitionDefinition> inTransitions,
			Map<Object, WfTransitionDefinition> outTransitions, List<WfExtendedAttribute> extendedAttributes,
			WfSimulationInformation simulationInformation, String assignPolicy, String completePolicy,
			AssignmentDefBean assignmentDefBean, ActivityParticipantSet activityParticipantSet, int offset, int offset2,
			WfActivitySet activitySet,Set<WfActivityDefinition> firstActivities,Set<Object> firstActivitiesId) {
		super(packageId, ownerProcessId, id, name, description, limit,
				type, performer, startMode, finishMode, priority, joinType,
				splitType, inTransitionsId, outTransitionsId, inTransitions, outTransitions, extendedAttributes,
				simulationInformation, assignPolicy, completePolicy, assignmentDefBean, activityParticipantSet, offset,
				offset2);
		// The block fields are stored as given; a null or empty firstActivities is allowed, since
		// getFirstActivities derives the set on demand.
		this.activitySet = activitySet;
		this.firstActivities = firstActivities;
		this.firstActivitiesId = firstActivitiesId;
	}
	
	/**
	 * @param firstActivities the firstActivities to set
	 */
	public void setFirstActivities(Set<WfActivityDefinition> firstActivities) {
		this.firstActivities = firstActivities;
	}

	/**
	 * 获取子流程中的活动集
	 *
	 * @return WfActivitySet 子流程中的活动集
	 * @see com.pelletia.workflow.api.difinition.WfBlockActivityDefinition#getActivitySet()
	 */
	public WfActivitySet getActivitySet() {
		return activitySet;
	}

	/**
	 * 获取子流程第一个活动的集合，为空时由活动集中没有进入转移的活动重新生成
	 *
	 * @return Set
	 * @see com.pelletia.workflow.api.difinition.WfBlockActivityDefinition#getFirstActivities()
	 */
	public Set<WfActivityDefinition> getFirstActivities() {
		// Both null and empty trigger a rebuild, so an empty set passed in is replaced. With no
		// activity set the result stays empty, and each later call rebuilds it again.
		if(firstActivities == null || firstActivities.isEmpty()){
			firstActivities = new HashSet<WfActivityDefinition>();
			if(activitySet != null){
				Set actSet = activitySet.getActivities();
				if(actSet != null){
					Iterator<WfActivityDefinition> acts = actSet.iterator();
					while(acts.hasNext()){
						WfActivityDefinition act = acts.next();
						// Activities with no incoming transitions count as entry points. For
						// example, with A->B and B->C only A qualifies, so the result is {A}. The
						// result is cached, so later changes to the activity set are not seen
						// while it is non-empty.
						if(act.getIncomingTransitions().isEmpty()){
							firstActivities.add(act);
						}
					}
				}
			}
		}
		return firstActivities;
	}
	
	/**
	 * 判断一个活动Id是否是子流程最后一个活动的Id
	 * @param actDefId 活动Id
	 * @return 布尔类型
	 */
	public boolean isEndOfBlock(String actDefId){
		// The lookup is delegated to the nested set and needs both that set and a match for
		// actDefId. The activity counts as the end when its outgoing transitions are null or
		// empty.
		WfActivityDefinition act = activitySet.getActivity(actDefId);
		if(act.getOutgoingTransitions() == null || act.getOutgoingTransitions().isEmpty()){
			return true;
		}
		return false;
	}

	/**
	 * @param activitySet the activitySet to set
	 */
	public void setActivitySet(WfActivitySet activitySet) {
		this.activitySet = activitySet;
	}

	/**
	 * @param ownerProcessId the ownerProcessId to set
	 */
	@Override
	public void setOwnerProcessId(String ownerProcessId) {
		super.setOwnerProcessId(ownerProcessId);
		// The owner id is pushed down into the activity set and the first activities; the casts
		// require core model classes. The first activities are read through the getter, so they
		// are rebuilt from the activity set when missing.
		if (activitySet != null) {
			((ActivitySet)activitySet).setOwnerProcessId(ownerProcessId);
			for (Iterator it = getFirstActivities().iterator(); it.hasNext();) {
				WfActivityDefinition am = (WfActivityDefinition) it.next();
				((ActivityModel)am).setOwnerProcessId(ownerProcessId);
			}
			
		}
	}
	
	public boolean canTran(WfActivityDefinition fromActivityDef, WfActivityDefinition toActivityDef){
		// The result is true only when toActivityDef is contained in the set that
		// AlgorithmsModelUtils.getAllOutTran returns for the block's activities and
		// fromActivityDef.
		Set allOutTran = AlgorithmsModelUtils.getAllOutTran( getActivitySet().getActivities(), fromActivityDef);
		return allOutTran.contains(toActivityDef);
	}
	
	@Override
	public Set getWfActDefs(){
		// The nested set's own collection is returned, not a copy, so changes to it affect the
		// activity set.
		return activitySet.getActivities();
	}

	/**
	 * @return the firstActivitiesId
	 */
	public Set<Object> getFirstActivitiesId() {
		// The set is created empty on first access and kept, so callers may add to the returned
		// set.
		if(firstActivitiesId == null){
			firstActivitiesId = new HashSet<Object>();
		}
		return firstActivitiesId;
	}

	/**
	 * @param firstActivitiesId the firstActivitiesId to set
	 */
	public void setFirstActivitiesId(Set<Object> firstActivitiesId) {
		this.firstActivitiesId = firstActivitiesId;
	}

}
