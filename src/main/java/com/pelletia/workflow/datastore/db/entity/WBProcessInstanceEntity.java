/*
 * Persists one workflow process instance: creator, assignment mode, revive count, definition
 * version, five reserved text fields, and the collections of its activity instances, work items
 * and relevant-data rows. A subprocess records its parent activity instance only as
 * parentActInstId, which getParentActInstEntity loads through the current session; a null id marks
 * a top-level process. getAttribute reads the relevant-data rows and converts each stored text
 * value to a typed object according to its data field's type in the process model. The results are
 * keyed by the field definition.
 */
package com.pelletia.workflow.datastore.db.entity;

import com.pelletia.workflow.api.DataFieldFactory;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WorkflowStoreException;
import com.pelletia.workflow.core.DataFieldFactoryManager;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.StringUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;

/**
 * ProcessInstance的处理类。
 */
@SuppressWarnings("unchecked")
public class WBProcessInstanceEntity extends ExecutionEntity {

	/**
	 * Only getAttribute writes to it, each time just before it throws.
	 */
	private static Logger logger = Logger
			.getLogger("com.pelletia.workflow.datastore.db.entity.WBProcessInstanceEntity");

	/**
	 * 该ProcessInstance的创建者。
	 */
	private String creator;

	/**
	 * 该ProcessInstance的分配方式。
	 */
	private String assignMode;
	
	/**
	 * 流程再开次数
	 */
	private Integer reviveNum;
	
	/**
	 * 预留字段1
	 */
	private String extendedField1;
	/**
	 * 预留字段2
	 */
	private String extendedField2;
	/**
	 * 预留字段3
	 */
	private String extendedField3;
	/**
	 * 预留字段4
	 */
	private String extendedField4;
	/**
	 * 预留字段5
	 */
	private String extendedField5;
	
	/**
	 * 标识该ProcessInstance对应的父ActivityInstance的Id。
	 */
	private Long parentActInstId;

	/**
	 * 与该ProcessInstanceEntity的ActivityInstanceEntity对象的集合。
	 */
	private Set activityInstanceEntities = new HashSet();

	/**
	 * 与该ProcessInstanceEntity的WorkItem对象的集合。
	 */
	private Set workItemEntities = new HashSet();

	/**
	 * 与该ProcessInstanceEntity的ProcessRelevantDataEntity
	 */
	private Set processRelevantDataEntities = new HashSet();

	/**
	 * 该ProcessInstance的版本号。
	 */
	private Integer procDefVersion;

	private Integer version;

	/**
	 * 获得流程再开次数
	 * 
	 * @return 流程再开次数
	 */
	public Integer getReviveNum() {
		// A null count reads as 0, so a process that was never reopened reports 0 rather than
		// null.
		return (reviveNum==null)?new Integer(0):reviveNum;
	}
	
	/**
	 * 设置流程再开次数
	 * 
	 * @param reviveNum 流程再开次数
	 */
	public void setReviveNum(Integer reviveNum) {
		this.reviveNum = reviveNum;
	}

	/**
	 * 获得该ProcessInstance的创建者。
	 * 
	 * @return 返回该ProcessInstance的创建者。
	 */
	public String getCreator() {
		return StringUtil.trim(creator);
	}

	/**
	 * 设置该ProcessInstance的创建者。
	 * 
	 * @param creator
	 *            该ProcessInstance的创建者。
	 */
	public void setCreator(String creator) {
		this.creator = creator;
	}

	/**
	 * 取得和该ProcessInstanceEntity对象对应的ActivityInstanceEntity对象的集合。
	 * 
	 * @return 返回和该ProcessInstanceEntity对象对应的ActivityInstanceEntity对象的集合。
	 */
	public Set getActivityInstanceEntities() {
		return this.activityInstanceEntities;
	}

