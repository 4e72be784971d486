/*
 * Persists a workitem and its relevant data, which are stored as WorkItemRelevantDataEntity rows
 * that each hold a data field id and a string value. setRelevantData picks a storage form from the
 * data field's type prefix. Basic and CustomObject values are written into the row as text, while
 * ExternalReference values are saved as their own Hibernate entity, and the row keeps that
 * entity's identifier. getAttribute reverses this: it resolves each row's data field through the
 * model manager, using the process model id, and rebuilds a typed object. getRelevantData,
 * getResult and removeRelevantData all go through that map. Time fields are kept as strings and
 * converted through TimeAndStr at the accessors.
 */
package com.pelletia.workflow.datastore.db.entity;

import com.pelletia.workflow.api.DataFieldFactory;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WorkflowStoreException;
import com.pelletia.workflow.core.DataFieldFactoryManager;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.core.instance.WorkItem;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.StringUtil;
import com.pelletia.workflow.util.SystemVariable;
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
import org.hibernate.Query;
import org.hibernate.Session;

public class WorkItemEntity extends ExecutionEntity implements WorkItem {

	private static Logger logger = Logger
			.getLogger("com.pelletia.workflow.datastore.db.entity.WorkItemEntity");
	/**
	 * Stored as text; the Timestamp accessors convert through TimeAndStr, and the String setter
	 * below writes the raw text.
	 */
	private String receiveTime; // it will be null if it not allocated.
	private String participant;

	// hibernate relationships
	private ProcessInstanceEntity processInstanceEntity;
	private ActivityInstanceEntity activityInstanceEntity;
	/**
	 * Both sets start empty so that rows can be added before Hibernate supplies its own
	 * collection.
	 */
	private Set applicationInstanceEntities = new HashSet();
	private Set workItemRelevantDataEntities = new HashSet();

	private String recordState;
	private String actDefId;
	private String groupId;
	private String masterUserId;
	private String expirationTime;
	private String workitemStarter;

	/**
	 * return the activityInstance Entity
	 */
	public ActivityInstanceEntity getActivityInstanceEntity() {
		return activityInstanceEntity;
	}

	/**
	 * set the activityInstance Entity
	 */
	public void setActivityInstanceEntity(ActivityInstanceEntity actInstEntity) {
		this.activityInstanceEntity = actInstEntity;
	}

	/**
	 * return the participant
	 */
	public String getParticipant() {
		return StringUtil.trim(participant);
	}

	/**
	 * set the participant
	 */
	public void setParticipant(String participant) {
		this.participant = participant;
	}

	/**
	 * return the processInstance Entity
	 */
	public ProcessInstanceEntity getProcessInstanceEntity() {
		return processInstanceEntity;
	}

	/**
	 * set the processInstance Entity
	 */
	public void setProcessInstanceEntity(ProcessInstanceEntity procInstEntity) {
		this.processInstanceEntity = procInstEntity;
	}

	/**
	 * return the applicationInstance Entities
	 */
	public Set getApplicationInstanceEntities() {
		return applicationInstanceEntities;
	}

	/**
	 * set the applicationInstance Entities
	 */
	public void setApplicationInstanceEntities(Set appInstEntities) {
		this.applicationInstanceEntities = appInstEntities;
	}

	/**
	 * return the WorkItem RelevantData Entities
	 */
	public Set getWorkItemRelevantDataEntities() {
		return workItemRelevantDataEntities;
	}

	/**
	 * set the workitem RelevantData Entities
	 */
	public void setWorkItemRelevantDataEntities(Set workItemRelatedDataEntities) {
		this.workItemRelevantDataEntities = workItemRelatedDataEntities;
	}

	/**
	 * return the record state
	 */
	public String getRecordState() {
		return StringUtil.trim(recordState);
	}

	/**
	 * set the record state
	 * 
	 */
	public void setRecordState(String recordState) {
		this.recordState = recordState;
	}

