/*
 * Holds one activity instance's attributes and links in memory. It stores its relevant data as
 * ActivityRelevantDataMemoryEntity objects in activityRelevantDataEntities. Most string getters
 * return their field through StringUtil.trim, while list and time values are kept as text and
 * converted on each read. setRelevantData turns each value into text according to the field's data
 * type, then updates the entity found through getNameRelevantData or creates and registers a new
 * one. getAttribute works the other way: it resolves each stored field id through the model
 * manager by process model id and rebuilds typed objects. In this class the child-activity set is
 * created afresh on every call, and the parent link is kept only as blockActInstId.
 */
package com.pelletia.workflow.datastore.memory.entity;

import com.pelletia.workflow.api.DataFieldFactory;
import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WorkflowStoreException;
import com.pelletia.workflow.core.DataFieldFactoryManager;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.core.instance.ProcessInstance;
import com.pelletia.workflow.datastore.memory.ActivityRelevantDataMap;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.StrAndList;
import com.pelletia.workflow.util.StringUtil;
import com.pelletia.workflow.util.TimeAndStr;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;

/**
 * An in-memory implementation of the ActivityInstance interface.<br>
 * Provide set/get methods for an activity instance.
 */
public class ActivityInstanceMemoryEntity extends ExecutionMemoryEntity implements ActivityInstance {
	// 节点内数据属性集
	private ActivityRelevantDataMap ardMap = new ActivityRelevantDataMap();
	// 日志对象
	private static Logger logger = Logger.getLogger("com.pelletia.workflow.datastore.db.entity.ActivityInstanceEntity");
	// 节点退回
	private Integer createNum;
	/**
	 * getIsBack treats only "0" as true, so a value that was never set reads as false.
	 */
	private String isBack; // 0：是退回，1：不是退回
	// 节点属性
	private String activityType; // 节点类型
	private String actorType;
	private String expression;
	private String performer;
	private String actor;
	private String unit;
	private String resourceSet;
	private String resource;
	private Long duration;
	private String activityLevel;
	/**
	 * Kept as one string; the List overloads convert it through StrAndList, and getBackAim reads
	 * it to find the single node to go back to.
	 */
	private String fromNodes;
	// 额外属性
	private String receiveTime; // 接受时间
	/**
	 * Stored as given and trimmed only when read.
	 */
	private String activityLimit;
	// 实例关联对象
	private ProcessInstanceMemoryEntity processInstanceEntity;
	/**
	 * Assigned through setSubFlowEntity, which also stamps this instance's id on the sub-flow as
	 * its parent activity.
	 */
	private ProcessInstanceMemoryEntity subFlowEntity;

	/**
	 * Returned as the same set object by getWorkItemEntities and getWorkItems, so a change made by
	 * a caller changes this instance.
	 */
	private Set workItemEntities = new HashSet();
	/**
	 * The one store of relevant data: setRelevantData adds to it, and getAttribute,
	 * getNameRelevantData, getResult and getRelevantData all read from it.
	 */
	private Set activityRelevantDataEntities = new HashSet();
	/**
	 * Parent block activity id, written only by setBlockActInstId or by setParentActInstanceEntity
	 * with a non-null parent.
	 */
	private Long blockActInstId;

	// activity definition information
	private String ownerActivitySetId; // activity set id of this activity
	// instance
	private String actDefId; // activity definition id of this activity
	// instance

	// 记录状态
	private String recordState;

	/**
	 * Unlike most string fields here, returned without trimming.
	 */
	private String dbActInstId;
	
	/**
	 * activityStarter and backState are also returned untrimmed.
	 */
	private String activityStarter;
	private String backState;

	/**
	 * Get processInstanceEntity
	 */
	public ProcessInstanceMemoryEntity getProcessInstanceEntity() {
		return this.processInstanceEntity;
	}

	/**
	 * Set processInstance Entity
	 */
	public void setProcessInstanceEntity(ProcessInstanceMemoryEntity processInstanceEntity) {
		this.processInstanceEntity = processInstanceEntity;
	}

	/**
	 * Get activity Level. Internal Method.
	 */
	public String getActivityLevel() {
		return StringUtil.trim(this.activityLevel);
	}