	/**
	 * 设置和该ProcessInstanceEntity对象对应的ActivityInstanceEntity对象的集合
	 * 
	 * @param activityInstanceEntities
	 *            与该ProcessInstanceEntity对象对应的ActivityInstanceEntity对象的集合
	 */
	public void setActivityInstanceEntities(Set activityInstanceEntities) {
		this.activityInstanceEntities = activityInstanceEntities;
	}

	/**
	 * 取得该ProcessInstanceEntity所对应的父ActivityInstanceEntity对象。如果该
	 * processInstancEntity不是子流程，则返回null。
	 * 
	 * @return parentActInstEntity 返回该ProcessInstanceEntity所对应的父
	 *         ActivityInstanceEntity对象，
	 *         如果该processInstancEntity不是子流程，则返回null。
	 */
	public WBActivityInstanceEntity getParentActInstEntity() {
		// A null parent id means this process is not a subprocess.
		if (parentActInstId == null) {
			return null;
		}
		// Session.get returns null when no row has that id, so a parent id with no row reads as no
		// parent rather than an error.
		return (WBActivityInstanceEntity) this.currentSession().get(
				WBActivityInstanceEntity.class, parentActInstId);
	}

	public void setParentActInstEntity(ActivityInstanceEntity parentActInstEntity) {
		// Only the id is stored, so the parent must already be saved and have an id;
		// getParentActInstEntity loads it again from the session.
		this.parentActInstId = new Long(parentActInstEntity.getId());

	}

	/**
	 * 获得此ProcessInstance的分配方式。
	 * 
	 * @return 返回此ProcessInstance的分配方式。
	 */
	public String getAssignMode() {
		return StringUtil.trim(assignMode);
	}

	/**
	 * 设置此ProcessInstance的分配方式。
	 * 
	 * @param assignMode
	 *            此ProcessInstance的分配方式。
	 */
	public void setAssignMode(String assignMode) {
		this.assignMode = assignMode;
	}

	/**
	 * 获得该ProcessInstance的版本号。
	 * 
	 * @return 该ProcessInstance的版本号。
	 */
	public Integer getProcDefVersion() {
		return procDefVersion;
	}