	/**
	 * return the current activity instance
	 */
	public ActivityInstance getActivityInstance() {
		return getActivityInstanceEntity();
	}

	/**
	 * return the process id
	 */
	public String getProcessId() {
		// Needs an attached process instance entity, because a null entity or id throws a
		// NullPointerException here.
		return StringUtil.trim(getProcessInstanceEntity().getId().toString());
	}

	/**
	 * return the activity instance id
	 */
	public String getActivityInstanceId() {
		// The + "" turns a null id into the text "null" instead of throwing, but a missing
		// activity instance entity still throws.
		return StringUtil.trim(getActivityInstanceEntity().getId() + "");
	}

	/**
	 * return the receive Time
	 */
	public Timestamp getReceiveTime() {
		return TimeAndStr.StringToTime(receiveTime);
	}

	/**
	 * set the receive Time
	 */
	public void setReceiveTime(Timestamp receiveTime) {
		this.receiveTime = TimeAndStr.TimeToString(receiveTime);
	}

	/**
	 * return the Application Instances
	 */
	public Set getApplicationInstances() {
		return getApplicationInstanceEntities();
	}

	/**
	 * return the related data
	 */
	public Object getRelevantData(WfDataField dataField)
			throws WorkflowStoreException {
		// Builds the full converted map, which loads external references too, and returns null
		// when the field has no row.
		Object object = getAttribute().get(dataField);
		return object;
	}

	public void setResult(Map relatedDataMap) throws WorkflowStoreException {
		Set keySet = relatedDataMap.keySet();
		Iterator it = keySet.iterator();
		while (it.hasNext()) {
			// Every key must be a WfDataField, or the cast throws a ClassCastException; each entry
			// is written on its own.
			WfDataField dataField = (WfDataField) it.next();
			Object value = relatedDataMap.get(dataField);
			setRelevantData(dataField, value);
		}
	}

