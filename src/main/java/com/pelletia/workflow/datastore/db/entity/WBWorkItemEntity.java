/*
 * Persists one work item and exposes it through the WHWorkItem interface, inheriting id, process
 * model id, Hibernate session access and basic value conversion from ExecutionEntity. Timestamps
 * are held as strings and converted by TimeAndStr on every get and set, and most string getters
 * pass the stored value through StringUtil.trim. getAttribute turns the attached relevant-data
 * records into a map from data field definitions to typed values. It resolves each record's field
 * id against the process model through the model manager, and the field's data type selects one of
 * three paths: a basic conversion, a session load of a referenced entity, or a data field factory.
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

public class WBWorkItemEntity extends ExecutionEntity implements WHWorkItem{
    /**
     * Used only in getAttribute, to log a failure before it is rethrown as an exception.
     */
    private static Logger logger = Logger.getLogger("com.pelletia.workflow.datastore.db.entity.WHWorkItemEntity");
    
    /**
     * Stored as text; getReceiveTime and setReceiveTime convert through TimeAndStr, so both
     * directions must agree on TimeAndStr's format.
     */
    private String receiveTime;
    private String participant;
    private WHProcessInstanceEntity processInstanceEntity;
    private WHActivityInstanceEntity activityInstanceEntity;

    /**
     * Starts as an empty set, so getApplicationInstances returns an empty list rather than failing
     * until a set is assigned.
     */
    private Set applicationInstanceEntities = new HashSet();

    /**
     * Read by getAttribute, which casts every element to WHWorkItemRelevantDataEntity, so an
     * element of any other type causes a ClassCastException there.
     */
    private Set workItemRelevantDataEntities = new HashSet();
    
    private String actDefId;
    
    private String recordState;
    //多实例任务组ID
    private String groupId;
    //多实例任务主实例ID(用以标识那一条是主授权实例)
    private String masterUserId;
    //主授权到期时间
    private String expirationTime;
    //多实例任务某一条实例的授权人ID(以此标识某个业务实例与工作项实例的关系)
    private String workitemStarter;
    
    public WHActivityInstanceEntity getActivityInstanceEntity() {
        return activityInstanceEntity;
    }

    public void setActivityInstanceEntity(
            WHActivityInstanceEntity activityInstanceEntity) {
        this.activityInstanceEntity = activityInstanceEntity;
    }

    /**
     * The setter stores the raw value, and trimming happens on each read.
     */
    public String getParticipant() {
        return StringUtil.trim(participant);
    }

    public void setParticipant(String participant) {
        this.participant = participant;
    }

    public WHProcessInstanceEntity getProcessInstanceEntity() {
        return processInstanceEntity;
    }

    public void setProcessInstanceEntity(
            WHProcessInstanceEntity processInstanceEntity) {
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

    public void setWorkItemRelevantDataEntities(Set workItemRelevantDataEntities) {
        this.workItemRelevantDataEntities = workItemRelevantDataEntities;
    }

    public Timestamp getReceiveTime() {
        // Parses the stored string on every call, so a value written by setReceiveTime comes back
        // as an equivalent Timestamp, not the same instance.
        return TimeAndStr.StringToTime(receiveTime);
    }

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
        return this.getActivityInstanceEntity();
    }

    public String getActivityInstanceId() {
        // Concatenating with an empty string turns the id into text whatever its type; a work item
        // with no activity instance entity attached throws NullPointerException here.
        return StringUtil.trim(this.getActivityInstanceEntity().getId() + "");
    }

    public List getApplicationInstances() {
        // Copies the mapped set into a fresh list, so changing the list does not touch the
        // persistent set; the element order follows HashSet iteration and is not stable.
        List appList = new ArrayList();
        appList.addAll(this.getApplicationInstanceEntities());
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
        
    }

    public void setRelevantData(WfDataField dataField, Object value)
            throws WorkflowStoreException {
        
    }

    public void removeRelevantData(WfDataField dataField)
            throws WorkflowStoreException {
        
    }

    /**
     * Fails on the first record it cannot convert, so callers get either the full map or an
     * exception, never a partial result.
     */
    public Map getAttribute() throws WorkflowStoreException {
        Map attribute = new HashMap();
        Set set = this.getWorkItemRelevantDataEntities();
        Iterator it = set.iterator();
        while(it.hasNext()){
            WHWorkItemRelevantDataEntity workItemRelatedDataEntitity= (WHWorkItemRelevantDataEntity) it.next();
            String dataFieldId = StringUtil.trim(workItemRelatedDataEntitity.getDataFieldId());
            String value = StringUtil.trim(workItemRelatedDataEntitity.getValue());
            // The lookup key is the process model id plus the record's trimmed field id; the
            // returned definition becomes the map key.
            WfDataField dataField = WorkflowManagerFactory.getModelManager().getDataFieldByID(this.getProcModelId().toString(), dataFieldId);
            String type = dataField.getDataType();
            // A type such as "Basic" followed by one separator character and a name:
            // "Basic".length() + 1 is 6, so for a six-character prefix like Basic_ the name
            // starting at index 6 is passed to the conversion.
            if (type.startsWith("Basic")) {
                Object ojbect = convertValueToBasicObject(value, type.substring("Basic".length() + 1));
                attribute.put(dataField, ojbect);
            } else if (type.startsWith("ExternalReference")) {
                try {
                    // The text after "ExternalReference" and its one separator (index 18) must be
                    // a fully qualified class name, and the stored value must parse as an integer
                    // id; a NumberFormatException from new Integer is not caught here.
                    Class entityClass = Class.forName(type.substring("ExternalReference".length() + 1));
                    // Hibernate's load may return an uninitialized proxy, so a missing row can
                    // surface only when the object is first used.
                    Object object = this.currentSession().load(entityClass, new Integer(value));
                    attribute.put(dataField, object);
                } catch (ClassNotFoundException e) {
                    logger.error(e.getMessage());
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
                // The loop does not stop at a match, so if several extended attributes are named
                // "identity" the last one wins.
                for (int i = 0 ; i <l.size() ;i++) {
                    WfExtendedAttribute ea = (WfExtendedAttribute) l.get(i);
                    if ("identity".equals(ea.getName()))
                      identity=ea.getValue();
                }
                // A missing or blank identity attribute aborts the whole map, because the factory
                // needs it to rebuild the object.
                if (identity==null||identity.trim().length()<=0) {
                    throw new WfException("The object type dataField["+dataField.getId()+"] not define Identity property");
                }
                // The factory gets the definition, the identity attribute's value and the stored
                // string, and returns the object to put in the map.
                Object obj = dff.getDataField(dataField, identity, value);
                attribute.put(dataField, obj);
            } else {
                // Any other data type gets a localized message, which is logged and then thrown as
                // IllegalArgumentException.
                String message = logger.generateLocaleString(new String[]{"WHWorkItemEntityProxy.getAttribute", "IllegalArgumentException"});
                logger.error(message);
                throw new IllegalArgumentException(message);
            }
        }
        // An empty relevant-data set yields an empty map.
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
        // Unlike getReceiveTime, the stored string is trimmed before parsing, so padding added by
        // the column does not reach TimeAndStr.
        return TimeAndStr.StringToTime(StringUtil.trim(expirationTime));
    }

    public void setExpirationTime(Timestamp expirationTime) {
        this.expirationTime = TimeAndStr.TimeToString(expirationTime);
    }

    public String getWorkitemStarter() {
        // Returned as stored, without the trimming the other string getters apply.
        return workitemStarter;
    }

    public void setWorkitemStarter(String workitemStarter) {
        this.workitemStarter = workitemStarter;
    }

}