	/**
	 * 设置该ProcessInstance的版本号。
	 * 
	 * @param procDefVersion
	 *            该ProcessInstance的版本号。
	 */
	public void setProcDefVersion(Integer procDefVersion) {
		this.procDefVersion = procDefVersion;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public Set getProcessRelevantDataEntities() {
		return processRelevantDataEntities;
	}

	public void setProcessRelevantDataEntities(Set processRelevantDataEntities) {
		this.processRelevantDataEntities = processRelevantDataEntities;
	}

	/**
	 * 获得WorkItemEntity对象的集合。
	 * 
	 * @return 返回本ProcessInstanceEntity所包含的WorkItemEntity对象集合。
	 */
	public Set getWorkItemEntities() {
		return this.workItemEntities;
	}

	/**
	 * 设置WorkItemEntity对象的集合。
	 * 
	 * @param workItemEntities
	 *            该ProcessInstanceEntity所包含的WorkItemEntity对象集合。
	 */
	public void setWorkItemEntities(Set workItemEntities) {
		this.workItemEntities = workItemEntities;
	}

	public Object getRelevantData(WfDataField dataField)
			throws WorkflowStoreException {
		return null;
	}

	public void setResult(Map relatedDataMap) throws WorkflowStoreException {
	}

	public Map getResult() throws WorkflowStoreException {

		return null;
	}

	public void setRelevantData(WfDataField dataField, Object value)
			throws WorkflowStoreException {

	}

	public void removeRelevantData(WfDataField dataField)
			throws WorkflowStoreException {

	}

	/**
	 * Applies the same type rules as the activity-instance getAttribute: Basic types are converted
	 * from text, ExternalReference types are loaded by Integer key, CustomObject types go through
	 * a DataFieldFactory, and any other type aborts the whole call.
	 */
	public Map getAttribute() throws WorkflowStoreException {
		// 获取相关流程实例的相关数据entity
		Map attribute = new HashMap();
		Set set = getProcessRelevantDataEntities();
		Iterator it = set.iterator();
		while (it.hasNext()) {
			// Rows are cast to WBProcessRelevantDataEntity, so the relevant-data set must hold
			// only that type.
			WBProcessRelevantDataEntity processRelatedDataEntitity = (WBProcessRelevantDataEntity) it
					.next();

			String dataFieldId = StringUtil.trim(processRelatedDataEntitity.getDataFieldId());
			String value = StringUtil.trim(processRelatedDataEntitity.getValue());

			// 获取相应的变量定义
			WfDataField dataField = WorkflowManagerFactory
					.getModelManager().getDataFieldByID(
							this.getProcModelId().toString(), dataFieldId);

			dataField.getName();
			String type = dataField.getDataType();
			// "Basic" is 5 characters, so the type name starts at index 6, after one separator
			// character; for example, "Basic:X" passes "X" on for conversion.
			if (type.startsWith("Basic")) { // basic
				Object ojbect = convertValueToBasicObject(value, type.substring("Basic"
								.length() + 1));
				// 加入attribute中
				attribute.put(dataField, ojbect);
			} else if (type
					.startsWith("ExternalReference")) { // ExternalReference
				try {
					// The class name starts after "ExternalReference" and one separator, at index
					// 18. The stored value must parse as an Integer key, otherwise
					// NumberFormatException escapes unwrapped.
					Class entityClass = Class.forName(type
							.substring("ExternalReference"
									.length() + 1));
					// Hibernate load may hand back a proxy, so a missing row may only surface when
					// the object is first used.
					Object object = this.currentSession()
							.load(entityClass, new Integer(value));
					attribute.put(dataField, object);
				} catch (ClassNotFoundException e) {
					logger.error(e.getMessage());
					// Class lookup and Hibernate failures are logged and rethrown as
					// WorkflowStoreException, with the cause kept.
					throw new WorkflowStoreException(e.getMessage(), e);
				} catch (HibernateException e) {
					logger.error(e.getMessage());
					throw new WorkflowStoreException(e.getMessage(), e);
				}
			} else if ("CustomObject".equals(type)) {//自定义数据对象
				DataFieldFactory dff = DataFieldFactoryManager.getDataFieldFactory(dataField);
				List l = dataField.getExtendedAttributes();
				String identity = null;
				// Every extended attribute is checked, so when several are named identity, the
				// last one wins.
				for (int i = 0; i < l.size(); i++) {
					WfExtendedAttribute ea = (WfExtendedAttribute) l.get(i);
					if ("identity".equals(ea.getName()))
						identity = ea.getValue();
				}
				// Without a non-blank identity attribute, the factory cannot be called, and the
				// whole conversion aborts with WfException.
				if(identity==null||identity.trim().length()<=0)
					throw new WfException("The object type dataField["+dataField.getId()+"] not define Identity property");
				//根据数据字段类型、实体主键值用DataFieldFactory的相应实现获取实体对象 
				Object obj = dff.getDataField(dataField, identity, value);
				attribute.put(dataField, obj);
			} else {
				// The message is built by the logger from this method's name and the exception
				// name, logged, then thrown as IllegalArgumentException.
				String message = logger.generateLocaleString(new String[] {
						"WBProcessInstanceEntity.getAttribute",
						"IllegalArgumentException" });
				logger.error(message);
				throw new IllegalArgumentException(message);
			}
		}
		return attribute;
	}
	
	/*
	 * 没有父活动，则字段为null
	 */
	public Long getParentActInstId() {
		return parentActInstId;
	}

	public void setParentActInstId(Long parentActInstId) {
		this.parentActInstId = parentActInstId;
	}

	/**
	 * These five reserved-field accessors override the superclass's and keep the values in this
	 * class's own fields.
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