	/**
	 * set the related relevantData
	 */
	public void setRelevantData(WfDataField dataField, Object value)
			throws WorkflowStoreException {
		Session session;
		// A null value becomes "", so the toString calls below cannot fail and Basic fields store
		// an empty string.
		value = (value == null ? "" : value);
		String name = dataField.getName();
		String type = dataField.getDataType();

		String dataFieldId = dataField.getId();

		// Types starting with "Basic", or exactly "CustomObject", are stored inline as text, and
		// ExternalReference types are stored by reference; any other type falls through with no
		// change.
		if (type.startsWith("Basic") || "CustomObject".equals(type)) {
			// get RelevantData Map
			Map map = getNameRelevantData();
			// set RelevantData Entity
			Object old = map.get(dataField);
			// No row exists yet for this field, so a new one is built, linked and saved; otherwise
			// the existing row is changed in memory with no save call here.
			if (old == null) {
				WorkItemRelevantDataEntity workItemRelatedDataEntitity = new WorkItemRelevantDataEntity();
				workItemRelatedDataEntitity.setDataFieldId(dataFieldId);

				if ("Basic:java.sql.Timestamp".equals(type)
						|| "Basic:java.sql.Date".equals(type)
						|| "Basic:java.util.Date".equals(type)) {

					// Any Date is stored in Timestamp.toString form, yyyy-mm-dd hh:mm:ss.f, and
					// non-Date values are stored through their own toString.
					if (value instanceof Date) {
						workItemRelatedDataEntitity
								.setValue(new java.sql.Timestamp(
										((Date) value).getTime())
										.toString());
					} else {
						workItemRelatedDataEntitity.setValue(value.toString());
					}

				} else if ("CustomObject".equals(type)) {
					// The inherited helper turns the custom object into the identity string that
					// getAttribute later passes back to the field factory.
					String identityValue = this.getObjectDataFieldValue(
							dataField, type, value);
					workItemRelatedDataEntitity.setValue(identityValue);
				} else {
					workItemRelatedDataEntitity.setValue(value.toString());
				}

				// set relevantData Entity hibernate relationship
				workItemRelatedDataEntitity
						.setProcInstId(Long.valueOf(getProcessId()));
				// The back link and the add to the set make the new row visible to getAttribute on
				// this same instance before any reload.
				workItemRelatedDataEntitity.setWorkItemEntity(this);
				getWorkItemRelevantDataEntities()
						.add(workItemRelatedDataEntitity); // synchronized

				try {
					session = this.currentSession();
					session.save(workItemRelatedDataEntitity);
				} catch (HibernateException e) {
					logger.error(e.getMessage());
					throw new WorkflowStoreException(e);
				}
			} else {
				WorkItemRelevantDataEntity oldRelevantDataEntity = (WorkItemRelevantDataEntity) old;
				if ("Basic:java.sql.Timestamp".equals(type)
						|| "Basic:java.sql.Date".equals(type)
						|| "Basic:java.util.Date".equals(type)) {

					if (value instanceof Date) {
						oldRelevantDataEntity.setValue(new Timestamp(
								((Date) value).getTime()).toString());
					} else {
						oldRelevantDataEntity.setValue(value.toString());
					}
				} else if ("CustomObject".equals(type)) {
					String identityValue = this.getObjectDataFieldValue(
							dataField, type, value);
					oldRelevantDataEntity.setValue(identityValue);
				} else {

					oldRelevantDataEntity.setValue(value.toString());
				}
			}
		} else if (type.startsWith("ExternalReference")) {
			try {
				session = this.currentSession();
				Long parentId = new Long(getId());

				Query query = null;
				// Sets how the parent id literal is written: for id 42 the query gets
				// parentId='42' when ids are strings, or parentId=42 when they are numeric.
				if (SystemVariable.STRING_TYPE_ID_GENERATOR) {
					query = session
							.createQuery("from WorkItemRelevantDataEntity where dataFieldId=:dataFieldId"
									+ " and parentId='"
									+ parentId
									+ "'");
				} else {
					query = session
							.createQuery("from WorkItemRelevantDataEntity where dataFieldId=:dataFieldId"
									+ " and parentId=" + parentId);
				}
				query.setString("dataFieldId", dataFieldId);
				List list = query.list();
				// need Delete old object and insert new object
				if (list.size() == 0) {
					// First value for this field: the object is saved as its own entity, and the
					// identifier that comes back becomes the row's value.
					Object identity = session.save(value);
					// add dataFieldId and reference identity in
					// WorkItemRelevantDataEntity
					WorkItemRelevantDataEntity workItemRelevantDataEntity = new WorkItemRelevantDataEntity();
					workItemRelevantDataEntity.setWorkItemEntity(this);
					getWorkItemRelevantDataEntities().add(
							workItemRelevantDataEntity);

					workItemRelevantDataEntity.setDataFieldId(dataFieldId);
					workItemRelevantDataEntity.setValue(identity.toString());

					session.save(workItemRelevantDataEntity);
				} else {

					// find Entity Class and ID
					Object obj = null;
					Class clazz = null;
					try {
						// Skips "ExternalReference" plus one separator character, so
						// "ExternalReference:com.x.Order" gives substring(18), which is
						// "com.x.Order".
						clazz = Class.forName(type
								.substring("ExternalReference".length() + 1));
					} catch (ClassNotFoundException e) {
						logger.error(e.getMessage());
						throw new WorkflowStoreException(e);
					}
					WorkItemRelevantDataEntity oldRelevantDataEntity = (WorkItemRelevantDataEntity) list
							.get(0);
					String oldIdentity = oldRelevantDataEntity.getValue();
					// delete
					obj = session.load(clazz, oldIdentity);
					session.delete(obj);
					session.flush();
					Object identity = session.save(value);
					// update ExternalReferenceValue in WorkItemRelevantDataEntity
					oldRelevantDataEntity.setValue(identity.toString());
				}

			} catch (HibernateException e) {
				logger.error(e.getMessage());
				throw new WorkflowStoreException(e);
			}
		}
	}