	/**
	 * Set activity Level.
	 */
	public void setActivityLevel(String activityLevel) {
		this.activityLevel = activityLevel;
	}

	/**
	 * Get Actor Name.
	 */
	public String getActor() {
		return StringUtil.trim(this.actor);
	}

	/**
	 * Set Actor Name.
	 */
	public void setActor(String actor) {
		this.actor = actor;
	}

	/**
	 * Get Actor Type.
	 */
	public String getActorType() {
		return StringUtil.trim(actorType);
	}

	/**
	 * Set Actor Type.
	 */
	public void setActorType(String actorType) {
		this.actorType = actorType;
	}

	/**
	 * Get createNum.
	 */
	public Integer getCreateNum() {
		return createNum;
	}

	/**
	 * Set createNum.
	 */
	public void setCreateNum(Integer createNum) {
		this.createNum = createNum;
	}

	/**
	 * Get Duration.
	 */
	public Long getDuration() {
		return duration;
	}

	/**
	 * Set Duration.
	 */
	public void setDuration(Long duration) {
		this.duration = duration;
	}

	/**
	 * Get Performer.
	 */
	public String getPerformer() {
		return StringUtil.trim(performer);
	}

	/**
	 * Set Performer.
	 */
	public void setPerformer(String performer) {
		this.performer = performer;
	}

	/**
	 * Get WorkItem Entities. Internal Method.
	 */
	public Set getWorkItemEntities() {
		return this.workItemEntities;
	}

	/**
	 * Set WorkItem Entities.
	 */
	public void setWorkItemEntities(Set workItemEntities) {
		this.workItemEntities = workItemEntities;
	}

	/**
	 * Get activityType.
	 */
	public String getActivityType() {
		return StringUtil.trim(this.activityType);
	}

	/**
	 * Set activityType.
	 */
	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	/**
	 * Get subActivityList. An empty Set for ActivityInstance.
	 */
	public Set getActivityInstanceEntities() {
		// A new empty set is built on each call, so anything a caller adds to it is not kept.
		return new HashSet();
	}

	/**
	 * Get parent Act Instance. null for ActivityInstance.
	 */
	public ActivityInstanceMemoryEntity getParentActInstanceEntity() {
		// Always null here, so getParentBlockActivity and getParentBlockActivityDefId also yield
		// null.
		return null;
	}

	/**
	 * Set parent Act Instance by recording its id as blockActInstId.
	 */
	public void setParentActInstanceEntity(ActivityInstanceMemoryEntity parentActInstanceEntity) {
		if (parentActInstanceEntity != null) {
			// A null parent leaves the previously recorded blockActInstId unchanged.
			this.blockActInstId = new Long(parentActInstanceEntity.getId());
		}
	}

	/**
	 * Get isBack.
	 */
	public boolean getIsBack() {
		// Only the stored text "0" yields true.
		return "0".equals(isBack);
	}

	/**
	 * Set isBack.
	 */
	public void setIsBack(boolean isBack) {
		// true is stored as "0" and false as "1", the form getIsBack reads back.
		this.isBack = isBack ? "0" : "1";
	}

	/**
	 * Get fromNodes.
	 */
	public List getFromNodes() {
		// Rebuilt from the stored string on every call, so the returned list is not tied to this
		// instance.
		return StrAndList.StringToList(StringUtil.trim(fromNodes));
	}

	/**
	 * Set fromNodes.
	 */
	public void setFromNodes(String fromNodes) {
		this.fromNodes = fromNodes;
	}

	/**
	 * Set fromNodes.
	 */
	public void setFromNodes(List fromNodes) {
		// Flattened to one string, the same form the String overload takes directly.
		this.fromNodes = StrAndList.ListToString(fromNodes);
	}

	/**
	 * Get Transition Condition.
	 */
	public String getExpression() {
		return StringUtil.trim(this.expression);
	}

	/**
	 * Set Transition Condition.
	 */
	public void setExpression(String expression) {
		this.expression = expression;
	}

	/**
	 * Get SubFlow Entity. Internal Method.
	 */
	public ProcessInstanceMemoryEntity getSubFlowEntity() {
		return this.subFlowEntity;
	}

