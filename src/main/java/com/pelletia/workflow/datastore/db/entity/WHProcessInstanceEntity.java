/*
 * Holds the stored state of one process instance: creator, assignment mode, parent activity
 * instance id, model and instance versions, revive count, five extended fields and three sets of
 * child entities. getAttribute reads each relevant-data row, finds its data field in the process
 * model, and converts the stored text into a typed value by the field's data type, loading
 * referenced entities through the inherited Hibernate session. The parent activity instance is
 * kept as an id and loaded on demand.
 */
package com.pelletia.workflow.datastore.db.entity;

import com.pelletia.workflow.api.DataFieldFactory;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WorkflowStoreException;
import com.pelletia.workflow.core.DataFieldFactoryManager;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.core.instance.WHProcessInstance;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.StringUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;

public class WHProcessInstanceEntity extends ExecutionEntity implements
		WHProcessInstance {
	private static Logger logger = Logger
			.getLogger("com.pelletia.workflow.datastore.db.entity.WHProcessInstanceEntity");

	private String creator; // 记录流程创建者Id
	private String assignMode; // 处理模式

	/**
	 * Only the id is stored; getParentActInstEntity loads the entity from the current session on
	 * each call, and both setParentActInstEntity and setParentActInstId write this field.
	 */
	private Long parentActInstId;// 父活动实例的id
	/**
	 * These sets start empty rather than null, so getAttribute can iterate a new instance without
	 * a null check until a setter replaces one.
	 */
	private Set activityInstanceEntities = new HashSet(); // 活动实例集
	private Set workItemEntities = new HashSet(); // 工作项实例集
	private Set processRelevantDataEntities = new HashSet(); // 流程相关变量
	private Integer procDefVersion; // 流程模型版本
	private Integer version; // 当前版本
	private Integer reviveNum; // 实例恢复次数
	
	private String extendedField1;//扩展字段1
	private String extendedField2;//扩展字段2
	private String extendedField3;//扩展字段3
	private String extendedField4;//扩展字段4
	private String extendedField5;//扩展字段5

	/**
	 * 获取实例恢复次数，为空时返回0
	 * 
	 * @return reviveNum
	 */
	public Integer getReviveNum() {

		// Example: an instance never revived has a null field and reads as 0; the field itself
		// stays null until set.
		return reviveNum == null ? new Integer(0) : reviveNum;

	}

	/**
	 * 设置实例恢复次数
	 * 
	 * 
	 */
	public void setReviveNum(Integer reviveNum) {
		this.reviveNum = reviveNum;
	}

	/**
	 * 返回流程实例创建者Id
	 * 
	 * @return creator
	 */
	public String getCreator() {

		return StringUtil.trim(creator);

	}

	/**
	 * 设置流程实例创建者Id
	 * 
	 * 
	 */
	public void setCreator(String creator) {
		this.creator = creator;
	}

	/**
	 * @return the activityInstanceEntities
	 */
	public Set getActivityInstanceEntities() {
		return activityInstanceEntities;
	}

	/**
	 * @param activityInstanceEntities
	 *            the activityInstanceEntities to set
	 */
	public void setActivityInstanceEntities(Set activityInstanceEntities) {
		this.activityInstanceEntities = activityInstanceEntities;
	}

	/**
	 * 返回父活动实例，如果没有则返回null
	 * 
	 * @return the parent activity instance
	 */
	public WHActivityInstanceEntity getParentActInstEntity() {

		if (parentActInstId == null) {
			return null;
		}
		// Hibernate's Session.get returns null when no row has that id, so a dangling parent id
		// also yields null.
		return (WHActivityInstanceEntity) currentSession().get(
				WHActivityInstanceEntity.class, parentActInstId);

	}

	/**
	 * 设置父活动实例的id
	 * 
	 * 
	 */
	public void setParentActInstEntity(ActivityInstanceEntity parentActInstEntity) {
		// The argument must be non-null; only its id is kept, converted to a Long.
		this.parentActInstId = new Long(parentActInstEntity.getId());
	}

	/**
	 * 获得分配模式的值
	 * 
	 * @return assignMode
	 */
	public String getAssignMode() {

		return StringUtil.trim(assignMode);

	}

	/**
	 * 设置分配模式的值
	 * 
	 * 
	 */
	public void setAssignMode(String assignMode) {
		this.assignMode = assignMode;
	}

	/**
	 * 返回模型的版本
	 * 
	 * @return procDefVersion
	 */
	public Integer getProcDefVersion() {

		return procDefVersion;

	}

	/**
	 * 设置模型的版本
	 * 
	 * 
	 */
	public void setProcDefVersion(Integer procDefVersion) {
		this.procDefVersion = procDefVersion;
	}

	/**
	 * 返回版本号
	 * 
	 * @return version
	 */
	public Integer getVersion() {

		return version;

	}

	/**
	 * 设置版本号
	 * 
	 * 
	 */
	public void setVersion(Integer version) {
		this.version = version;
	}

	/**
	 * @return the ProcessRelevantDataEntities
	 */
	public Set getProcessRelevantDataEntities() {
		return processRelevantDataEntities;
	}

	/**
	 * @param ProcessRelevantDataEntities
	 *            the ProcessRelevantDataEntities to set
	 */
	public void setProcessRelevantDataEntities(
			Set ProcessRelevantDataEntities) {
		this.processRelevantDataEntities = ProcessRelevantDataEntities;
	}

	/**
	 * @return the workItemEntities
	 */
	public Set getWorkItemEntities() {
		return workItemEntities;
	}

	/**
	 * @param workItemEntities
	 *            the workItemEntities to set
	 */
	public void setWorkItemEntities(Set workItemEntities) {
		this.workItemEntities = workItemEntities;
	}

	// not supported
	public Object getRelevantData(WfDataField dataField)
			throws WorkflowStoreException {
		
		return null;
		
	}

	public void setResult(Map relatedDataMap) throws WorkflowStoreException {
		; // empty
	}

	public Map getResult() throws WorkflowStoreException {
		return null;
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

		// Each row becomes one map entry keyed by its WfDataField; if two rows name the same
		// field, the one iterated later replaces the earlier, and set iteration order is not
		// fixed.
		Map attribute = new HashMap();
		Set set = getProcessRelevantDataEntities();

		for (Iterator it = set.iterator(); it.hasNext();) {
			WHProcessRelevantDataEntity processRelatedDataEntitity = (WHProcessRelevantDataEntity) it
					.next();
			String dataFieldId = StringUtil.trim(processRelatedDataEntitity
					.getDataFieldId());
			String value = StringUtil.trim(processRelatedDataEntitity.getValue());

			// Each row's trimmed field id is resolved against the process model of this instance.
			WfDataField dataField = WorkflowManagerFactory.getModelManager()
					.getDataFieldByID(getProcModelId().toString(), dataFieldId);

			dataField.getName();
			String type = dataField.getDataType();

			// The type name after the prefix and one separator picks the concrete type: for
			// "Basic.Integer", the substring from index 6 is "Integer", which
			// convertValueToBasicObject uses to convert the trimmed value.
			if (type.startsWith("Basic")) {
				Object ojbect = convertValueToBasicObject(value, type
						.substring("Basic".length() + 1));
				attribute.put(dataField, ojbect);
			} else if (type.startsWith("ExternalReference")) {
				try {
					// The text after "ExternalReference" and one separator is a class name; the
					// stored value is parsed as an Integer key, so non-numeric text throws
					// NumberFormatException, which the catch blocks below do not handle, and
					// Session.load may return a proxy whose row is read only on first use.
					Class entityClass = Class.forName(type
							.substring("ExternalReference".length() + 1));
					Object object = currentSession().load(entityClass,
							new Integer(value));
					attribute.put(dataField, object);
				} catch (ClassNotFoundException e) {
					// Both failures are logged and rethrown as WorkflowStoreException carrying the
					// original exception as cause.
					logger.error(e.getMessage());
					throw new WorkflowStoreException(e
							.getMessage(), e);
				} catch (HibernateException e) {
					logger.error(e.getMessage());
					throw new WorkflowStoreException(e
							.getMessage(), e);
				}

			} else if ("CustomObject".equals(type)) {
				// The last extended attribute named exactly "identity" supplies the identity; the
				// factory for this field then builds the object from that identity and the stored
				// text.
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
				// Any other data type logs a localized message and throws
				// IllegalArgumentException, so one unrecognized field fails the whole call and no
				// partial map is returned.
				String message = logger
						.generateLocaleString(
								new String[] {
										"WHProcessInstanceEntity.getAttribute",
										"IllegalArgumentException" });
				logger.error(message);
				throw new IllegalArgumentException(message);
			}
		}
		return attribute;
	}

	public Long getParentActInstId() {
		return parentActInstId;
	}

	/**
	 * Setting null here makes getParentActInstEntity return null without touching the session.
	 */
	public void setParentActInstId(Long parentActInstId) {
		this.parentActInstId = parentActInstId;
	}


	/**
	 * The five extended fields come from a supertype contract and are stored and returned as
	 * given, without trimming.
	 */
	@Override
	public String getExtendedField1() {
		return extendedField1;
	}

	@Override
	public void setExtendedField1(String extendedField1) {
		this.extendedField1 = extendedField1;
	}

	@Override
	public String getExtendedField2() {
		return extendedField2;
	}

	@Override
	public void setExtendedField2(String extendedField2) {
		this.extendedField2 = extendedField2;
	}

	@Override
	public String getExtendedField3() {
		return extendedField3;
	}

	@Override
	public void setExtendedField3(String extendedField3) {
		this.extendedField3 = extendedField3;
	}

	@Override
	public String getExtendedField4() {
		return extendedField4;
	}

	@Override
	public void setExtendedField4(String extendedField4) {
		this.extendedField4 = extendedField4;
	}

	@Override
	public String getExtendedField5() {
		return extendedField5;
	}

	@Override
	public void setExtendedField5(String extendedField5) {
		this.extendedField5 = extendedField5;
	}


	
}