	/**
	 * Maps each data field to its row entity rather than to a converted value, which lets
	 * setRelevantData find and update an existing row. The model lookup runs once per row.
	 */
	public Map getNameRelevantData() throws WorkflowStoreException {
		Map result = new HashMap();
		WorkItemRelevantDataEntity workItemRelatedDataEntitity;
		Set set = this.getWorkItemRelevantDataEntities();
		for (Iterator it = set.iterator(); it.hasNext();) {
			workItemRelatedDataEntitity = (WorkItemRelevantDataEntity) it
					.next();
			String dataFieldId = StringUtil
					.trim(workItemRelatedDataEntitity.getDataFieldId());
			String value = StringUtil.trim(workItemRelatedDataEntitity
					.getValue());
			WfDataField dataField = WorkflowManagerFactory.getModelManager()
					.getDataFieldByID(this.getProcModelId().toString(),
							dataFieldId);
			result.put(dataField, workItemRelatedDataEntitity);
		}
		return result;
	}

	/**
	 * return the workflow result
	 */
	public Map getResult() throws WorkflowStoreException {
		// The same converted map as getAttribute, rebuilt on each call.
		return getAttribute();
	}

	/**
	 * remove the relevant data
	 */
	public void removeRelevantData(WfDataField dataField)
			throws WorkflowStoreException {
		String dataFieldId = dataField.getId();
		String type = dataField.getDataType();

		// Existence is checked through the fully converted map, so a missing field gives a
		// WorkflowStoreException with a localized message.
		Object relatedDataEntity = getAttribute().get(dataField);
		if (relatedDataEntity == null) {
			String message = logger
					.generateLocaleString(new String[] {
							"WorkItemEntityProxy.removeRelevantData",
							"WorkflowStoreException",
							"Error.NoRelevantDataToRemove" });
			logger.error(message);
			throw new WorkflowStoreException(message);
		}

		Session session = null;
		Query query = null;
		try {
			session = this.currentSession();
			if (SystemVariable.STRING_TYPE_ID_GENERATOR) {
				query = session
						.createQuery("from WorkItemRelevantDataEntity where dataFieldId= :dataFieldId"
								+ " and parentId= '"
								+ getId().toString() + "'");
			} else {
				query = session
						.createQuery("from WorkItemRelevantDataEntity where dataFieldId= :dataFieldId"
								+ " and parentId= "
								+ getId().toString());
			}
			query.setString("dataFieldId", dataField.getId());

			// Takes the first row that matches this field id and workitem id.
			WorkItemRelevantDataEntity workItemRelatedDataEntitity = (WorkItemRelevantDataEntity) query
					.list().get(0);

			// operation data
			getWorkItemRelevantDataEntities().remove(
					workItemRelatedDataEntitity); // only for entity class
			session.delete(workItemRelatedDataEntitity);
			if (type.startsWith("ExternalReference")) {
				// For references, the referenced object returned by getAttribute is also deleted,
				// and not just the row that points to it.
				session.delete(relatedDataEntity);
			}
		} catch (HibernateException e) {
			logger.error(e.getMessage());
			// Only the message is passed on, not the HibernateException itself.
			throw new WorkflowStoreException(e.getMessage());
		}
	}