	/**
	 * Set SubFlow Entity.
	 */
	public void setSubFlowEntity(ProcessInstanceMemoryEntity subFlowEntity) {
		// A null argument throws NullPointerException.
		subFlowEntity.setParentActInstId(this.id);
		// The parent id is stamped on the sub-flow before the field is assigned, so a null
		// argument throws and leaves the field unchanged.
		this.subFlowEntity = subFlowEntity;
	}

	/**
	 * Get Receive Time. Internal Method.
	 */
	public Timestamp getReceiveTime() {
		// Parsed from the stored text on each call rather than cached.
		return TimeAndStr.StringToTime(StringUtil.trim(receiveTime));
	}

	/**
	 * Set Receive Time.
	 */
	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}

	/**
	 * Get ActivityRelevantDataEntities. Internal Method.
	 */
	public Set getActivityRelevantDataEntities() {
		return this.activityRelevantDataEntities;
	}

	/**
	 * Set ActivityRelevantDataEntities.
	 */
	public void setActivityRelevantDataEntities(Set activityRelevantDataEntities) {
		this.activityRelevantDataEntities = activityRelevantDataEntities;
	}

	/**
	 * Get ActivityDefinitionId
	 */
	public String getActDefId() {
		return StringUtil.trim(actDefId);
	}

	/**
	 * Set ActivityDefinitionId
	 */
	public void setActDefId(String actDefId) {
		this.actDefId = actDefId;
	}

	/**
	 * Get ActivityLimit
	 */
	public String getActivityLimit() {
		return StringUtil.trim(activityLimit);
	}

	/**
	 * Set ActivityLimit
	 */
	public void setActivityLimit(String activityLimit) {
		this.activityLimit = activityLimit;
	}

	/**
	 * Get processInstance.
	 */
	public ProcessInstance getProcessInstance() {
		return this.getProcessInstanceEntity();
	}

	/**
	 * Get WorkItem Set.
	 */
	public Set getWorkItems() {
		return this.getWorkItemEntities();
	}

	/**
	 * Get parent instance Id.
	 */
	public String getProcessInstanceId() {
		// Needs processInstanceEntity to be set before it is called.
		return StringUtil.trim(this.getProcessInstanceEntity().getId());
	}

	/**
	 * Get relevantData value.
	 */
	public Object getRelevantData(WfDataField dataField) throws WorkflowStoreException {
		// Rebuilds the whole attribute map on each call and then looks the field up in it. A field
		// not stored, or of an ExternalReference type, yields null.
		Object object = (Object) getAttribute().get(dataField);
		return object;
	}

	/**
	 * Get the id of the related sub-flow instance, or null when there is none.
	 */
	public String getSubFlowInstanceId() {
		if (this.getSubFlowEntity() == null)
			return null;
		return StringUtil.trim(this.getSubFlowEntity().getId());
	}

	/**
	 * Get all running child activity instances.
	 */
	public Set getActiveActivities() {
		Set activeActivities = new HashSet();
		Set set = this.getActivityInstanceEntities();
		for (Iterator it = set.iterator(); it.hasNext();) {
			ActivityInstanceMemoryEntity activityInstanceEntity = (ActivityInstanceMemoryEntity) it
					.next();
			// Only children whose current state is exactly "open.running" are kept. Because
			// getActivityInstanceEntities is empty here, the result is empty.
			if ("open.running".equals(activityInstanceEntity.getCurState())) {
				activeActivities.add(activityInstanceEntity);
			}
		}
		return activeActivities;
	}

	/**
	 * Get all child activity instances.
	 */
	public Set getActivities() {
		return this.getActivityInstanceEntities();
	}

	/**
	 * Set relevant data values from a map.
	 * 
	 * @param relatedDataMap
	 *            Map of WfDataField->RelatedData
	 */
	public void setResult(Map relatedDataMap) throws WorkflowStoreException {
		// Applies one entry at a time; if a later entry throws, the earlier ones stay applied.
		Set keySet = relatedDataMap.keySet();
		for (Iterator it = keySet.iterator(); it.hasNext();) {
			WfDataField dataField = (WfDataField) it.next();
			Object value = relatedDataMap.get(dataField);
			this.setRelevantData(dataField, value);
		}
	}

	/**
	 * Get a map of all relevant data values.
	 */
	public Map getResult() throws WorkflowStoreException {
		return this.getAttribute();
	}

	/**
	 * Set relevantData value.
	 */
	public void setRelevantData(WfDataField dataField, Object value) throws WorkflowStoreException {
		// A null value becomes "", so the toString calls below cannot fail on it.
		value = (value == null) ? "" : value;

		dataField.getName();
		String type = dataField.getDataType();
		String dataFieldId = dataField.getId();

		// Only Basic types and CustomObject are stored. ExternalReference and any other type fall
		// through and nothing is saved.
		if (type.startsWith("Basic") || "CustomObject".equals(type)) {
			// The existing entity is found through a map keyed by the WfDataField the model
			// manager returns, so a match relies on that object's equals and hashCode.
			Map map = this.getNameRelevantData();
			Object old = (Object) map.get(dataField);

			if (old == null) {
				ActivityRelevantDataMemoryEntity activityRelatedDataEntitity = new ActivityRelevantDataMemoryEntity();
				activityRelatedDataEntitity.setDataFieldId(dataFieldId);
				// For the three date types, a Date is stored as Timestamp text such as "2000-01-02
				// 03:04:05.0"; any other value is stored through its toString.
				if ("Basic:java.sql.Timestamp".equals(type)
						|| "Basic:java.sql.Date".equals(type)
						|| "Basic:java.util.Date".equals(type)) {
					if (value instanceof Date) {
						activityRelatedDataEntitity.setValue(new Timestamp(
								((Date) value).getTime()) + "");
					} else {
						activityRelatedDataEntitity.setValue(value.toString());
					}
				} else if ("CustomObject".equals(type)) {

					// A CustomObject is stored as the string that getObjectDataFieldValue returns
					// for it, not as the object.
					String identityValue = this.getObjectDataFieldValue(
							dataField, type, value);
					activityRelatedDataEntitity.setValue(identityValue);
				} else {
					activityRelatedDataEntitity.setValue(value.toString());
				}
				activityRelatedDataEntitity.setActivityInstanceEntity(this);
				// The process instance id string is parsed as a number, so an id that is not
				// numeric throws NumberFormatException.
				activityRelatedDataEntitity.setProcInstId(new Long(this
						.getProcessInstanceId()));
				// The entity joins the set before ardMap is updated, so it stays in the set even
				// if that update throws.
				this.getActivityRelevantDataEntities().add(
						activityRelatedDataEntitity);
				try {
					// A HibernateException is logged and rethrown as WorkflowStoreException.
					ardMap.setActivityRelevantData(activityRelatedDataEntitity);
				} catch (HibernateException e) {
					logger.error(e.getMessage());
					throw new WorkflowStoreException(e);
				}
			} else {
				// An existing entity is already in the set and in ardMap, so only its value is
				// replaced in place.
				ActivityRelevantDataMemoryEntity target = (ActivityRelevantDataMemoryEntity) old;
				if ("Basic:java.sql.Timestamp".equals(type)
						|| "Basic:java.sql.Date".equals(type)
						|| "Basic:java.util.Date".equals(type)) {
					if (value instanceof Date) {
						target.setValue(new Timestamp(((Date) value).getTime())
								+ "");
					} else {
						target.setValue(value.toString());
					}
				} else if ("CustomObject".equals(type)) {
					String identityValue = this.getObjectDataFieldValue(
							dataField, type, value);
					target.setValue(identityValue);
				} else {
					target.setValue(value.toString());
				}
			}
		} else if (type.startsWith("ExternalReference")) {
			// external references are not stored
		}
	}

	/**
	 * Get a Map of WfDataField to its relevant data entity.
	 * 
	 * @throws WorkflowStoreException
	 */
	public Map getNameRelevantData() throws WorkflowStoreException {

		// Each entity is keyed by the field resolved from its trimmed data field id; if two
		// entities resolve to the same field, the later one iterated replaces the earlier.
		Map result = new HashMap();
		Set set = this.getActivityRelevantDataEntities();
		for (Iterator it = set.iterator(); it.hasNext();) {
			ActivityRelevantDataMemoryEntity activityRelatedDataEntitity = (ActivityRelevantDataMemoryEntity) it
					.next();
			String dataFieldId = StringUtil.trim(activityRelatedDataEntitity
					.getDataFieldId());
			activityRelatedDataEntitity.getValue();

			// The lookup uses getProcModelId().toString(), so the model id must be set before this
			// is called.
			WfDataField dataField = WorkflowManagerFactory.getModelManager()
					.getDataFieldByID(this.getProcModelId().toString(),
							dataFieldId);
			result.put(dataField, activityRelatedDataEntitity);
		}
		return result;

	}

	/**
	 * Removing relevant data is not supported here; does nothing.
	 * 
	 * @throws WorkflowStoreException
	 */
	public void removeRelevantData(WfDataField dataField)
			throws WorkflowStoreException {
	}

	/**
	 * get parent blockActivity
	 */
	public ActivityInstance getParentBlockActivity() {
		return this.getParentActInstanceEntity();
	}

	public ProcessInstance getSubFlowInstance() {
		return this.getSubFlowEntity();
	}

	/**
	 * Get all relevant data values of this activityInstance, keyed by
	 * WfDataField.
	 */
	public Map getAttribute() throws WorkflowStoreException {
		Map attribute = new HashMap();
		Set set = this.getActivityRelevantDataEntities();
		for (Iterator it = set.iterator(); it.hasNext();) {
			ActivityRelevantDataMemoryEntity activityRelatedDataEntitity = (ActivityRelevantDataMemoryEntity) it
					.next();
			// This id is not trimmed, unlike the lookup in getNameRelevantData.
			String dataFieldId = activityRelatedDataEntitity.getDataFieldId();
			String value = activityRelatedDataEntitity.getValue();

			WfDataField dataField = WorkflowManagerFactory.getModelManager()
					.getDataFieldByID(this.getProcModelId().toString(),
							dataFieldId);
			String type = dataField.getDataType();
			if (type.startsWith("Basic")) {
				// Drops "Basic" plus one separator character: "Basic:java.util.Date" passes
				// "java.util.Date" to convertValueToBasicObject.
				Object ojbect = convertValueToBasicObject(value, type
						.substring("Basic".length() + 1));
				attribute.put(dataField, ojbect);
			} else if (type.startsWith("ExternalReference")) {
				// external references are skipped
			} else if ("CustomObject".equals(type)) {
				DataFieldFactory dff = DataFieldFactoryManager
						.getDataFieldFactory(dataField);
				// The identity comes from the extended attribute named "identity"; if there are
				// several, the last one wins.
				List l = dataField.getExtendedAttributes();
				String identity = null;
				for (int i = 0; i < l.size(); i++) {
					WfExtendedAttribute ea = (WfExtendedAttribute) l.get(i);
					if ("identity".equals(ea.getName())) {
						identity = ea.getValue();
					}
				}
				// An identity that is missing or only whitespace makes the whole call fail with
				// WfException.
				if (identity != null && identity.trim().length() > 0) {
					Object obj = dff
							.getDataField(dataField, identity, value);
					attribute.put(dataField, obj);
				} else {
					throw new WfException("The object type dataField["
							+ dataField.getId()
							+ "] not define Identity property");
				}
			} else {
				// Any other data type stops the whole map build with an IllegalArgumentException
				// that carries a localized message.
				String message = logger.generateLocaleString(new String[] {
						"ActivityInstanceEntity.getAttribute",
						"IllegalArgumentException" });
				logger.error(message);
				throw new IllegalArgumentException(message);
			}
		}
		return attribute;
	}

	/**
	 * get systemVariableEntity value by name
	 */
	public String getSystemVariableValue(String attrName) {
		// Always returns null in this class.
		return null;
	}

	/**
	 * Set parent BlockActivity
	 */
	public void setParentBlockActivity(ActivityInstance parentBlockActivity) {
		// With null, setParentActInstanceEntity does nothing, so any blockActInstId already
		// recorded stays.
		if (parentBlockActivity == null) {
			// if parentBlockActivity is null, set it in activityInstance
			this.setParentActInstanceEntity(null);
		} else {
			ActivityInstanceMemoryEntity parentBlockActivityEntity = (ActivityInstanceMemoryEntity) parentBlockActivity;
			// Adds to the set the parent's getActivityInstanceEntities returns; in this class that
			// is a new set each call, so only the id recorded on the next line remains.
			parentBlockActivityEntity.getActivityInstanceEntities().add(this);
			this.setParentActInstanceEntity(parentBlockActivityEntity);
		}
	}

	/**
	 * get activityModel
	 */
	public WfActivityDefinition getActivityModel() {
		String procModelId = this.getProcModelId().toString();
		String actDefId = this.getActDefId();
		String actSetId = this.getOwnerActivitySetId();

		// The definition is found by process model id, owner activity set id and activity
		// definition id together.
		WfActivityDefinition am = WorkflowManagerFactory.getModelManager()
				.getActivity(procModelId, actSetId, actDefId);
		return am;
	}

	/**
	 * Get Parent Block Activity Definition ID
	 */
	public String getParentBlockActivityDefId() {

		ActivityInstance ai = this.getParentBlockActivity();
		if (ai == null) {
			return null;
		} else {
			// Reached only when getParentBlockActivity returns a non-null instance.
			return StringUtil.trim(ai.getActDefId());
		}
	}

	/**
	 * Get OwnerActivitySetId
	 */
	public String getOwnerActivitySetId() {
		return StringUtil.trim(this.ownerActivitySetId);
	}

	/**
	 * Set OwnerActivitySetId
	 */
	public void setOwnerActivitySetId(String ownerActivitySetId) {
		this.ownerActivitySetId = ownerActivitySetId;
	}

	/**
	 * Get ResourceDefinitionIds
	 */
	public String getResource() {
		return StringUtil.trim(this.resource);
	}

	/**
	 * Set ResourceDefinitionIds
	 */
	public void setResource(String resource) {
		this.resource = resource;
	}

	/**
	 * Get ResourceSetDefinitionIds
	 */
	public String getResourceSet() {
		return StringUtil.trim(this.resourceSet);
	}

	/**
	 * Set ResourceSetDefinitionIds
	 */
	public void setResourceSet(String resourceSet) {
		this.resourceSet = resourceSet;
	}

	public String getUnit() {
		return StringUtil.trim(this.unit);
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * Get BackAim
	 */
	public Integer getBackAim() {
		List fromNodes = this.getFromNodes();
		// Exactly one from node is required: a stored list holding only "12" gives 12, a
		// non-numeric entry throws NumberFormatException, and an empty list or a list of two or
		// more throws WfException.
		if (fromNodes.size() == 1) {
			String backAim = (String) fromNodes.get(0);
			return new Integer(backAim);
		} else {
			throw new WfException("BackAim is invalid");
		}
	}

	public String getRecordState() {
		return StringUtil.trim(recordState);
	}

	public void setRecordState(String recordState) {
		this.recordState = recordState;
	}

	public Long getBlockActInstId() {
		return blockActInstId;
	}

	public void setBlockActInstId(Long blockActInstId) {
		this.blockActInstId = blockActInstId;
	}

	/**
	 * Get multi-Level sub Process Instances. Always null here.
	 */
	public List getSubFlowInstanceList() {
		// Always null here, not an empty list.
		return null;
	}

	/**
	 * Get db ActInstId
	 */
	public String getDbActInstId() {
		return dbActInstId;
	}

	/**
	 * Set db ActInstId
	 * @param dbActInstId
	 */
	public void setDbActInstId(String dbActInstId) {
		this.dbActInstId = dbActInstId;
	}

	/**
	 * get activity starter
	 */
	public String getActivityStarter() {
		return activityStarter;
	}

	/**
	 * set activity starter
	 * @param activityStarter
	 */
	public void setActivityStarter(String activityStarter) {
		this.activityStarter = activityStarter;
	}

	/**
	 * Get backState
	 */
	public String getBackState() {
		return backState;
	}

	/**
	 * Set backState
	 * @param backState
	 */
	public void setBackState(String backState) {
		this.backState = backState;
	}
	
}
