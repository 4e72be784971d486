/*
 * Holds the stored state of one work item: receive and expiration times kept as text, participant,
 * owning process and activity instances, its application instances and relevant-data rows, and
 * several string ids. The Timestamp accessors convert through TimeAndStr, so callers see Timestamp
 * values while the fields hold strings. getAttribute turns this work item's relevant-data rows
 * into a map from data field to typed value, using the same type rules as the process instance
 * entity and the model found by this item's process model id.
 */
package com.pelletia.workflow.datastore.db.entity;

import com.pelletia.workflow.api.DataFieldFactory;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WorkflowStoreException;
import com.pelletia.workflow.core.DataFieldFactoryManager;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.core.instance.WHActivityInstance;
import com.pelletia.workflow.core.instance.WHWorkItem;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.StringUtil;
import com.pelletia.workflow.util.TimeAndStr;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;

public class WHWorkItemEntity extends ExecutionEntity implements WHWorkItem {
	private static Logger logger = Logger
			.getLogger("com.pelletia.workflow.datastore.db.entity.WHWorkItemEntity");
	/**
	 * Held as text; the Timestamp accessors convert through TimeAndStr on each read and write.
	 */
	private String receiveTime; // 工作项接受时间
	private String participant; // 参与者id
	private WHProcessInstanceEntity processInstanceEntity; // 流程实例
	private WHActivityInstanceEntity activityInstanceEntity; // 活动实例
	private Set applicationInstanceEntities = new HashSet(); // 应用实例
	private Set workItemRelevantDataEntities = new HashSet(); // 工作项相关变量
	private String actDefId;
	private String recordState;
	private String groupId;
	private String masterUserId;
	private String expirationTime;
	/**
	 * 创建工作项的用户的UserID
	 */
	private String workitemStarter;

	/**
	 * @return the activityInstanceEntity
	 */
	public WHActivityInstanceEntity getActivityInstanceEntity() {
		return activityInstanceEntity;
	}

	/**
	 * @param activityInstanceEntity
	 *            the activityInstanceEntity to set
	 */
	public void setActivityInstanceEntity(
			WHActivityInstanceEntity activityInstanceEntity) {
		this.activityInstanceEntity = activityInstanceEntity;
	}

	/**
	 * @return the participant
	 */
	public String getParticipant() {
		// String getters here return trimmed values, while setters keep the raw text.
		return StringUtil.trim(participant);
	}

	/**
	 * @param participant
	 *            the participant to set
	 */
	public void setParticipant(String participant) {
		this.participant = participant;
	}

	/**
	 * @return the processInstanceEntity
	 */
	public WHProcessInstanceEntity getProcessInstanceEntity() {
		return processInstanceEntity;
	}

	/**
	 * @param processInstanceEntity
	 *            the processInstanceEntity to set
	 */
	public void setProcessInstanceEntity(
			WHProcessInstanceEntity processInstanceEntity) {
		this.processInstanceEntity = processInstanceEntity;
	}

	/**
	 * @return the applicationInstanceEntities
	 */
	public Set getApplicationInstanceEntities() {
		return applicationInstanceEntities;
	}

	/**
	 * @param applicationInstanceEntities
	 *            the applicationInstanceEntities to set
	 */
	public void setApplicationInstanceEntities(
			Set applicationInstanceEntities) {
		this.applicationInstanceEntities = applicationInstanceEntities;
	}

	/**
	 * @return the Set WorkItemRelevantDataEntities
	 */
	public Set getWorkItemRelevantDataEntities() {
		return workItemRelevantDataEntities;
	}

	/**
	 * @param workItemRelevantDataEntities
	 *            Set workItemRelevantDataEntities
	 */
	public void setWorkItemRelevantDataEntities(Set workItemRelevantDataEntities) {
		this.workItemRelevantDataEntities = workItemRelevantDataEntities;
	}

	/**
	 * @return the receiveTime
	 */
	public Timestamp getReceiveTime() {
		return TimeAndStr.StringToTime(receiveTime);
	}

	/**
	 * @param receiveTime
	 *            the receiveTime to set
	 */
	public void setReceiveTime(Timestamp receiveTime) {
		this.receiveTime = TimeAndStr.TimeToString(receiveTime);
	}

	public String getRecordState() {
		return StringUtil.trim(recordState);
	}

	public void setRecordState(String recordState) {
		this.recordState = recordState;
	}

	public WHActivityInstance getActivityInstance() {
		return getActivityInstanceEntity();
	}

	public String getActivityInstanceId() {
		// The activity instance entity must be set; string concatenation turns the id into text
		// whatever its numeric type.
		return StringUtil.trim(getActivityInstanceEntity().getId() + "");
	}

