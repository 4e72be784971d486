/*
 * Keeps one work item in memory: its participant, state, group and user ids, receive and
 * expiration times held as strings, links to its process and activity instance entities, and a set
 * of relevant-data entities. setResult passes each field/value pair to setRelevantData, which
 * stores the value as a string in a new or existing WorkItemRelevantDataMemoryEntity. getAttribute
 * and getNameRelevantData walk that same set and resolve each stored field id to a WfDataField
 * through the model manager. getAttribute also turns each string back into a typed object. The
 * process entity must be set before data is added, because its id becomes each record's process
 * instance id.
 */
package com.pelletia.workflow.datastore.memory.entity;

import com.pelletia.workflow.api.DataFieldFactory;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WorkflowStoreException;
import com.pelletia.workflow.core.DataFieldFactoryManager;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.core.instance.WorkItem;
import com.pelletia.workflow.datastore.memory.WorkItemRelevantDataMap;
import com.pelletia.workflow.logging.Logger;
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
 * 工作项实体类
 */
public class WorkItemMemoryEntity extends ExecutionMemoryEntity implements WorkItem {

	/**
	 * Each newly created relevant-data entity is registered here; a HibernateException from it is
	 * logged and rethrown as WorkflowStoreException.
	 */
	private WorkItemRelevantDataMap wrdMap = new WorkItemRelevantDataMap();
	private static Logger logger = Logger
			.getLogger("com.pelletia.workflow.datastore.db.entity.WorkItemMemoryEntity");

	/**
	 * Stored as text: the Timestamp setter formats through TimeAndStr, the getter parses back, and
	 * the String setter stores the text as given.
	 */
	private String receiveTime;

	private String participant;

	private ProcessInstanceMemoryEntity processInstanceEntity;
	private ActivityInstanceMemoryEntity activityInstanceEntity;
	private Set applicationInstanceEntities = new HashSet();

	/**
	 * Holds WorkItemRelevantDataMemoryEntity records and is the only source that getAttribute,
	 * getNameRelevantData and the existence check in setRelevantData read.
	 */
	private Set workItemRelevantDataEntities = new HashSet();
	private String recordState;

	private String actDefId;
	private String groupId;
	private String masterUserId;
	/**
	 * Kept as text like receiveTime; getExpirationTime trims before parsing, while
	 * getExpirationTimeStr returns the untrimmed text.
	 */
	private String expirationTime;
	private String workitemStarter;

	/**
	 * Default constructor.
	 */

	public WorkItemMemoryEntity() {
	}

	public ActivityInstanceMemoryEntity getActivityInstanceEntity() {
		return activityInstanceEntity;
	}

	public void setActivityInstanceEntity(
			ActivityInstanceMemoryEntity activityInstanceEntity) {
		this.activityInstanceEntity = activityInstanceEntity;
	}

	public String getParticipant() {
		return StringUtil.trim(this.participant);
	}

	public void setParticipant(String participantId) {
		this.participant = participantId;
	}

	public ProcessInstanceMemoryEntity getProcessInstanceEntity() {
		return processInstanceEntity;
	}

	public void setProcessInstanceEntity(
			ProcessInstanceMemoryEntity processInstanceEntity) {
		this.processInstanceEntity = processInstanceEntity;
	}

	public Set getApplicationInstanceEntities() {
		return applicationInstanceEntities;
	}

	public void setApplicationInstanceEntities(Set applicationInstanceEntities) {
		this.applicationInstanceEntities = applicationInstanceEntities;
	}

	public Set getWorkItemRelevantDataEntities() {
		return workItemRelevantDataEntities;
	}

	public void setWorkItemRelevantDataEntities(Set workItemRelatedDataEntities) {
		this.workItemRelevantDataEntities = workItemRelatedDataEntities;
	}

	public String getRecordState() {
		return StringUtil.trim(this.recordState);
	}

	public void setRecordState(String newrecordState) {
		this.recordState = newrecordState;
	}

	public ActivityInstance getActivityInstance() {
		return this.getActivityInstanceEntity();
	}

	/**
	 * setRelevantData parses this result into a Long, so the process entity id must be numeric
	 * text.
	 */
	public String getProcessId() {
		return StringUtil.trim(this.getProcessInstanceEntity()
				.getId().toString());
	}

	public String getActivityInstanceId() {
		return StringUtil.trim(new StringBuilder(String.valueOf(this
				.getActivityInstanceEntity().getId())).toString());
	}

	public Timestamp getReceiveTime() {
		return TimeAndStr.StringToTime(this.receiveTime);
	}

	public void setReceiveTime(Timestamp receivetime) {
		this.receiveTime = TimeAndStr.TimeToString(receivetime);
	}

	public Set getApplicationInstances() {
		return this.getApplicationInstanceEntities();
	}

