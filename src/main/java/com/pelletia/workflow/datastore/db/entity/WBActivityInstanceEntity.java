/*
 * Maps one activity instance of a workflow process to its database row and exposes it through the
 * WHActivityInstance interface. Most fields are plain persisted columns. String getters pass
 * values through StringUtil.trim, while setters store them as given. A few values (the back flag,
 * the from-nodes list and the receive time) are kept as strings and converted on every get and
 * set. Links to the owning block activity and to subprocess instances are held only as ids and
 * resolved by HQL queries on the current session, so those getters need an open session.
 * getAttribute turns the stored relevant-data rows into typed values keyed by their data field
 * definitions, using the process model reached through WorkflowManagerFactory.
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
import com.pelletia.workflow.core.instance.WHActivityInstance;
import com.pelletia.workflow.core.instance.WHProcessInstance;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.StrAndList;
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
import org.hibernate.Query;

/**
 * ActivityInstance的处理类。
 */
@SuppressWarnings("unchecked")
public class WBActivityInstanceEntity extends ExecutionEntity implements
		WHActivityInstance {
	/**
	 * Shared by all instances; only getAttribute writes to it, each time just before it throws.
	 */
	private static Logger logger = Logger
			.getLogger("com.pelletia.workflow.datastore.db.entity.WHActivityInstanceEntity");

	/**
	 * Read through getCreateNum, which turns a null column into 0 so callers never receive null.
	 */
	private Integer createNum;

	//0代表由被驳回了，1代表没有（处理时判断的依据）
	private String isBack;

	private String activityType;

	private String actorType;

	private String expression;
	
	private String performer;

	private Long duration;

	/**
	 * 工作流进程级别
	 */
	private String activityLevel;

	/**
	 * 出现工作项多实例时，该属性表明是哪些ProcessInstance产生的。 格式：tranfrom1,tranfrom2,...
	 */
	private String fromNodes;

	/**
	 * 标识某ActivityInstance的接受时间。
	 */
	private String receiveTime;

	/**
	 * 活动实例的指定期限
	 */
	private String activityLimit;

	/**
	 * 活动实例所对应的流程实例。
	 */
	private WHProcessInstanceEntity processInstanceEntity;

	/**
	 * 属于某ActivityInstance的WorkItem的集合。
	 */
	private Set workItemEntities = new HashSet();

	/**
	 * 属于某ActivityInstance的ActivityRelevantDataEntity的集合。
	 */
	private Set activityRelevantDataEntities = new HashSet();

	/**
	 * Id of the block activity instance this one runs inside, null for a top-level instance.
	 * getParentActInstanceEntity resolves this id, and getActivityInstanceEntities searches other
	 * rows for this instance's own id in the same column.
	 */
	private Long blockActInstId;

	/**
	 * 该活动所属的块活动定义ID
	 */
	private String ownerActivitySetId;

	/**
	 * 活动实例状态（即作废与否）
	 */
	private String recordState;

	private String actor;

	/**
	 * 活动实例所对应的活动定义。
	 */
	private String actDefId;

	/**
	 * 活动实例所对应的发送时所属部门。
	 */
	private String unit;
	
	/**
	 * 活动实例所对应的活动实例资源Set。
	 */
	private String resourceSet;
	
	/**
	 * 活动实例所对应的活动实例资源。
	 */
	private String resource;
	
	/**
	 * 活动实例所对应的实际环节启动者。
	 */
	private String activityStarter;
	/*
	 *回退状态
	 */
	private String backState;
	
	/**
	 * 获得本ActivityInstance对象所属的ProcessInstance对象。
	 * 
	 * @return 返回该ActivityInstanceEntity对象所属的ProcessInstanceEntity对象。
	 */
	public WHProcessInstanceEntity getProcessInstanceEntity() {
		return processInstanceEntity;
	}

	/**
	 * 设置本ActivityInstance所属的ProcessInstance。
	 * 
	 * @param processInstanceEntity
	 *            该ActivityInstance所属的ProcessInstanceEntity对象。
	 */
	public void setProcessInstanceEntity(
			WHProcessInstanceEntity processInstanceEntity) {
		this.processInstanceEntity = processInstanceEntity;
	}

	/**
	 * 获得工作流程对象的级别。
	 * 
	 * @return 返回工作流程对象的级别。
	 */
	public String getActivityLevel() {
		// As with the other string getters here, the trim happens on read, so the stored column
		// keeps whatever the setter was given.
		return StringUtil.trim(activityLevel);
	}

	/**
	 * 设置工作流程对象的级别。
	 * 
	 * @param activityLevel
	 *            该工作流程对象的级别。
	 */
	public void setActivityLevel(String activityLevel) {
		this.activityLevel = activityLevel;
	}

	/**
	 * 获得某ActivityInstance对应的自定义参与者的实际用户Id。
	 * 
	 * @return 返回该ActivityInstance对应的自定义参与者的实际用户Id。
	 */
	public String getActor() {
		return StringUtil.trim(actor);
	}

	/**
	 * 设置某ActivityInstance对应的自定义参与者的实际用户的Id。
	 * 
	 * @param actor
	 *            该ActivityInstance对应的自定义参与者的实际用户的Id。
	 */
	public void setActor(String actor) {
		this.actor = actor;
	}

	/**
	 * 获得本ActivityInstanceEntity对应的活动参与者的类型。 如：自定义参与者（custom），参与者集（participant
	 * set），领导（leader）等。
	 * 
	 * @return 本ActivityInstanceEntity对应的活动参与者的类型。
	 */
	public String getActorType() {
		return StringUtil.trim(actorType);
	}

	/**
	 * 设置本ActivityInstanceEntity对应的活动参与者的类型。 如：自定义参与者（custom），参与者集（participant
	 * set），领导（leader）等。
	 * 
	 * @param actorType
	 *            该ActivityInstanceEntity对应的活动参与者类型。
	 */
	public void setActorType(String actorType) {
		this.actorType = actorType;
	}

	/**
	 * 获得本ActivityInstanceEntity对象的被创建次数。
	 * 
	 * @return 本ActivityInstanceEntity对象的被创建次数。
	 */
	public Integer getCreateNum() {
		// A null column reads as 0, so a freshly created instance reports 0 rather than null.
		return createNum == null ? new Integer(0) : createNum;
	}

	/**
	 * 设置本ActivityInstanceEntity对象的被创建次数。
	 * 
	 * @param createNum
	 *            该ActivityInstanceEntity对象被创建的次数。
	 */
	public void setCreateNum(Integer createNum) {
		this.createNum = createNum;
	}

	/**
	 * 获得本ActivityInstanceEntity对象的持续时间。
	 * 
	 * @return 本ActivityInstanceEntity对象的持续时间。
	 */
	public Long getDuration() {
		return duration;
	}

	/**
	 * 设置本ActivityInstanceEntity对象的持续时间。
	 * 
	 * @param duration
	 *            本ActivityInstanceEntity对象的持续时间。
	 */
	public void setDuration(Long duration) {
		this.duration = duration;
	}

	/**
	 * 获得本ActivityInstanceEntity对象的执行者的id。
	 * 
	 * @return 返回本ActivityInstanceEntity对象的执行者的id。
	 */
	public String getPerformer() {
		return StringUtil.trim(performer);
	}

	/**
	 * 设置本ActivityInstanceEntity对象的执行者的id。
	 * 
	 * @param performer
	 *            本ActivityInstanceEntity对象的执行者。
	 */
	public void setPerformer(String performer) {
		this.performer = performer;
	}

	/**
	 * 获得WorkItemEntity对象的集合。
	 * 
	 * @return 返回本ActivityInstanceEntity所包含的WorkItemEntity对象集合。
	 */
	public Set getWorkItemEntities() {
		return this.workItemEntities;
	}

	/**
	 * 设置WorkItemEntity对象的集合。
	 * 
	 * @param workItemEntities
	 *            该ActivityInstanceEntity所包含的WorkItemEntity对象集合。
	 */
	public void setWorkItemEntities(Set workItemEntities) {
		this.workItemEntities = workItemEntities;
	}

	/**
	 * 获得本ActivityInstanceEntity对象的类型。
	 * 
	 * @return 本ActivityInstanceEntity对象的类型。
	 */
	public String getActivityType() {
		return StringUtil.trim(activityType);
	}

	/**
	 * 设置本ActivityInstanceEntity对象的类型。
	 * 
	 * @param activityType
	 *            本ActivityInstanceEntity对象的类型。
	 */
	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	/**
	 * 根据本ActivityInstance的ActivityInstance的标识符BlockActInstId获得属于该
	 * ActivityInstance的ActivityInstance集合。
	 * 
	 * @return 属于本ActivityInstance的ActivityInstanceEntity集合。
	 */
	public Set getActivityInstanceEntities() {
		// An unsaved instance has no id to match against, so it can have no child instances and
		// the query is skipped.
		if (this.getId() == null) {
			return new HashSet();
		}

		Set set = new HashSet();
		// Children are the instances whose blockActInstId equals this id. The id is concatenated
		// into the HQL text, and the rows are copied into a new HashSet, so adding to or removing
		// from the returned set does not touch the database.
		Iterator it = this
				.currentSession()
				.createQuery(
						"from WHActivityInstanceEntity as ae where ae.blockActInstId = "
								+ this.getId()).list().iterator();
		while (it.hasNext()) {
			set.add(it.next());
		}
		return set;

	}

	/**
	 * 根据本ActivityInstance的标识符BlockActInstId获得本ActivityInstance
	 * 所属的块ActivityInstance。
	 * 
	 * @return 本ActivityInstance所属的块ActivityInstanceEntity。
	 */
	public WBActivityInstanceEntity getParentActInstanceEntity() {
		// A null blockActInstId marks a top-level instance, so there is no parent to load.
		if (this.getBlockActInstId() == null) {
			return null;
		}

		Iterator it = this
				.currentSession()
				.createQuery(
						"from WHActivityInstanceEntity as ae where ae.id = "
								+ this.getBlockActInstId()).list().iterator();
		// The lookup is by primary key, so at most one row matches. next() is called without
		// checking hasNext(), so the parent row must exist.
		return (WBActivityInstanceEntity) it.next();
	}

	/**
	 * 设置本ActivityInstance所属的块ActivityInstance。
	 * 
	 * @param parentActInstanceEntity
	 *            本ActivityInstance所属的块ActivityInstance。
	 */
	public void setParentActInstanceEntity(
			WBActivityInstanceEntity parentActInstanceEntity) {
		// Only the parent's id is kept; getParentActInstanceEntity queries the parent again each
		// time. The parent must already have an id.
		this.blockActInstId = new Long(parentActInstanceEntity.getId());
	}

	/**
	 * 返回本ActivityInstanceEntity对象是否是回退的。
	 * 
	 * @return true则本ActivityInstanceEntity对象是回退的，false则本ActivityInstanceEntity
	 *         对象不是回退的。
	 */
	public boolean getIsBack() {
		// A stored "0" means sent back and "1" means not; any other stored value, including null,
		// reads as false. Example: after setIsBack(true) the column holds "0" and this returns
		// true, and after setIsBack(false) it holds "1" and this returns false.
		return "0".equals(isBack);
	}

	/**
	 * 设置本ActivityInstanceEntity对象是否是回退的。
	 * 
	 * @param isBack
	 *            true则本ActivityInstanceEntity对象是回退的，false则本
	 *            ActivityInstanceEntity对象不是回退的。
	 */
	public void setIsBack(boolean isBack) {
		this.isBack = isBack ? "0" : "1";
	}

	/**
	 * 出现工作项多实例时，该属性表明是哪些ProcessInstance产生的。 格式：transform1,transform2,...
	 * 
	 * @return 返回本ActivityInstanceEntity的出处ProcessInstance的Id。
	 */
	public List getFromNodes() {
		// The node list is persisted as one delimited string and converted by StrAndList on every
		// read; write changes back through setFromNodes, which joins the list into that string.
		return StrAndList.StringToList(fromNodes);
	}

	/**
	 * 出现工作项多实例时，该属性表明是哪些ProcessInstance产生的。 格式：transform1,transform2,...
	 * 
	 * @param fromNodes
	 *            本ActivityInstanceEntity的出处ProcessInstance的Id。
	 */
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
	 * 设置本ActivityInstanceEntity所对应的子流程实例对象。
	 * 
	 * @param subFlowEntity
	 *            该ActivityInstanceEntity所对应的子流程实例对象。
	 */
	public void setSubFlowEntity(WHProcessInstanceEntity subFlowEntity) {
		// The subprocess link lives on the process-instance side: the child's parentActInstId is
		// set to this instance's id, which getSubFlowInstanceList later queries on. Nothing
		// changes on this entity, so it should already have an id.
		subFlowEntity.setParentActInstId(id);

	}

	/**
	 * 获得本ActivityInstance的接受时间。
	 * 
	 * @return 本ActivityInstance的接受时间。
	 */
	public Timestamp getReceiveTime() {
		// The receive time is persisted as a string; TimeAndStr converts it back to a Timestamp on
		// each read, and setReceiveTime converts the other way.
		return TimeAndStr.StringToTime(receiveTime);
	}

	/**
	 * 设置本ActivityInstance的接受时间。
	 * 
	 * @param receiveTime
	 *            本ActivityInstance的接受时间。
	 */
	public void setReceiveTime(Timestamp receiveTime) {
		this.receiveTime = TimeAndStr.TimeToString(receiveTime);
	}

	public Set getActivityRelevantDataEntities() {
		return activityRelevantDataEntities;
	}

	public void setActivityRelevantDataEntities(Set activityRelevantDataEntities) {
		this.activityRelevantDataEntities = activityRelevantDataEntities;
	}

	/**
	 * 获得本ActivityInstance对应的活动定义Id。
	 * 
	 * @return actDefId 活动定义Id。
	 */
	public String getActDefId() {
		return StringUtil.trim(actDefId);
	}

	/**
	 * 设置本ActivityInstance对应的活动定义Id。
	 * 
	 * @param actDefId
	 *            活动定义Id。
	 */
	public void setActDefId(String actDefId) {
		this.actDefId = actDefId;
	}

	/**
	 * 获得本ActivityInstance的指定期限。
	 * 
	 * @return 本ActivityInstance的指定期限。
	 */
	public String getActivityLimit() {
		return StringUtil.trim(activityLimit);
	}

	/**
	 * 设置本ActivityInstance的指定期限。
	 * 
	 * @param activityLimit
	 *            本ActivityInstance的指定期限。
	 */
	public void setActivityLimit(String activityLimit) {
		this.activityLimit = activityLimit;
	}

	/*
	 * 获得该活动实例所属的块活动定义ID，此处始终返回null。
	 */
	public String getActivitySetId() {
		return null;
	}

	/*
	 * 暂时不需要设置活动实例的活动定义ID
	 */
	public void setActivitySetId(String setId) {
	}

	/*
	 * 获得该活动所属的块活动定义ID
	 */
	public String getOwnerActivitySetId() {
		return StringUtil.trim(ownerActivitySetId);
	}

	/*
	 * 设置该活动所属的块活动定义ID
	 */
	public void setOwnerActivitySetId(String ownerActivitySetId) {
		this.ownerActivitySetId = ownerActivitySetId;

	}

	/*
	 * 获得活动实例状态（即作废与否）
	 */
	public String getRecordState() {
		return StringUtil.trim(recordState);
	}

	/*
	 * 设置活动实例状态（即作废与否）
	 */
	public void setRecordState(String state) {
		this.recordState = state;

	}

	/**
	 * 获得本ActivityInstance的活动实例资源。
	 * 
	 * @return 本ActivityInstance的活动实例资源。
	 */
	public String getResource() {
		return StringUtil.trim(resource);
	}

	/**
	 * 设置本ActivityInstance的活动实例资源。
	 * 
	 * @param resource
	 *            本ActivityInstance的活动实例资源。

	 */
	public void setResource(String resource) {
		this.resource = resource;
	}
	
	/**
	 * 获得本ActivityInstance的处理者群。
	 * 
	 * @return 本ActivityInstance的处理者群。
	 */
	public String getResourceSet() {
		return StringUtil.trim(resourceSet);
	}

	/**
	 * 设置该活动实例的处理者群。
	 * 
	 * @param resourceSet
	 *            本ActivityInstance的发送处理者群。

	 */
	public void setResourceSet(String resourceSet) {
		this.resourceSet = resourceSet;
	}
	
	/**
	 * 获得本ActivityInstance的发送处理者对应的单位。
	 * 
	 * @return unit 本ActivityInstance的发送处理者对应的单位。
	 */
	public String getUnit() {
		return StringUtil.trim(unit);
	}

	/**
	 * 设置本ActivityInstance的发送处理者对应的单位。
	 * 
	 * @param unit
	 *            本ActivityInstance的发送处理者对应的单位。

	 */
	public void setUnit(String unit) {
		this.unit = unit;
	}

	public  WfActivityDefinition getActivityModel()
	{
		// The activity definition is found in the process model by model id, owning activity-set
		// id and definition id. getProcModelId must not return null, because toString is called on
		// it.
		String procModelId = getProcModelId().toString();
		
		String actDefId =  this.getActDefId();
		String actSetId = this.getOwnerActivitySetId();
//		 获取相应的活动定义
	    WfActivityDefinition am = WorkflowManagerFactory.getModelManager().getActivity(procModelId,actSetId,actDefId);
		return am;
	}
	
	
	//START FOR ActivityIstance IN API
	
	public WHProcessInstance getProcessInstance() {
		return getProcessInstanceEntity();
	}
	
	public List getWorkItems() {
		return null;
	}

	public WHActivityInstance getParentBlockActivity() {
		// Uses the same query-based lookup as getParentActInstanceEntity, exposed under the API
		// name.
		return getParentActInstanceEntity();
	}

	public void setParentBlockActivity(ActivityInstance activityInstance) {
		
	}

	public WHProcessInstance getSubFlowInstance() {
		// Picks the first subprocess found and returns null when there are none. The query has no
		// ordering clause, so when several exist, the database decides which one comes first.
		List subflows = this.getSubFlowInstanceList();
		if(subflows!=null && subflows.size()>0)
			return (WHProcessInstanceEntity)subflows.get(0);
		return null;
	}

	public Set getActivities() {
		// Runs the child-instance query on every call rather than reading a cached collection.
		return getActivityInstanceEntities();
	}

	//END FOR ActivityIstance IN API
	
	//START FOR RelevantData IN API
	public String getSystemVariableValue(String attrName) {
		return null;
	}
	
	public String getParentBlockActivityDefId()
	{
		return null;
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
	 * Builds a map from each stored relevant-data row's data field definition to a typed value.
	 * Each row's field id is resolved against this instance's process model, and the field's data
	 * type string picks how the stored text is converted. An unsupported type stops the whole call
	 * with an exception, so no partial map is returned.
	 */
	public Map getAttribute() throws WorkflowStoreException {
		// 获取相关流程实例的相关数据entity
		Map attribute = new HashMap();
		Set set = getActivityRelevantDataEntities();
		Iterator it = set.iterator();
		while (it.hasNext()) {
			// Rows are cast to WHActivityRelevantDataEntity, so the relevant-data set must hold
			// only that type.
			WHActivityRelevantDataEntity activityRelatedDataEntitity = (WHActivityRelevantDataEntity) it.next();
			
			String dataFieldId = StringUtil.trim(activityRelatedDataEntitity.getDataFieldId());
			String value = StringUtil.trim(activityRelatedDataEntitity.getValue());
			// 获取相应的变量定义
		    WfDataField dataField = WorkflowManagerFactory
			   .getModelManager().getDataFieldByID(getProcModelId().toString(), dataFieldId);
			
			dataField.getName();
			String type = dataField.getDataType();
			// "Basic" is 5 characters, so substring starts at index 6 and skips one separator
			// character; for example, a type written as "Basic:X" hands "X" to
			// convertValueToBasicObject.
			if (type.startsWith("Basic")) { // basic
				Object ojbect = convertValueToBasicObject(value, type.substring("Basic"
											.length() + 1));
				// 加入attribute中
				attribute.put(dataField, ojbect);
			} else if (type.startsWith("ExternalReference")) { // ExternalReference
				try {
					// The text after "ExternalReference" and one separator (17 + 1 = 18
					// characters) is taken as a class name, and the stored value as that entity's
					// Integer primary key. A value that is not an integer makes new Integer throw
					// NumberFormatException, which is not wrapped.
					Class entityClass = Class.forName(type.substring("ExternalReference"
							.length() + 1));
					// Hibernate load may return a proxy without reading the row, so a missing row
					// may only show up when the object is first used.
					Object object = this.currentSession().load(entityClass, new Integer(value));
					attribute.put(dataField, object);
				} catch (ClassNotFoundException e) {
					logger.error(e.getMessage());
					// Both lookup failures are logged and rethrown as WorkflowStoreException, with
					// the original exception kept as the cause.
					throw new WorkflowStoreException(e.getMessage(), e);
				} catch (HibernateException e) {
					logger.error(e.getMessage());
					throw new WorkflowStoreException(e.getMessage(), e);
				}
			} else if("CustomObject".equals(type)){		//自定义数据对象
				DataFieldFactory dff=DataFieldFactoryManager.getDataFieldFactory(dataField);
				List l=dataField.getExtendedAttributes();
				String identity=null;
				// The loop runs over every extended attribute without stopping, so if several are
				// named identity, the last one wins.
				for(int i=0;i<l.size();i++){
					WfExtendedAttribute ea=(WfExtendedAttribute)l.get(i);
					if("identity".equals(ea.getName()))
						identity=ea.getValue();
				}
				// A missing or blank identity attribute aborts the whole call with WfException.
				if(identity==null||identity.trim().length()<=0)
					throw new WfException("The object type dataField["+dataField.getId()+"] not define Identity property");
				//根据数据字段类型、实体主键值用DataFieldFactory的相应实现获取实体对象 
				Object obj=dff.getDataField(dataField,identity,value);
				attribute.put(dataField, obj);
			} else {
				// Any other data type gets a localized message from the logger; the message is
				// logged and then thrown as IllegalArgumentException.
				String message = logger.generateLocaleString(new String[] {
					"WHActivityInstanceEntityProxy.getAttribute",
					"IllegalArgumentException" });
				logger.error(message);
				throw new IllegalArgumentException(message);
			}
		}
		return attribute;
	}
	
	//END FOR RelevantData IN API
	
	/**
	 * 标识块活动实例。块活动实例的blockActInstId为空。
	 * 
	 * @return 标识块活动实例。块活动实例的blockActInstId为空。
	 */
	public Long getBlockActInstId() {
		return blockActInstId;
	}

	public void setBlockActInstId(Long blockActInstId) {
		this.blockActInstId = blockActInstId;
	}

	public List getSubFlowInstanceList() {
		// Subprocesses point back to their parent activity through parentActInstId, as written by
		// setSubFlowEntity, so they are found by querying process instances for this id. The
		// results are copied into a new ArrayList.
		List subflows = new ArrayList();
		Query query = this.currentSession()
				.createQuery(
						"from WHProcessInstanceEntity as pe where pe.parentActInstId="+this.id);
		List list=query.list();
		Iterator it=list.iterator();
		while (it.hasNext()) {
			subflows.add((WHProcessInstanceEntity)it.next());
		}
		
		return subflows;
	}

	public String getActivityStarter() {
		return activityStarter;
	}

	public void setActivityStarter(String activityStarter) {
		this.activityStarter = activityStarter;
	}

	public String getBackState() {
		return backState;
	}

	public void setBackState(String backState) {
		this.backState = backState;
	}
	
	

}