	public List getApplicationInstances() {
		// A new ArrayList is filled from the set, so changes to the returned list leave the stored
		// set unchanged; element order is the set's iteration order.
		List appList = new ArrayList();
		appList.addAll(getApplicationInstanceEntities());
		return appList;
	}

	public Map getResult() throws WorkflowStoreException {
		return null;
	}

	public Object getRelevantData(WfDataField dataField)
			throws WorkflowStoreException {
		return null;
	}

	public void setResult(Map relatedDataMap) throws WorkflowStoreException {
		; // empty
	}

	public void setRelevantData(WfDataField dataField, Object value)
			throws WorkflowStoreException {
		; // empty
	}

	public void removeRelevantData(WfDataField dataField)
			throws WorkflowStoreException {
		; // empty
	}

	public Map getAttribute() throws WorkflowStoreException {
		// Builds the same field-to-value map as WHProcessInstanceEntity.getAttribute, but from
		// this work item's own relevant-data rows; a later row for the same field replaces an
		// earlier one.
		Map attribute = new HashMap();
		Set set = getWorkItemRelevantDataEntities();
		for (Iterator it = set.iterator(); it.hasNext();) {
			WHWorkItemRelevantDataEntity workItemRelatedDataEntitity = (WHWorkItemRelevantDataEntity) it
					.next();
			String dataFieldId = StringUtil.trim(workItemRelatedDataEntitity
					.getDataFieldId());
			String value = StringUtil.trim(workItemRelatedDataEntitity.getValue());
			// Fields resolve against this work item's inherited process model id, not through the
			// process instance entity.
			WfDataField dataField = WorkflowManagerFactory.getModelManager()
					.getDataFieldByID(getProcModelId().toString(), dataFieldId);

			String type = dataField.getDataType();

			// For "Basic.Boolean", the substring from index 6 is "Boolean", the type name passed
			// with the trimmed value to the converter.
			if (type.startsWith("Basic")) {
				Object ojbect = convertValueToBasicObject(value, type
						.substring("Basic".length() + 1));
				attribute.put(dataField, ojbect);
			} else if (type.startsWith("ExternalReference")) {
				try {
					// Class.forName loads the class named after the prefix and separator, and the
					// value must parse as an Integer id; a NumberFormatException from that parse
					// is not among the caught types.
					Class entityClass = Class.forName(type
							.substring("ExternalReference".length() + 1));
					Object object = currentSession().load(entityClass,
							new Integer(value));
					attribute.put(dataField, object);
				} catch (ClassNotFoundException e) {
					// Class and Hibernate failures are logged, then rethrown as
					// WorkflowStoreException with the original as cause.
					logger.error(e.getMessage());
					throw new WorkflowStoreException(e
							.getMessage(), e);
				} catch (HibernateException e) {
					logger.error(e.getMessage());
					throw new WorkflowStoreException(e
							.getMessage(), e);
				}

			} else if ("CustomObject".equals(type)) {
				// The identity comes from the last extended attribute named exactly "identity"; a
				// null or blank one throws WfException naming the field id.
				DataFieldFactory dff = DataFieldFactoryManager.getDataFieldFactory(dataField);
				List l = dataField.getExtendedAttributes();
				String identity = null;
				for (int i = 0; i < l.size(); i++) {
					WfExtendedAttribute ea = (WfExtendedAttribute) l.get(i);
					if ("identity".equals(ea.getName()))
						identity = ea.getValue();
				}
				if (identity != null && identity.trim().length() > 0) {
					Object obj = null;
					obj = dff.getDataField(dataField, identity, value);
					attribute.put(dataField, obj);
				} else
					throw new WfException("The object type dataField["
							+ dataField.getId()
							+ "] not define Identity property");
			} else {
				// An unrecognized type logs a localized message and aborts the whole map with
				// IllegalArgumentException.
				String message = logger.generateLocaleString(new String[] {
						"WHWorkItemEntityProxy.getAttribute",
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

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getMasterUserId() {
		return StringUtil.trim(masterUserId);
	}

	public void setMasterUserId(String masterUserId) {
		this.masterUserId = masterUserId;
	}

	public Timestamp getExpirationTime() {
		// The stored text is trimmed before TimeAndStr parses it back into a Timestamp.
		return TimeAndStr.StringToTime(StringUtil
				.trim(expirationTime));
	}

	public void setExpirationTime(Timestamp expirationTime) {
		this.expirationTime = TimeAndStr.TimeToString(expirationTime);
	}

	public String getWorkitemStarter() {
		return workitemStarter;
	}

	public void setWorkitemStarter(String workitemStarter) {
		this.workitemStarter = workitemStarter;
	}
}