	/**
	 * 取工作项关联数据
	 * 
	 * @param relatedDataName
	 */
	public Object getRelevantData(WfDataField relatedDataName)
			throws WorkflowStoreException {
		// getAttribute rebuilds and converts every relevant value on each call; this returns null
		// when the field has no stored record or is an ExternalReference field.
		Object object = this.getAttribute().get(relatedDataName);
		return object;
	}

	/**
	 * 设置工作项关联数据
	 * 
	 * @param relatedDataMap
	 *            WfDataField 到值的映射
	 */
	public void setResult(Map relatedDataMap) throws WorkflowStoreException {
		// Every key must be a WfDataField or the cast fails; pairs are applied one at a time in
		// the map's iteration order.
		Set keySet = relatedDataMap.keySet();
		Iterator it = keySet.iterator();
		while (it.hasNext()) {
			WfDataField dataField = (WfDataField) it.next();
			Object value = relatedDataMap.get(dataField);
			this.setRelevantData(dataField, value);
		}
	}

	public void setRelevantData(WfDataField dataField, Object value)
			throws WorkflowStoreException {
		// A null value is stored as the empty string, so the toString calls below always have an
		// object.
		if (value == null) {
			value = "";
		}
		String name = dataField.getName();
		String type = dataField.getDataType();
		String dataId = dataField.getId();

		// Only types starting with "Basic" or exactly "CustomObject" are stored; for
		// ExternalReference and any other type the method returns without storing anything.
		if (type.startsWith("Basic") || "CustomObject".equals(type)) {
			// An existing record is found by using the passed dataField as a key into the map
			// built from the stored set by model lookup.
			Map map = this.getNameRelevantData();
			Object relevantData = map.get(dataField);
			if (relevantData == null) {
				WorkItemRelevantDataMemoryEntity workItemRelatedDataEntitity = new WorkItemRelevantDataMemoryEntity();
				workItemRelatedDataEntitity.setDataFieldId(dataId);
				// For the three date types, a Date value is wrapped in a Timestamp of the same
				// millisecond time and stored as that Timestamp's string form; any other value is
				// stored through toString.
				if ("Basic:java.sql.Timestamp".equals(type)
						|| "Basic:java.sql.Date".equals(type)
						|| "Basic:java.util.Date".equals(type)) {
					if (value instanceof Date) {
						workItemRelatedDataEntitity.setValue(new Timestamp(
								((Date) value).getTime()) + "");
					} else {
						workItemRelatedDataEntitity.setValue(value.toString());
					}
				} else if ("CustomObject".equals(type)) {
					// Object fields are stored as the identity string returned by the inherited
					// getObjectDataFieldValue.
					String identityValue = this.getObjectDataFieldValue(
							dataField, type, value);
					workItemRelatedDataEntitity.setValue(identityValue);
				} else {
					workItemRelatedDataEntitity.setValue(value.toString());
				}
				// getProcessId is parsed here, so a non-numeric process id throws
				// NumberFormatException before the record is added to the set.
				workItemRelatedDataEntitity.setProcInstId(new Long(this
						.getProcessId()));
				workItemRelatedDataEntitity.setWorkItemEntity(this);
				// The record joins the set before wrdMap is called, so it stays in the set even if
				// that registration throws.
				this.getWorkItemRelevantDataEntities().add(
						workItemRelatedDataEntitity);
				try {
					wrdMap.setWorkItemRelevantData(workItemRelatedDataEntitity);
				} catch (HibernateException e) {
					logger.error(e.getMessage());
					throw new WorkflowStoreException(e);
				}
			} else {
				// An existing record is updated in place with the same conversion rules, and
				// wrdMap is not called again.
				WorkItemRelevantDataMemoryEntity rde = (WorkItemRelevantDataMemoryEntity) relevantData;
				if ("Basic:java.sql.Timestamp".equals(type)
						|| "Basic:java.sql.Date".equals(type)
						|| "Basic:java.util.Date".equals(type)) {
					if (value instanceof Date) {
						rde.setValue(new Timestamp(((Date) value).getTime())
								+ "");
					} else {
						rde.setValue(value.toString());
					}
				} else if ("CustomObject".equals(type)) {
					String identityValue = this.getObjectDataFieldValue(
							dataField, type, value);
					rde.setValue(identityValue);
				} else {
					rde.setValue(value.toString());
				}
			}
		} else if (type.startsWith("ExternalReference")) {

		}
	}

