/*
 * Persists one activity instance of a running process and exposes it through the
 * WHActivityInstance interface, inheriting id, process model id, session access and basic value
 * conversion from ExecutionEntity. Nesting is kept by id rather than by object reference:
 * blockActInstId points to the enclosing block activity, and sub-processes carry this activity's
 * id in their parentActInstId. Children, the parent and sub-process instances are therefore found
 * through HQL queries on the current Hibernate session. getAttribute resolves the attached
 * relevant-data records against the process model and converts each one by its field's data type,
 * just as the work item entity does.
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

public class WHActivityInstanceEntity extends ExecutionEntity implements WHActivityInstance {
    private static Logger logger = Logger.getLogger("com.pelletia.workflow.datastore.db.entity.WHActivityInstanceEntity");
    /**
     * May be null in storage; getCreateNum reports null as 0.
     */
    private Integer createNum;

    /**
     * Encoded as "0" for true and "1" for false by setIsBack.
     */
    private String isBack;

    private String activityType;

    private String actorType;

    private String expression;

    private String performer;

    private Long duration;
    
    private String activityLevel;
    
    //源节点id列表的字符串形式
    private String fromNodes;
    
    /**
     * Stored as text and converted by TimeAndStr in its getter and setter.
     */
    private String receiveTime;
        
    private String activityLimit;
    
    private WHProcessInstanceEntity processInstanceEntity;
    
    private Set workItemEntities = new HashSet();
    /**
     * Read by getAttribute, which casts every element to WHActivityRelevantDataEntity.
     */
    private Set activityRelevantDataEntities = new HashSet();
    
    /**
     * Id of the enclosing block activity instance; getActivityInstanceEntities queries on this
     * column to find children, and getParentActInstanceEntity uses it to load the parent.
     */
    private Long blockActInstId;
    
    /**
     * Together with actDefId and the process model id, this selects the activity definition in
     * getActivityModel.
     */
    private String ownerActivitySetId;
    
    private String recordState;
    
    private String actor;
    
    private String actDefId;
    
    private String unit;
    
    private String resourceSet;
    
	private String resource;
	
    //多实例节点的授权人ID(做为节点实例的实际处理人)
	private String activityStarter;
	
	//节点实例的拟办状态
	private String backState;

    public WHProcessInstanceEntity getProcessInstanceEntity() {
        return processInstanceEntity;
    }

    public void setProcessInstanceEntity(WHProcessInstanceEntity processInstanceEntity) {
        this.processInstanceEntity = processInstanceEntity;
    }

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
        // Gives 0 for a record with no count stored, so callers can do arithmetic without a null
        // check.
        return createNum==null?new Integer(0):createNum;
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

    public Set getActivityInstanceEntities() {
        // An instance without an id has not been saved, so no row can point to it; it returns an
        // empty set without querying.
        if (this.getId() == null) {
            return new HashSet();
        }
        
        Set set= new HashSet();
        // The id is concatenated into the HQL text, and the query needs an open current session;
        // results are copied into a fresh set on every call.
        Iterator it = this.currentSession().createQuery(
            "from WHActivityInstanceEntity as ae where ae.blockActInstId = " + this.getId()).list().iterator();
        while(it.hasNext()){
            set.add(it.next());
        }
        return set;
    }
    
    public WHActivityInstanceEntity getParentActInstanceEntity() {
        if (this.getBlockActInstId() == null) {
            return null;
        } 

        // Looks the parent up by id; it.next() throws NoSuchElementException if no row has that
        // id.
        Iterator it = this.currentSession().createQuery(
            "from WHActivityInstanceEntity as ae where ae.id = " + this.getBlockActInstId()).list().iterator();
        return (WHActivityInstanceEntity)it.next();
    }

    /**
     * 设置父活动实例
     * @param parentActInstanceEntity
     */
    public void setParentActInstanceEntity(WHActivityInstanceEntity parentActInstanceEntity) {
        // Stores only the parent's id, not a reference, so the parent must be non-null and already
        // have an id.
        this.blockActInstId = new Long(parentActInstanceEntity.getId());
    }

    /**
     * 判断返回节点标志("0" 表示返回)
     */
    public boolean getIsBack() {
        // A null flag or any value other than "0" reads as false.
        return "0".equals(isBack);
    }

    /**
     * 设置返回节点标志
     * @param isBack
     */
    public void setIsBack(boolean isBack) {
        // Writes "0" for true and "1" for false, matching getIsBack, which treats only "0" as
        // true.
        this.isBack = isBack ? "0" : "1" ;
    }
    
    /**
     * 获取源节点列表
     */
    public List getFromNodes() {
        // Rebuilds the list from its stored string through StrAndList on each call, so changes to
        // the returned list are not saved until setFromNodes is called.
        return StrAndList.StringToList(fromNodes);
    }

    /**
     * 设置源节点列表
     * @param fromNodes
     */
    public void setFromNodes(List fromNodes) {
        // Serializes the list into one string column through StrAndList.
        this.fromNodes = StrAndList.ListToString(fromNodes);
    }

	public String getExpression() {
		return StringUtil.trim(expression);
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	/**
	 * 设置子流程实例
	 */
    public void setSubFlowEntity(WHProcessInstanceEntity subFlowEntity) {
		// Links the sub-process by writing this activity's id into it and stores nothing on this
		// side; this activity needs its id assigned first, or getSubFlowInstanceList cannot find
		// the link.
		subFlowEntity.setParentActInstId(this.id);
    }
    
    public Timestamp getReceiveTime() {
        return TimeAndStr.StringToTime(receiveTime);
    }

    public void setReceiveTime(Timestamp receiveTime) {
        this.receiveTime = TimeAndStr.TimeToString(receiveTime);
    }

    public Set getActivityRelevantDataEntities() {
        return activityRelevantDataEntities;
    }

    public void setActivityRelevantDataEntities(Set activityRelevantDataEntities) {
        this.activityRelevantDataEntities = activityRelevantDataEntities;
    }

    public String getActDefId() {
        return StringUtil.trim(actDefId);
    }

    public void setActDefId(String actDefId) {
        this.actDefId = actDefId;
    }

    public String getActivityLimit() {
        return StringUtil.trim(activityLimit);
    }

    public void setActivityLimit(String activityLimit) {
        this.activityLimit = activityLimit;
    }
    
    public String getActivitySetId() {
    	return null;
    }

    public void setActivitySetId(String setId) {
    }

    public String getOwnerActivitySetId() {
        return StringUtil.trim(ownerActivitySetId);
    }

    public void setOwnerActivitySetId(String ownerActivitySetId) {
        this.ownerActivitySetId = ownerActivitySetId;
    }

    public String getRecordState() {
        return StringUtil.trim(recordState);
    }

    public void setRecordState(String state) {
        this.recordState = state;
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

    public WfActivityDefinition getActivityModel() {
        // getProcModelId() must be set, or toString throws NullPointerException.
        String procModelId = this.getProcModelId().toString();
        String actDefId = this.getActDefId();
        String actSetId = this.getOwnerActivitySetId();
        // The definition is fetched by process model id, owner activity set id and actDefId, in
        // the order the model manager's getActivity takes them.
        WfActivityDefinition am = WorkflowManagerFactory.getModelManager().getActivity(procModelId, actSetId, actDefId);
        return am;
    }

    public WHProcessInstance getProcessInstance() {
        return this.getProcessInstanceEntity();
    }

    public List getWorkItems() {
        return null;
    }

    public WHActivityInstance getParentBlockActivity() {
        return this.getParentActInstanceEntity();
    }

    public void setParentBlockActivity(ActivityInstance activityInstance) {

    }

    public WHProcessInstance getSubFlowInstance() {
        // The query behind this list has no ordering, so with several sub-processes which one
        // comes first is not fixed.
        List subflows = this.getSubFlowInstanceList();
        if (subflows!=null&&subflows.size()>0) {
            return (WHProcessInstanceEntity)subflows.get(0);
        }
        return null;
    }

    public Set getActivities() {
        // Returns the child activity instances found through blockActInstId, not the work items or
        // relevant data.
        return this.getActivityInstanceEntities();
    }

    public String getSystemVariableValue(String attrName) {
        return null;
    }

    public String getParentBlockActivityDefId() {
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
     * Builds a fresh map on each call, keyed by data field definitions, and fails on the first
     * record that cannot be converted.
     */
    public Map getAttribute() throws WorkflowStoreException {
        Map attribute = new HashMap();
        Set set = this.getActivityRelevantDataEntities();
        Iterator it = set.iterator();
        while(it.hasNext()){
            WHActivityRelevantDataEntity activityRelatedDataEntitity= (WHActivityRelevantDataEntity) it.next();
            String dataFieldId = StringUtil.trim(activityRelatedDataEntitity.getDataFieldId());
            String value = StringUtil.trim(activityRelatedDataEntitity.getValue());
            // Each record's trimmed field id is resolved within this instance's process model.
            WfDataField dataField = WorkflowManagerFactory.getModelManager().getDataFieldByID(this.getProcModelId().toString(), dataFieldId);
            dataField.getName();
            String type = dataField.getDataType();
            // For a type made of "Basic", one separator character and a name, the name starts at
            // index 6 ("Basic".length() + 1) and selects the basic conversion.
            if (type.startsWith("Basic")) {
                Object ojbect = convertValueToBasicObject(value, type.substring("Basic".length() + 1));
                attribute.put(dataField, ojbect);
            } else if (type.startsWith("ExternalReference")) {
                try {
                    // The text from index 18, after "ExternalReference" and its separator, must be
                    // a fully qualified entity class, and the stored value must parse as an
                    // integer id.
                    Class entityClass = Class.forName(type.substring("ExternalReference".length() + 1));
                    Object object = this.currentSession().load(entityClass, new Integer(value));
                    attribute.put(dataField, object);
                } catch (ClassNotFoundException e) {
                    logger.error(e.getMessage());
                    // Logged and rethrown as WorkflowStoreException with the cause kept.
                    throw new WorkflowStoreException(e.getMessage(), e);
                } catch (HibernateException e) {
                    logger.error(e.getMessage());
                    throw new WorkflowStoreException(e.getMessage(), e);
                }
            }else if ("CustomObject".equals(type)) { 
                // 自定义对象处理
                DataFieldFactory dff = DataFieldFactoryManager.getDataFieldFactory(dataField);
                List l = dataField.getExtendedAttributes();
                String identity = null;
                // Scans every extended attribute, so a later "identity" entry overrides an earlier
                // one.
                for (int i = 0 ; i <l.size() ;i++) {
                    WfExtendedAttribute ea = (WfExtendedAttribute) l.get(i);
                    if ("identity".equals(ea.getName()))
                      identity=ea.getValue();
                }
                // A custom object field without a non-blank identity attribute cannot be rebuilt,
                // so the whole call fails with WfException.
                if (identity==null||identity.trim().length()<=0) {
                    throw new WfException("The object type dataField["+dataField.getId()+"] not define Identity property");
                }
                Object obj = dff.getDataField(dataField, identity, value);
                attribute.put(dataField, obj);
            } else {
                // An unrecognized data type is logged under a localized message and rejected with
                // IllegalArgumentException.
                String message = logger.generateLocaleString(new String[]{"WHActivityInstanceEntityProxy.getAttribute","IllegalArgumentException"});
                logger.error(message);
                throw new IllegalArgumentException(message);
            }
        }
        return attribute;
    }

    public Long getBlockActInstId() {
        return blockActInstId;
    }

    public void setBlockActInstId(Long blockActInstId) {
        this.blockActInstId = blockActInstId;
    }

    public List getSubFlowInstanceList() {
        List subflows = new ArrayList();
        // Finds every process instance whose parentActInstId equals this id, which
        // setSubFlowEntity is what writes; the id is concatenated into the HQL text.
        Query query = this.currentSession().createQuery("from WHProcessInstanceEntity as pe where pe.parentActInstId="+id);
        List list = query.list();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            // The cast makes a wrongly mapped result fail here rather than in callers of
            // getSubFlowInstance.
            subflows.add((WHProcessInstanceEntity)it.next());
        }
        return subflows;
    }

	/**
	 * @return the activityStarter
	 */
	public String getActivityStarter() {
		// Returned as stored, without trimming, unlike most string getters in this class.
		return activityStarter;
	}

	/**
	 * @param activityStarter the activityStarter to set
	 */
	public void setActivityStarter(String activityStarter) {
		this.activityStarter = activityStarter;
	}

	/**
	 * @return the backState
	 */
	public String getBackState() {
		// Returned without trimming or defaulting, so callers see null when no state is stored.
		return backState;
	}

	/**
	 * @param backState the backState to set
	 */
	public void setBackState(String backState) {
		this.backState = backState;
	}

}