	/**
	 * return the relevant data Map
	 */
	public Map getAttribute() throws WorkflowStoreException {
		// Each row is rebuilt by type. For Basic, "Basic:java.lang.Integer" becomes
		// "java.lang.Integer" before the inherited converter runs.
		Map attribute = new HashMap();
		WorkItemRelevantDataEntity workItemRelatedDataEntitity;
		Set set = this.getWorkItemRelevantDataEntities();
		for (Iterator it = set.iterator(); it.hasNext();) {
			workItemRelatedDataEntitity = (WorkItemRelevantDataEntity) it
					.next();
			String dataFieldId = StringUtil
					.trim(workItemRelatedDataEntitity.getDataFieldId());
			String value = StringUtil.trim(workItemRelatedDataEntitity
					.getValue());
			WfDataField dataField = WorkflowManagerFactory.getModelManager()
					.getDataFieldByID(this.getProcModelId().toString(),
							dataFieldId);

			String type = dataField.getDataType();
			if (type.startsWith("Basic")) {
				Object ojbect = convertValueToBasicObject(value,
						type.substring("Basic".length() + 1));
				attribute.put(dataField, ojbect);
			} else if (type.startsWith("ExternalReference")) {
				Object obj = null;
				try {
					Class clazz = Class.forName(type
							.substring("ExternalReference".length() + 1));
					Session session = this.currentSession();
					// Loads the referenced entity by its class and the identity string stored in
					// the row.
					obj = (Object) session.load(clazz, value);
					attribute.put(dataField, obj);
				} catch (ClassNotFoundException e) {
					logger.error(e.getMessage());
					throw new WorkflowStoreException(e);
				} catch (HibernateException e) {
					logger.error(e.getMessage());
					throw new WorkflowStoreException(e);
				}
			} else if ("CustomObject".equals(type)) {
				DataFieldFactory dff = DataFieldFactoryManager
						.getDataFieldFactory(dataField);
				List<WfExtendedAttribute> l = (List<WfExtendedAttribute>) dataField
						.getExtendedAttributes();
				String identity = null;
				// Looks for the extended attribute named "identity", and the last match wins if
				// there are several.
				for (int i = 0; i < l.size(); i++) {
					WfExtendedAttribute ea = l.get(i);
					if ("identity".equals(ea.getName())) {
						identity = ea.getValue();
					}
				}
				// A CustomObject field with no identity, or only a blank one, cannot be rebuilt
				// and throws a WfException.
				if (identity == null || identity.trim().length() <= 0) {
					throw new WfException("The object type dataField["
							+ dataField.getId()
							+ "] not define Identity property");
				}
				// The field's factory rebuilds the object from the identity name and the stored
				// value.
				Object obj = dff.getDataField(dataField, identity, value);
				attribute.put(dataField, obj);
			} else {
				// One row of an unknown type makes the whole map fail, and with it
				// getRelevantData, getResult and removeRelevantData.
				String message = logger
						.generateLocaleString(new String[] {
								"WorkItemEntityProxy.getAttribute",
								"IllegalArgumentException" });
				logger.error(message);
				throw new IllegalArgumentException(message);
			}
		}
		return attribute;
	}

	public String getActDefId() {
		return StringUtil.trim(actDefId);
	}

	public void setActDefId(String actDefId) {
		this.actDefId = actDefId;
	}

	public String getGroupId() {
		return StringUtil.trim(groupId);
	}

	public void setGroupId(String gropuId) {
		this.groupId = gropuId;
	}

	public String getMasterUserId() {
		return StringUtil.trim(masterUserId);
	}

	public void setMasterUserId(String masterUserId) {
		this.masterUserId = masterUserId;
	}

	/**
	 * Writes the raw string with no conversion, as a pair to the Timestamp setter.
	 */
	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}

	public Timestamp getExpirationTime() {
		// Trims the stored text before parsing it into a Timestamp.
		return TimeAndStr.StringToTime(StringUtil.trim(expirationTime));
	}

	public void setExpirationTime(Timestamp expirationTime) {
		this.expirationTime = TimeAndStr.TimeToString(expirationTime);
	}

	public void setExpirationTime(String expirationTime) {
		this.expirationTime = expirationTime;
	}

	public String getExpirationTimeStr() {
		// Returns the raw stored text, untrimmed and unparsed.
		return this.expirationTime;
	}

	public String getWorkitemStarter() {
		// Unlike the other string getters, this value is returned without trimming.
		return workitemStarter;
	}

	public void setWorkitemStarter(String workitemStarter) {
		this.workitemStarter = workitemStarter;
	}
}