	/**
	 * Maps each resolved WfDataField to its raw record rather than to a converted value; if two
	 * records resolve to the same field, the one iterated later replaces the earlier.
	 */
	public Map getNameRelevantData() throws WorkflowStoreException {
		Map result = new HashMap();
		Set set = this.getWorkItemRelevantDataEntities();
		Iterator it = set.iterator();
		while (it.hasNext()) {
			WorkItemRelevantDataMemoryEntity workItemRelatedDataEntitity = (WorkItemRelevantDataMemoryEntity) it
					.next();
			String dataId = StringUtil.trim(workItemRelatedDataEntitity
					.getDataFieldId());
			String value = StringUtil.trim(workItemRelatedDataEntitity
					.getValue());
			// The lookup uses the inherited process model id and the trimmed field id.
			WfDataField df = WorkflowManagerFactory.getModelManager()
					.getDataFieldByID(this.getProcModelId().toString(), dataId);
			result.put(df, workItemRelatedDataEntitity);
		}
		return result;
	}

	/** 取工作项所有关联数据 **/
	public Map getResult() throws WorkflowStoreException {
		// Returns the same freshly converted map that getAttribute builds.
		return this.getAttribute();
	}

	/** 删除工作项关联数据 **/
	public void removeRelevantData(WfDataField relatedData)
			throws WorkflowStoreException {

	}

	/**
	 * 取工作项所有关联数据
	 */
	public Map getAttribute() throws WorkflowStoreException {
		Map attribute = new HashMap();
		Set set = this.getWorkItemRelevantDataEntities();
		Iterator it = set.iterator();
		while (it.hasNext()) {
			WorkItemRelevantDataMemoryEntity workItemRelatedDataEntitity = (WorkItemRelevantDataMemoryEntity) it
					.next();
			String dataId = StringUtil.trim(workItemRelatedDataEntitity
					.getDataFieldId());
			String value = StringUtil.trim(workItemRelatedDataEntitity
					.getValue());
			WfDataField df = WorkflowManagerFactory.getModelManager()
					.getDataFieldByID(this.getProcModelId().toString(), dataId);
			String type = df.getDataType();

			if (type.startsWith("Basic")) {
				// substring(6) removes the "Basic:" prefix, so "Basic:java.util.Date" passes
				// "java.util.Date" as the target type.
				Object ojbect = this.convertValueToBasicObject(value,
						type.substring(5 + 1));
				attribute.put(df, ojbect);
			} else if (type.startsWith("ExternalReference")) {
				// ExternalReference fields are skipped, so they are absent from the result.
				continue;
			} else if ("CustomObject".equals(type)) {
				DataFieldFactory dff = DataFieldFactoryManager
						.getDataFieldFactory(df);
				// The identity comes from the extended attribute named "identity"; if several have
				// that name, the last one in the list wins.
				List l = df.getExtendedAttributes();
				String identity = null;
				for (int i = 0; i < l.size(); i++) {
					WfExtendedAttribute ea = (WfExtendedAttribute) l.get(i);
					if ("identity".equals(ea.getName())) {
						identity = ea.getValue();
					}
				}
				// A missing or blank identity throws WfException; otherwise the field's factory
				// rebuilds the object from the identity and the stored string.
				if (identity != null && identity.trim().length() > 0) {
					Object obj = dff.getDataField(df, identity, value);
					attribute.put(df, obj);
				} else {

					throw new WfException("The object type dataField["
							+ df.getId() + "] not define Identity property");
				}
			} else {
				// Any other data type logs a localized message and throws
				// IllegalArgumentException, which stops the whole map build.
				String message = logger.generateLocaleString(new String[] {
						"WorkItemEntityProxy.getAttribute",
						"IllegalArgumentException" });
				logger.error(message);
				throw new IllegalArgumentException(message);
			}
		}

		return attribute;
	}

	public String getActDefId() {
		return StringUtil.trim(this.actDefId);
	}

	public void setActDefId(String newValue) {
		this.actDefId = newValue;
	}

	public String getGroupId() {
		return StringUtil.trim(this.groupId);
	}

	public void setGroupId(String newValue) {
		this.groupId = newValue;
	}

	public String getMasterUserId() {
		return StringUtil.trim(this.masterUserId);
	}

	public void setMasterUserId(String newValue) {
		this.masterUserId = newValue;
	}

	/**
	 * Unlike the Timestamp overload, this stores the text unchanged, with no formatting.
	 */
	public void setReceiveTime(String newValue) {
		this.receiveTime = newValue;
	}

	public Timestamp getExpirationTime() {
		return TimeAndStr.StringToTime(StringUtil.trim(this.expirationTime));
	}

	public void setExpirationTime(Timestamp newValue) {
		this.expirationTime = TimeAndStr.TimeToString(newValue);
	}

	public void setExpirationTime(String expirationTime) {
		this.expirationTime = expirationTime;
	}

	public String getExpirationTimeStr() {
		return this.expirationTime;
	}

	public String getWorkitemStarter() {
		return workitemStarter;
	}

	public void setWorkitemStarter(String workitemStarter) {
		this.workitemStarter = workitemStarter;
	}

}
