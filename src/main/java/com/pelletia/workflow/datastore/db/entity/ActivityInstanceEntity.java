/*
 * Persists one activity instance of a running process and serves it through the ActivityInstance
 * interface. Scalar columns are stored as given and most String getters return them trimmed.
 * Related records (child activities of a block, the parent block, sub-process instances) are not
 * held as fields but fetched by HQL through currentSession() on each call, so an open session is
 * needed. Relevant data lives in ActivityRelevantDataEntity rows holding a string value: Basic and
 * CustomObject fields keep the value in the row, while ExternalReference fields save a separate
 * object and keep its identifier. getAttribute turns the rows back into typed values keyed by the
 * WfDataField that the model manager returns for getProcModelId().
 */
package com.pelletia.workflow.datastore.db.entity;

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
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.StrAndList;
import com.pelletia.workflow.util.StringUtil;
import com.pelletia.workflow.util.SystemVariable;
import com.pelletia.workflow.util.TimeAndStr;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

public class ActivityInstanceEntity extends ExecutionEntity implements
		ActivityInstance {
	private static Logger logger = Logger
			.getLogger("com.pelletia.workflow.datastore.db.entity.ActivityInstanceEntity");

	private Integer createNum;
	/**
	 * 可回退“0”，不可回退（防错回退）“1” 通过getIsBack方法判断 true：可回退；false：不可回退
	 */
	private String isBack;
	private String activityType;
	private String actorType;
	/**
	 * 活动激活条件
	 */
	private String expression;
	private String performer;
	private String actor;
	private String unit;
	private String resourceSet;
	private String resource;
	private Long duration;
	/**
	 * 活动级别
	 */
	private String activityLevel;
	/**
	 * 回退目标节点
	 */
	private String fromNodes;
	/**
	 * string类型时间，通过getReceiveTime获得实际值，timestamp类型
	 */
	private String receiveTime;
	/**
	 * 活动容差
	 */
	private String activityLimit;

	/**
	 * Owning process instance; getProcessInstanceId dereferences it, so it must be set before that
	 * call or before relevant data is stored.
	 */
	private ProcessInstanceEntity processInstanceEntity;
	/**
	 * Starts empty; setWorkItemEntities replaces the whole set rather than merging into it.
	 */
	private Set workItemEntities = new HashSet();

	/**
	 * In-memory rows read by getAttribute and getNameRelevantData, which never query the database
	 * themselves; setRelevantData adds each new row here as well as saving it.
	 */
	private Set activityRelevantDataEntities = new HashSet();

	// 所属Block活动实例
	private Long blockActInstId;

	// 活动Id
	private String actDefId;

	// 所属Activity WorkflowProcess定义ID
	private String ownerActivitySetId;

	/**
	 * 记录状态
	 */
	private String recordState;
	private String activityStarter;

	private String backState;

	public ProcessInstanceEntity getProcessInstanceEntity() {
		return processInstanceEntity;
	}

	public void setProcessInstanceEntity(
			ProcessInstanceEntity processInstanceEntity) {
		this.processInstanceEntity = processInstanceEntity;
	}

	/**
	 * String getters like this one trim the stored value on the way out, while the setters store
	 * exactly what they receive.
	 */
	public String getActivityLevel() {
		return StringUtil.trim(activityLevel);
	}

	public void setActivityLevel(String activityLevel) {
		this.activityLevel = activityLevel;
	}

	public String getActor() {
		return StringUtil.trim(actor);
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public String getActorType() {
		return StringUtil.trim(actorType);
	}

	public void setActorType(String actorType) {
		this.actorType = actorType;
	}

	public Integer getCreateNum() {
		return createNum;
	}

	public void setCreateNum(Integer createNum) {
		this.createNum = createNum;
	}

	public Long getDuration() {
		return duration;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}

	public String getPerformer() {
		return StringUtil.trim(performer);
	}

	public void setPerformer(String performer) {
		this.performer = performer;
	}

	public Set getWorkItemEntities() {
		return workItemEntities;
	}

	public void setWorkItemEntities(Set workItemEntities) {
		this.workItemEntities = workItemEntities;
	}

	public String getActivityType() {
		return StringUtil.trim(activityType);
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	/**
	 * Builds a new set from a query on every call, so changes made to the returned set are not
	 * kept by this entity.
	 */
	public Set getActivityInstanceEntities() {
		// 如果没有持久化,直接返回空集合
		if (this.getId() == null) {
			return new HashSet();
		}
		Set ActivityInstanceEntities = new HashSet();
		// Children are the activity rows whose blockActInstId equals this id.
		Iterator it = currentSession().createQuery(
				"from ActivityInstanceEntity as ae where ae.blockActInstId = "
						+ this.getId()).list().iterator();
		for (; it.hasNext();) {
			ActivityInstanceEntities.add(it.next());
		}
		return ActivityInstanceEntities;
	}

	public ActivityInstanceEntity getParentActInstanceEntity() {
		// 返回所属Activity Block
		if (this.getBlockActInstId() == null) {
			// 没有所属Block活动实例,直接返回null
			return null;
		}
		Iterator it = currentSession().createQuery(
				"from ActivityInstanceEntity as ae where ae.id = "
						+ this.getBlockActInstId()).list().iterator();
		// If no row matches the stored id, the iterator has no element and next() throws
		// NoSuchElementException.
		return (ActivityInstanceEntity) it.next();
	}

	public void setParentActInstanceEntity(
			ActivityInstanceEntity parentActInstanceEntity) {
		// Only the parent's id is copied, so the parent must already have an id; nothing is saved
		// here.
		this.blockActInstId = new Long(parentActInstanceEntity.getId());
	}

	public boolean getIsBack() {
		// Only "0" means rollback is allowed; "1", null or any other value yields false.
		return "0".equals(isBack);
	}

	public void setIsBack(boolean isBack) {
		if (isBack) {
			this.isBack = "0";
		} else {
			this.isBack = "1";
		}
	}

	public List getFromNodes() {
		// The stored string is split into a list by StrAndList; setFromNodes(List) does the
		// reverse join.
		return StrAndList.StringToList(StringUtil.trim(fromNodes));
	}

	public void setFromNodes(String fromNodes) {
		this.fromNodes = fromNodes;
	}

	public void setFromNodes(List fromNodes) {
		this.fromNodes = StrAndList.ListToString(fromNodes);
	}

	public String getExpression() {
		return StringUtil.trim(expression);
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	/**
	 * 活动类型为"0"时，返回parentActInstId为本id的流程实例，否则返回空列表
	 */
	public List getSubFlowInstanceList() {
		List subflows = new ArrayList();
		// Only activity type "0" can own sub-processes; other types return an empty list without
		// querying.
		if ("0".equals(getActivityType())) {
			Query query = currentSession().createQuery(
					"from ProcessInstanceEntity as pe where pe.parentActInstId="
							+ this.id);
			List list = query.list();
			for (Iterator it = list.iterator(); it.hasNext();) {
				subflows.add((ProcessInstanceEntity) it.next());
			}
		}
		return subflows;
	}

	public void setSubFlowEntity(ProcessInstanceEntity subFlowEntity) {
		// Links the sub-process to this activity by id only; the caller is responsible for saving
		// it.
		subFlowEntity.setParentActInstId(id);
	}

	public Timestamp getReceiveTime() {
		// The column holds text, which is parsed into a Timestamp on each read.
		return TimeAndStr.StringToTime(StringUtil.trim(receiveTime));
	}

	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}

	public Set getActivityRelevantDataEntities() {
		return activityRelevantDataEntities;
	}

	public void setActivityRelevantDataEntities(Set relevantDataMapEntities) {
		this.activityRelevantDataEntities = relevantDataMapEntities;
	}

	public String getActDefId() {
		return StringUtil.trim(actDefId);
	}

	public void setActDefId(String actDefId) {
		this.actDefId = actDefId;
	}

	/**
	 * @return 返回 activityLimit。
	 */
	public String getActivityLimit() {
		return StringUtil.trim(activityLimit);
	}

	/**
	 * @param activityLimit
	 *            要设置的 activityLimit。
	 */
	public void setActivityLimit(String activityLimit) {
		this.activityLimit = activityLimit;
	}

	public ProcessInstance getProcessInstance() {
		return this.getProcessInstanceEntity();
	}

	public Set getWorkItems() {
		return this.getWorkItemEntities();
	}

	public String getProcessInstanceId() {
		ProcessInstanceEntity entity = this.getProcessInstanceEntity();
		// Throws NullPointerException when no process instance entity has been set.
		return StringUtil.trim(entity.getId());
	}

	public Object getRelevantData(WfDataField dataField)
			throws WorkflowStoreException {
		// Converts every stored row into a typed value, then looks up just one field, so lookup
		// depends on the model manager's WfDataField equality.
		Map map = getAttribute();
		Object obj = map.get(dataField);
		return obj;
	}

	public String getSubFlowInstanceId() {
		// Returns the first sub-process in query result order, or null when there is none.
		List subfows = this.getSubFlowInstanceList();
		if (subfows != null && subfows.size() > 0)
			return ((ProcessInstanceEntity) subfows.get(0)).getId();
		return null;
	}

	public Set getActiveActivities() {
		Set activeActivities = new HashSet();
		Set entities = this.getActivityInstanceEntities();
		for (Iterator it = entities.iterator(); it.hasNext();) {
			ActivityInstanceEntity entitiy = (ActivityInstanceEntity) it.next();
			// Only children whose current state is exactly "open.running" count as active.
			if ("open.running".equals(entitiy.getCurState())) {
				activeActivities.add(entitiy);
			}
		}
		return activeActivities;
	}

	public Set getActivities() {
		return this.getActivityInstanceEntities();
	}

	/**
	 * Each map key must be a WfDataField; entries are written one by one, so a failure part way
	 * leaves earlier entries already stored.
	 */
	public void setResult(Map relevantData) throws WorkflowStoreException {
		Set keys = relevantData.keySet();
		Iterator it = keys.iterator();
		for (; it.hasNext();) {
			WfDataField dataField = (WfDataField) it.next();
			Object obj = relevantData.get(dataField);
			this.setRelevantData(dataField, obj);
		}
	}

	public Map getResult() throws WorkflowStoreException {
		return getAttribute();
	}

	/**
	 * Stores one value: inline for Basic and CustomObject types, as a separately saved object for
	 * ExternalReference types; any other type is silently ignored.
	 */
	public void setRelevantData(WfDataField dataField, Object value)
			throws WorkflowStoreException {
		// A null value is stored as the empty string.
		value = (value == null) ? "" : value;
		dataField.getName();
		String datafieldType = dataField.getDataType();
		String datafieldId = dataField.getId();
		if (datafieldType.startsWith("Basic")
				|| "CustomObject".equals(datafieldType)) {
			ActivityRelevantDataEntity activityRelatedDataEntitity = null;

			// Existing rows are found through the in-memory set keyed by data field, so a row
			// saved outside this instance is not seen here.
			Map nameRelevantData = getNameRelevantData();
			Object obj = nameRelevantData.get(dataField);
			if (obj == null) {
				activityRelatedDataEntitity = new ActivityRelevantDataEntity();
				activityRelatedDataEntitity.setDataFieldId(datafieldId);

				// A Date value becomes Timestamp.toString() text, the form read back for these
				// types; any non-Date value is stored via its own toString().
				if ("Basic:java.sql.Timestamp".equals(datafieldType)
						|| "Basic:java.sql.Date".equals(datafieldType)
						|| "Basic:java.util.Date".equals(datafieldType)) {
					if (value instanceof Date) {
						activityRelatedDataEntitity
								.setValue(new Timestamp(((Date) value)
										.getTime()).toString());
					} else {
						activityRelatedDataEntitity.setValue(value.toString());
					}
				} else if ("CustomObject".equals(datafieldType)) {
					// 用户自定义类型
					String identity = this.getObjectDataFieldValue(dataField,
							datafieldType, value);
					activityRelatedDataEntitity.setValue(identity);
				} else {
					activityRelatedDataEntitity.setValue(value.toString());
				}
				activityRelatedDataEntitity.setActivityInstanceEntity(this);
				// The process instance id string is parsed as a Long; a non-numeric id throws
				// NumberFormatException.
				activityRelatedDataEntitity
						.setProcInstId(new Long(this.getProcessInstanceId()));

				// Added to the in-memory set before saving so that later getAttribute calls on
				// this instance see the new row.
				this.getActivityRelevantDataEntities().add(
						activityRelatedDataEntitity);
				try {
					currentSession().save(activityRelatedDataEntitity);
				} catch (HibernateException e) {
					logger.error(e.getMessage());
					throw new WorkflowStoreException(e);
				}
			} else {
				// Updating an existing row only changes its value field; there is no save call on
				// this path.
				activityRelatedDataEntitity = (ActivityRelevantDataEntity) obj;
				if ("Basic:java.sql.Timestamp".equals(datafieldType)
						|| "Basic:java.sql.Date".equals(datafieldType)
						|| "Basic:java.util.Date".equals(datafieldType)) {
					if (value instanceof Date) {
						activityRelatedDataEntitity
								.setValue(new Timestamp(((Date) value)
										.getTime()).toString());
					} else {
						activityRelatedDataEntitity.setValue(value.toString());
					}
				} else if ("CustomObject".equals(datafieldType)) {
					// 用户自定义类型
					String identity = this.getObjectDataFieldValue(dataField,
							datafieldType, value);
					activityRelatedDataEntitity.setValue(identity);
				} else {
					activityRelatedDataEntitity.setValue(value.toString());
				}
			}
		} else if (datafieldType.startsWith("ExternalReference")) {
			try {
				Session s = currentSession();
				List list = null;
				Query query = null;
				Long pID = new Long(this.getId());
				// The flag decides whether parentId is compared as a quoted string or as a numeric
				// literal.
				if (SystemVariable.STRING_TYPE_ID_GENERATOR) {
					query = s
							.createQuery("from ActivityRelevantDataEntity where dataFieldId='"
									+ datafieldId + "' and parentId='" + pID
									+ "'");
				} else {
					query = s
							.createQuery("from ActivityRelevantDataEntity where dataFieldId='"
									+ datafieldId + "' and parentId=" + pID);
				}
				list = query.list();
				// No row yet: the value object itself is saved and its generated identifier
				// becomes the row's stored value.
				if (list.size() == 0) {
					Object identity = s.save(value);
					ActivityRelevantDataEntity activityRelatedDataEntitity = new ActivityRelevantDataEntity();
					activityRelatedDataEntitity
							.setActivityInstanceEntity(this);
					this.getActivityRelevantDataEntities().add(
							activityRelatedDataEntitity);
					activityRelatedDataEntitity.setDataFieldId(datafieldId);
					activityRelatedDataEntitity.setValue(identity.toString());
					s.save(activityRelatedDataEntitity);
				} else {
					Class oldValueClass = null;
					try {
						// The class name follows "ExternalReference" plus one separator character,
						// e.g. "ExternalReference:com.acme.Order" yields "com.acme.Order".
						oldValueClass = Class.forName(datafieldType
								.substring("ExternalReference".length() + 1));
					} catch (ClassNotFoundException e) {
						logger.error(e.getMessage());
						throw new WfException(e.getMessage(), e);
					}
					ActivityRelevantDataEntity activityRelatedDataEntitity = (ActivityRelevantDataEntity) list
							.get(0);
					// The previously referenced object is loaded by its stored id and deleted, and
					// the flush sends that delete before the replacement object is saved.
					Object oldvalue = s.load(oldValueClass,
							activityRelatedDataEntitity.getValue());
					s.delete(oldvalue);
					s.flush();
					Object identity = s.save(value);
					activityRelatedDataEntitity.setValue(identity.toString());
				}
			} catch (HibernateException e) {
				logger.error(e.getMessage());
				throw new WorkflowStoreException(e);
			}
		}
	}

	/**
	 * Unlike getAttribute, maps each data field to the row entity itself rather than to a
	 * converted value; setRelevantData uses it to find the row to update.
	 */
	public Map getNameRelevantData() throws WorkflowStoreException {
		Map map = new HashMap();
		ActivityRelevantDataEntity activityRelatedDataEntitity = null;
		Set datas = getActivityRelevantDataEntities();
		Iterator it = datas.iterator();
		while (it.hasNext()) {
			activityRelatedDataEntitity = (ActivityRelevantDataEntity) it
					.next();
			String dataFieldId = StringUtil
					.trim(activityRelatedDataEntitity.getDataFieldId());
			activityRelatedDataEntitity.getValue();
			// The field definition is resolved from the process model id and the row's trimmed
			// data field id.
			WfDataField dataField = WorkflowManagerFactory.getModelManager()
					.getDataFieldByID(this.getProcModelId().toString(),
							dataFieldId);
			map.put(dataField, activityRelatedDataEntitity);
		}
		return map;
	}

	/**
	 * Removes the row for one field from the in-memory set and the database; for ExternalReference
	 * fields, the referenced object is deleted as well.
	 */
	public void removeRelevantData(WfDataField dataField)
			throws WorkflowStoreException {
		dataField.getId();
		String datafieldType = dataField.getDataType();
		Map map = getAttribute();
		Object obj = map.get(dataField);
		// The field must already have a value in getAttribute's map, otherwise a localized
		// WorkflowStoreException is thrown before any query runs.
		if (obj == null) {
			String argError = logger
					.generateLocaleString(new String[] {
							"ActivityInstanceEntity.removeRelevantData",
							"WorkflowStoreException",
							"Error.NoRelevantDataToRemove" });
			logger.error(argError);
			throw new WorkflowStoreException(argError);
		}
		try {
			Session s = currentSession();
			Query query = null;
			new Long(this.getId());
			if (SystemVariable.STRING_TYPE_ID_GENERATOR) {
				query = s
						.createQuery("from ActivityRelevantDataEntity where dataFieldId='"
								+ dataField.getId()
								+ "' and parentId='"
								+ this.getId().toString() + "'");
			} else {
				query = s
						.createQuery("from ActivityRelevantDataEntity where dataFieldId='"
								+ dataField.getId()
								+ "' and parentId="
								+ this.getId().toString());
			}
			List list = query.list();
			// The first matching row is taken; the in-memory set and the database entry are then
			// both removed.
			obj = list.get(0);
			this.getActivityRelevantDataEntities().remove(obj);
			s.delete(obj);
			if (datafieldType.startsWith("ExternalReference")) {
				// map.get returns the object loaded by getAttribute, so the external object goes
				// with its reference row.
				s.delete(map.get(dataField));
			}
		} catch (HibernateException e) {
			logger.error(e.getMessage());
			throw new WorkflowStoreException(e.getMessage(), e);
		}
	}

	public ActivityInstance getParentBlockActivity() {
		return this.getParentActInstanceEntity();
	}

	/**
	 * @return 第一个子流程实例，没有则返回null
	 */
	public ProcessInstance getSubFlowInstance() {
		List subflow = this.getSubFlowInstanceList();
		if (subflow != null && subflow.size() > 0)
			return ((ProcessInstanceEntity) subflow.get(0));
		return null;
	}

	/**
	 * Converts every in-memory row into a typed value keyed by its WfDataField, choosing the
	 * conversion from the field's declared data type.
	 */
	public Map getAttribute() throws WorkflowStoreException {
		Map map = new HashMap();
		ActivityRelevantDataEntity activityRelatedDataEntitity = null;
		Set datas = getActivityRelevantDataEntities();
		Iterator it = datas.iterator();
		for (; it.hasNext();) {
			activityRelatedDataEntitity = (ActivityRelevantDataEntity) it
					.next();
			String datafieldId = activityRelatedDataEntitity.getDataFieldId();
			String value = activityRelatedDataEntitity.getValue();
			WfDataField dataField = WorkflowManagerFactory.getModelManager()
					.getDataFieldByID(this.getProcModelId().toString(),
							datafieldId);
			String type = dataField.getDataType();
			// The text after "Basic" and one separator names the target class, e.g.
			// "Basic:java.lang.Integer" passes "java.lang.Integer" to convertValueToBasicObject.
			if (type.startsWith("Basic")) {
				Object ojbect = convertValueToBasicObject(value,
						type.substring("Basic".length() + 1));
				map.put(dataField, ojbect);
			} else if (type.startsWith("ExternalReference")) {
				try {
					Class entityClass = Class.forName(type
							.substring("ExternalReference".length() + 1));
					Session s = this.currentSession();
					// The stored string is used directly as the identifier of the referenced
					// entity class.
					Object object = s.load(entityClass, value);
					map.put(dataField, object);
				} catch (ClassNotFoundException e) {
					throw new WorkflowStoreException(e);
				} catch (HibernateException e) {
					throw new WorkflowStoreException(e);
				}
			} else if ("CustomObject".equals(type)) {
				DataFieldFactory dff = DataFieldFactoryManager
						.getDataFieldFactory(dataField);
				List l = dataField.getExtendedAttributes();
				String identity = null;
				// The identity is read from the extended attribute named "identity"; if it is
				// repeated, the last one wins.
				for (int i = 0; i < l.size(); i++) {
					WfExtendedAttribute ea = (WfExtendedAttribute) l.get(i);
					if ("identity".equals(ea.getName())) {
						identity = ea.getValue();
					}
				}
				// A missing or blank identity makes the field unusable, so a WfException is
				// thrown.
				if (identity == null || identity.trim().length() <= 0) {
					throw new WfException(
							"The object type dataField["
									+ dataField.getId()
									+ "] not define Identity property");
				}
				Object obj = dff.getDataField(dataField, identity, value);
				map.put(dataField, obj);
			} else {
				// Any type outside Basic, ExternalReference and CustomObject ends the whole
				// conversion with IllegalArgumentException.
				String argError = logger.generateLocaleString(new String[] {
						"ActivityInstanceEntity.getAttribute",
						"IllegalArgumentException" });
				logger.error(argError);
				throw new IllegalArgumentException(argError);
			}
		}
		return map;
	}

	public String getSystemVariableValue(String attributeName) {
		// Always returns null for any attribute name.
		return null;
	}

	public void setParentBlockActivity(ActivityInstance parentBlockActivity) {
		// The argument must be an ActivityInstanceEntity, otherwise the cast throws
		// ClassCastException.
		ActivityInstanceEntity parentBlockActivityEntity = (ActivityInstanceEntity) parentBlockActivity;
		parentBlockActivityEntity.getActivityInstanceEntities().add(this);
		this.setParentActInstanceEntity(parentBlockActivityEntity);
	}

	public WfActivityDefinition getActivityModel() {
		String processDefinitionId = this.getProcModelId().toString();
		String activityId = this.getActDefId();
		String processId = this.getOwnerActivitySetId();
		// The definition is looked up by process model id, owning activity set id and activity
		// definition id.
		WfActivityDefinition am = WorkflowManagerFactory.getModelManager()
				.getActivity(processDefinitionId, processId, activityId);
		return am;
	}

	public String getParentBlockActivityDefId() {
		ActivityInstance ai = this.getParentBlockActivity();
		// Returns null when this activity is not inside a block.
		if (ai == null)
			return null;
		return StringUtil.trim(ai.getActDefId());
	}

	public String getOwnerActivitySetId() {
		return StringUtil.trim(ownerActivitySetId);
	}

	public void setOwnerActivitySetId(String ownerActivitySetId) {
		this.ownerActivitySetId = ownerActivitySetId;
	}

	public String getResource() {
		return StringUtil.trim(resource);
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public String getResourceSet() {
		return StringUtil.trim(resourceSet);
	}

	public void setResourceSet(String resourceSet) {
		this.resourceSet = resourceSet;
	}

	public String getUnit() {
		return StringUtil.trim(unit);
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * Needs exactly one rollback target node, parsed as an Integer: fromNodes ["12"] returns 12,
	 * while zero or several entries throw WfException and non-numeric text throws
	 * NumberFormatException.
	 */
	public Integer getBackAim() {
		List fromNodes = getFromNodes();
		if (fromNodes.size() == 1) {
			String backAim = (String) fromNodes.get(0);
			return new Integer(backAim);
		}
		throw new WfException("BackAim is invalid");
	}

	/**
	 * @return 返回 recordState。
	 */
	public String getRecordState() {
		return StringUtil.trim(recordState);
	}

	/**
	 * @param recordState
	 *            要设置的 recordState。
	 */
	public void setRecordState(String recordState) {
		this.recordState = recordState;
	}

	/**
	 * @return 返回 blockActInstId。
	 */
	public Long getBlockActInstId() {
		return blockActInstId;
	}

	/**
	 * @param blockActInstId
	 *            要设置的 blockActInstId。
	 */
	public void setBlockActInstId(Long blockActInstId) {
		this.blockActInstId = blockActInstId;
	}

	/**
	 * @return Returns the activityStarter.
	 */
	public String getActivityStarter() {
		return activityStarter;
	}

	/**
	 * @param activityStarter
	 *            The activityStarter to set.
	 */
	public void setActivityStarter(String activityStarter) {
		this.activityStarter = activityStarter;
	}

	/**
	 * @return Returns the backState.
	 */
	public String getBackState() {
		return backState;
	}

	/**
	 * @param backState
	 *            The backState to set.
	 */
	public void setBackState(String backState) {
		this.backState = backState;
	}

}
