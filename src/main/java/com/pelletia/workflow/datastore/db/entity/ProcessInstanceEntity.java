/*
 * Persists one process instance and converts its process relevant data between typed values and
 * the string rows of ProcessRelevantDataEntity, using the Hibernate session from currentSession().
 * Each row holds a data field id and a string value. The field's data type picks the conversion:
 * "Basic:<class>" values are turned back into objects by convertValueToBasicObject,
 * "ExternalReference:<class>" rows keep the identifier of a separately saved entity, and
 * "CustomObject" rows keep an identity that a DataFieldFactory resolves. The parent activity
 * instance is kept only as an id and loaded on demand. A lookup resolves system variables from
 * activity instances, their work items and the creator.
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
import com.pelletia.workflow.core.instance.ProcessInstance;
import com.pelletia.workflow.core.model.ProcessModel;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.StringUtil;
import com.pelletia.workflow.util.SystemVariable;

import java.lang.reflect.InvocationTargetException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * <p>Description: 流程实例Entity <br>
 */
public class ProcessInstanceEntity extends ExecutionEntity implements
		ProcessInstance {

	/**
	 * Logger
	 */
	private static Logger logger = Logger
			.getLogger("com.pelletia.workflow.datastore.db.entity.ProcessInstanceEntity");

    /**
     * Stored as given; getCreator and getAssignMode trim on the way out, so padding from
     * fixed-width columns never reaches callers.
     */
    private String creator;
    private String assignMode;

    /**
     * Persistent identifier of the parent activity instance,
     */
    private Long parentActInstId;

    /**
     * All three sets start empty, so their getters never return null unless a setter is handed
     * null.
     */
    private Set activityInstanceEntities = new HashSet();  //订阅的活动实例
    private Set workItemEntities = new HashSet();          //订阅的工作项
    private Set processRelevantDataEntities = new HashSet();//订阅的流程相关数据
    
    private Integer version; //版本号
    
    private Integer reviveNum;//流程实例重启次数
    /**
     * 流程实例重启次数get方法
     * @return
     */
    public Integer getReviveNum() {
		return reviveNum;
	}
    /**
     * 流程实例重启次数set方法
     */
	public void setReviveNum(Integer reviveNum) {
		this.reviveNum = reviveNum;
	}
    /**
     * Goes through StringUtil.trim, so "Process.Creator" in getSystemVariableValue sees the
     * trimmed value.
     */
    public String getCreator() {
        return StringUtil.trim(creator);
    }
    public void setCreator(String creator) {
        this.creator = creator;
    }
    public Set getActivityInstanceEntities() {
        return activityInstanceEntities;
    }
    public void setActivityInstanceEntities(Set activityInstances) {
        this.activityInstanceEntities = activityInstances;
    }   
    /**
     * Nothing is cached: each call asks the current session for the ActivityInstanceEntity by
     * parentActInstId, and with no id set the result is null.
     */
    public ActivityInstanceEntity getParentActInstEntity() {
        if(this.parentActInstId == null) 
            return null;
        else
            return (ActivityInstanceEntity)currentSession().get(
                    ActivityInstanceEntity.class,
                    this.parentActInstId);
    }

    /**
     * Only the id is kept, so parentActInst must not be null and its id must parse as a long.
     */
    public void setParentActInstEntity(ActivityInstanceEntity parentActInst) {
        this.parentActInstId = new Long(parentActInst.getId());
    }
    public String getAssignMode() {
        return StringUtil.trim(assignMode);
    }
    public void setAssignMode(String assignMode) {
        this.assignMode = assignMode;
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
	 * @return workItemEntities that is subscribed,
	 */
	public Set getWorkItemEntities() {
		return workItemEntities;
	}
	public void setWorkItemEntities(Set workItemEntities) {
		this.workItemEntities = workItemEntities;
	}
	

     /**
     *
     * @return  all the activity instances of this process instance
     */
    public Set getActivityInstances() {
        return this.getActivityInstanceEntities();
    }

    /**
     *
     * @return  all the work items associated with this process instance
     */
    public Set getWorkItems() {
        return this.getWorkItemEntities();
    }
    /**
     * Returns the parent activity instance if this process instance
     * is spawned in an activity
     *
     * @return the parent activity instance
     */
    public ActivityInstance getParentActivityInstance() {
        return this.getParentActInstEntity();
    }


    /**
     *
     * @return  all the activity instances that is still active
     */
    public Set getAllActiveActivities() {
        // Builds a new set on each call; the stored activity set is left as it is.
        Set activeActList = new HashSet();
        Set actInsList = getActivityInstances();
        Iterator itrAct = actInsList.iterator();
        while (itrAct.hasNext()) {
            ActivityInstanceEntity actInsEntity = (ActivityInstanceEntity)itrAct.
                    next();
            // Only the exact state string "open.running" counts as active; any other state is left
            // out.
            if ("open.running".equals(actInsEntity.getCurState())) {
                activeActList.add(actInsEntity);
            }
        }
        return activeActList;
    }
	/* (non-Javadoc)
	 * @see com.pelletia.workflow.core.instance.ProcessInstance#getResult()
	 */
	public Map getResult() throws WorkflowStoreException {
		return getAttribute();
	}
	/* (non-Javadoc)
	 * @see com.pelletia.workflow.core.instance.ProcessInstance#setResult(java.util.Map)
	 */
	public void setResult(Map relatedDataMap) throws WorkflowStoreException {
		// Every key must be a WfDataField, or the cast throws ClassCastException; each pair is
		// stored one at a time through setRelevantData, so a failure partway leaves the earlier
		// pairs already stored.
		Set keySet = relatedDataMap.keySet();
		Iterator it = keySet.iterator();
		while(it.hasNext()){
			WfDataField dataField = (WfDataField)it.next();
			Object value = relatedDataMap.get(dataField);
			//存储相关数据
			setRelevantData(dataField,value);
		}
	}
	/**
	 * 获取相关数据
	 */
	public Object getRelevantData(WfDataField dataField)
		throws WorkflowStoreException {
		
		Map relatedDataMap = new HashMap();
		Object ojbect = null;
		
		Set set = this.getProcessRelevantDataEntities();
		// A linear scan over the stored rows. If no row matches the field id the result stays
		// null, and if several match, the last one the iteration reaches wins.
		for(Iterator it = set.iterator();it.hasNext();){
			ProcessRelevantDataEntity processRelatedDataEntitity = (ProcessRelevantDataEntity)it.next();	
			String dataFieldId = StringUtil.trim(processRelatedDataEntitity.getDataFieldId());
			if(dataField.getId().equals(dataFieldId)){
				String value = StringUtil.trim(processRelatedDataEntitity.getValue());
				String dataFieldName = dataField.getName();
				String type = (String) dataField.getDataType();
				// The type name after the prefix and its one-character separator names the class,
				// e.g. "Basic:java.lang.Integer" gives "java.lang.Integer".
				if(type.startsWith("Basic")){
					ojbect = convertValueToBasicObject(
							value,
							type.substring("Basic"
									.length()+1));
				}else if(type.startsWith("ExternalReference")){
					try {
						// For "ExternalReference:com.x.Order" the class loaded is "com.x.Order". A
						// missing class or a Hibernate failure is logged and rethrown as
						// WorkflowStoreException.
						Class entityClass
								= Class.forName(type.substring("ExternalReference".length()+1));
						// The stored string itself is passed as the identifier, so the entity's id
						// type has to match a String.
						ojbect = currentSession().load(entityClass, value);
					} catch (ClassNotFoundException e) {
						logger.error(e.getMessage());
						throw new WorkflowStoreException(e);
					} catch (HibernateException e) {
						logger.error(e.getMessage());
						throw new WorkflowStoreException(e);
					}
				}else if("CustomObject".equals(type)){
					// 根据标识符获取DataFieldFactory

					DataFieldFactory dff = DataFieldFactoryManager
							.getDataFieldFactory(dataField);

					List l = dataField.getExtendedAttributes();

					// 对于自定义类型的数据域，需要获取
					// 用于唯一标识该自定义类实例的属性名，此扩展属性名为identity

					String identity = null;
					// The loop does not break, so if several attributes are named "identity" the
					// last one is used.
					for (int i = 0; i < l.size(); i++) {
						WfExtendedAttribute ea=(WfExtendedAttribute)l.get(i);
						if ("identity".equals(ea.getName())) {
							identity = ea.getValue();
						}
					}

					if(identity == null || identity.trim().length()<=0)
						throw new WfException("The object type dataField["
								+ dataField.getId()
								+ "] not define Identity property");


					// The factory gets the stored string plus the name of the identifying property
					// and rebuilds the object.
					ojbect = dff.getDataField(dataField, identity, value);
				}else{
					// A type with none of the three known prefixes is an error when reading,
					// unlike setRelevantData, which ignores it.
					String message = logger.generateLocaleString(new String[]{"ProcessInstanceEntityProxy.getAttribute","IllegalArgumentException"});
					logger.error(message);
					throw new IllegalArgumentException(message);
				}

			}

		}
		return ojbect;
	}
	/* (non-Javadoc)
	 * @see com.pelletia.workflow.core.instance.ProcessInstance#setRelevantData(com.pelletia.workflow.api.WfDataField, java.lang.Object)
	 */
	public void setRelevantData(WfDataField dataField, Object value)
		throws WorkflowStoreException {

		// A null value is stored as an empty string, so it reads back as whatever
		// convertValueToBasicObject makes of "".
		if(value == null)
			value = "";
		String type = dataField.getDataType();
		String dataFieldId = dataField.getId();
		
		// Types other than these three and ExternalReference fall through both branches, and
		// nothing is stored.
		if(type.startsWith("Basic") ||
				"CustomObject".equals(type)){
			
			// Finds the existing row through the WfDataField key built by getNameRelevantData, so
			// the lookup depends on that class's equals and hashCode.
			Map map = getNameRelevantData();
			Object old = map.get(dataField);
			if(old == null){
				ProcessRelevantDataEntity processRelatedDataEntitity = new ProcessRelevantDataEntity();
				processRelatedDataEntitity.setDataFieldId(dataFieldId);
				// The three date types are stored in Timestamp text form, e.g. a Date for noon on
				// some day becomes "yyyy-mm-dd 12:00:00.0". A value that is not a Date is stored
				// with toString as it comes.
				if ("Basic:java.sql.Timestamp".equals(type)
						|| "Basic:java.sql.Date".equals(type)
						|| "Basic:java.util.Date".equals(type)) {
					if (value instanceof Date) {
						processRelatedDataEntitity
								.setValue(new java.sql.Timestamp(
										((Date) value).getTime()).toString());
					} else {
						processRelatedDataEntitity.setValue(value.toString());
					}
				} else {
					// A custom object is reduced to the string that identifies it; the object
					// itself is not saved here.
					if ("CustomObject".equals(type)) {
						// 获取自定义数据类型数据域的唯一编号
						String identityValue = getObjectDataFieldValue(dataField,
								type, value);

						processRelatedDataEntitity.setValue(identityValue);
					} else {
						processRelatedDataEntitity.setValue(value.toString());
					}
				}
				processRelatedDataEntitity.setProcessInstanceEntity(this);
				// The row joins the in-memory set before save, so a later getRelevantData or
				// getNameRelevantData on this instance sees it without a reload.
				this.getProcessRelevantDataEntities().add(processRelatedDataEntitity);
				try {
					currentSession().save(processRelatedDataEntitity);
				} catch (HibernateException e) {
					logger.error(e.getMessage());
					throw new WorkflowStoreException(e);
				}
			}else{
				// An existing row is updated in place with the same conversions, and no save call
				// is made for it here.
				ProcessRelevantDataEntity target = (ProcessRelevantDataEntity)old;
				if ("Basic:java.sql.Timestamp".equals(type)
						|| "Basic:java.sql.Date".equals(type)
						|| "Basic:java.util.Date".equals(type)) {
					if (value instanceof Date) {
						target.setValue(new java.sql.Timestamp(((Date) value)
								.getTime()).toString());
					} else {
						target.setValue(value.toString());
					}
				} else {
					if ("CustomObject".equals(type)) {
						// 获取自定义数据类型数据域的唯一编号
						String identityValue = getObjectDataFieldValue(dataField,
								type, value);

						target.setValue(identityValue);
					} else {
						target.setValue(value.toString());
					}
				}
			}
		}else if(type.startsWith("ExternalReference")){
			try {
				Session session = this.currentSession();
				Query query = null;
				// The parent id goes into the query text quoted when ids are strings and bare when
				// they are numeric; the data field id is a bound parameter.
				if (SystemVariable.STRING_TYPE_ID_GENERATOR) {
					query = session
							.createQuery("from ProcessRelevantDataEntity where dataFieldId=:dataFieldId"
									+ " and parentId='" + this.getId().toString() + "'");
				} else {
					// In numeric mode the id is parsed as a long first, so a non-numeric id throws
					// NumberFormatException here.
					Long parentId = new Long(this.getId());
					query = session
							.createQuery("from ProcessRelevantDataEntity where dataFieldId=:dataFieldId"
									+ " and parentId=" + parentId);
				}
				query.setString("dataFieldId", dataFieldId);
				List list = query.list();
				if (list.size() == 0) {//不存在
					// On first write the value object is saved as its own entity, and the
					// identifier Hibernate returns becomes the row's stored string.
					Object identity = session.save(value);
					ProcessRelevantDataEntity processRelevantDataEntity =
						new ProcessRelevantDataEntity();
					processRelevantDataEntity.setProcessInstanceEntity(this);
					this.getProcessRelevantDataEntities()
							.add(processRelevantDataEntity);
					processRelevantDataEntity.setDataFieldId(dataFieldId);
					processRelevantDataEntity.setValue(identity.toString());
					session.save(processRelevantDataEntity);
				} else {//已经存在
					Class entityClass = null;
					try {
						entityClass = Class
								.forName(type
										.substring("ExternalReference"
												.length() + 1));
					} catch (ClassNotFoundException e1) {
						logger.error(e1.getMessage());
						throw new WorkflowStoreException(e1);
					}
					ProcessRelevantDataEntity processRelevantDataEntity =
						(ProcessRelevantDataEntity) list.get(0);
					// On overwrite the previously referenced entity is loaded by its stored id and
					// deleted, so each data field keeps at most one referenced entity.
					session
							.delete(session
									.load(entityClass, processRelevantDataEntity
											.getValue()));

					// The flush sends the delete to the database before the new entity is saved.
					session.flush();
					Object identity = session.save(value);
					// The existing row is only given the new identifier; it is not saved again
					// here.
					processRelevantDataEntity.setValue(identity.toString());
				}
			} catch (HibernateException e) {
				logger.error(e.getMessage());
				throw new WorkflowStoreException(e);
			}
		}	
		
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.core.instance.ProcessInstance#removeRelevantData(com.pelletia.workflow.api.WfDataField)
	 */
	public void removeRelevantData(WfDataField dataField)
		throws WorkflowStoreException {
		String type = dataField.getDataType();
		String dataFieldId = dataField.getId();
		// Loads the current value first, so a field with no row is reported as an error rather
		// than ignored. For ExternalReference fields this loaded entity is also the one deleted
		// below.
		Object target = getRelevantData(dataField);
		if(target == null){
			String message = logger.generateLocaleString(new String[]{"ProcessInstanceEntityProxy.removeRelevantData","WorkflowStoreException","Error.NoRelevantDataToRemove"});
			logger.error(message);
			throw new WorkflowStoreException(message);
		}else{
			try{
				Session session = this.currentSession();
				Query query = null;
				if (SystemVariable.STRING_TYPE_ID_GENERATOR) {
					query = session.createQuery("from ProcessRelevantDataEntity where dataFieldId=:dataFieldId"
							+ " and parentId='" + this.getId().toString() + "'");
				}
				else {
					query = session.createQuery(
							"from ProcessRelevantDataEntity where dataFieldId=:dataFieldId"
							+ " and parentId=" + this.getId().toString());
				}
				query.setString("dataFieldId", dataField.getId());
				List list = query.list();
				// The existence check above makes sure there is at least one row; if there are
				// several, only the first returned is removed.
				Object relatedData = list.get(0);
				// Removed from the in-memory set as well as the session, so later reads on this
				// instance no longer see it.
				this.getProcessRelevantDataEntities().remove(relatedData);
				session.delete(relatedData);
				// An external reference owns a separately saved entity, which is deleted along
				// with its row.
				if(type.startsWith("ExternalReference")){
					session.delete(target);
				}
			}catch(HibernateException e2){
				logger.error( e2.getMessage());
				throw new WorkflowStoreException( e2.getMessage(), e2);
			}		
		}
	}
	
	/**
     * 获取流程所有相关数据信息
     * 以键值对形式返回
     *
     * @return DataField-Object pair Map
	 * @throws WorkflowStoreException 
     */
	public Map getAttribute() throws WorkflowStoreException {
		Map attribute = new HashMap();
		Set set = this.getProcessRelevantDataEntities();
		for (Iterator it = set.iterator(); it.hasNext();) {
			ProcessRelevantDataEntity processRelatedDataEntitity = (ProcessRelevantDataEntity) it
					.next();
			String dataFieldId = StringUtil.trim(processRelatedDataEntitity
					.getDataFieldId());
			String value = StringUtil.trim(processRelatedDataEntitity.getValue());
			// Each field definition is looked up through the model manager by the process model
			// id, once per stored row.
			WfDataField dataX = 
				WorkflowManagerFactory.getModelManager().getDataFieldByID(this.getProcModelId().toString(), dataFieldId);
			String dataFieldName = dataX.getName();
			String type = (String) dataX.getDataType();
			// Same conversion rules as getRelevantData, applied to every row and keyed by the
			// WfDataField, so rows sharing one field collapse to one entry.
			if (type.startsWith("Basic")) {
				Object ojbect = convertValueToBasicObject(
								value, 
								type.substring("Basic"
										.length()+1));
						 	attribute.put(dataX, ojbect);
			}else if(type.startsWith("ExternalReference")){
				try {
					Class entityClass
							= Class.forName(type.substring("ExternalReference".length()+1));
					Object object = currentSession().load(entityClass, value);
	                attribute.put(dataX, object);
				} catch (ClassNotFoundException e) {
					logger.error(e.getMessage());
					throw new WorkflowStoreException(e);
				} catch (HibernateException e) {
					logger.error(e.getMessage());
					throw new WorkflowStoreException(e);
				}
				
			}else if("CustomObject".equals(type)){
				 // 根据标识符获取DataFieldFactory

                DataFieldFactory dff = DataFieldFactoryManager.getDataFieldFactory(
                        dataX);

                List l = dataX.getExtendedAttributes();

                // 对于自定义类型的数据域，需要获取
                // 用于唯一标识该自定义类实例的属性名，此扩展属性名为identity

                String identity = null;
                for (int i = 0; i < l.size(); i++) {
                	WfExtendedAttribute ea=(WfExtendedAttribute)l.get(i);
                    if ("identity".equals(ea.getName())) {
                        identity = ea.getValue();
                    }
                }

                if(identity == null || identity.trim().length()<=0)
                    throw new WfException("The object type dataField["
                                                       + dataX.getId()
                                                       + "] not define Identity property");
                // The identity rules match getRelevantData: the last "identity" attribute wins,
                // and a blank one throws WfException.
                Object obj = dff.getDataField(dataX, identity, value); 
                attribute.put(dataX, obj);
			}else{
				// An unknown data type aborts the whole map, and no partial result is returned.
				String message = logger.generateLocaleString(new String[]{"ProcessInstanceEntityProxy.getAttribute","IllegalArgumentException"});
				logger.error(message);
				throw new IllegalArgumentException(message);
			}

		}
		return attribute;
	}

	/**
     * 获取流程数据域的关系，以键值对形式
     * 属为<code>dataField</code>与<code>ProcessRelatedDataEntity</code>对象的对应
     *
     * @return a map of DataField and ProcessRelatedData
	 * @throws WorkflowStoreException
     */
	public Map getNameRelevantData() throws WorkflowStoreException{
		Map result = new HashMap();
		Set set = this.getProcessRelevantDataEntities();
		Iterator it = set.iterator();
		// The process model is fetched once and reused for every row.
		ProcessModel pm = WorkflowManagerFactory.getModelManager().getProcess(this.getProcModelId().toString());
		while(it.hasNext()){
			ProcessRelevantDataEntity processRelatedDataEntitity = (ProcessRelevantDataEntity)it.next();
			String dataFieldId = StringUtil.trim(processRelatedDataEntitity.getDataFieldId());
			String value = StringUtil.trim(processRelatedDataEntitity.getValue());
			WfDataField dataField = pm.getDataField(dataFieldId);
			// The map value is the row entity itself, not its converted value. This is what lets
			// setRelevantData update a row in place.
			result.put(dataField,processRelatedDataEntitity);
		}
		return result;
	}
	
	public Object getEntityProperty(WfDataField dataField,String express) throws WorkflowStoreException{
		Object object = getRelevantData(dataField);
		Object property = null;
		try {
			// The text after the first dot is the bean property path, e.g. "order.customer.name"
			// reads "customer.name" from the loaded object. Without a dot indexOf gives -1, so the
			// whole expression is used.
			property = BeanUtils.getProperty(object,express.substring(express.indexOf(".")+1));
		} catch (IllegalAccessException e) {
			logger.error(e.getMessage());
			throw new WorkflowStoreException(e);
		} catch (InvocationTargetException e) {
			logger.error(e.getMessage());
			throw new WorkflowStoreException(e);
		} catch (NoSuchMethodException e) {
			logger.error(e.getMessage());
			throw new WorkflowStoreException(e);
		}
		return property;
	}
	
	public Object getSystemVariableValue(String name){
		String tmp = name;
    	if(tmp==null || tmp.trim().length()<=0)
    		return null;
    	else{
    		// Matching is case-insensitive, because the name is lowercased here and the
    		// equalsIgnoreCase checks below compare against mixed-case keys.
    		tmp = tmp.toLowerCase();
        	if(tmp.startsWith("activity[") && tmp.endsWith("].performer")){
        		// The activity definition id sits between the first "[" and the first "]", e.g.
        		// "activity[approve].performer" gives "approve", already lowercased.
        		String modelId = tmp.substring(tmp.indexOf("[")+1,tmp.indexOf("]")); 
        		Iterator it = this.getActivityInstances().iterator();
        		ActivityInstanceEntity ae = null;
        		while(it.hasNext()){
        			ActivityInstanceEntity act = (ActivityInstanceEntity)it.next(); 
        			if(act.getActDefId().equalsIgnoreCase(modelId)){
        				if(ae == null)
        					ae = act;
        				else{
        					// Among instances of the same definition the one with the largest
        					// numeric id is chosen, e.g. between ids "12" and "15" it takes "15".
        					// Ids must parse as longs.
        					if(Long.parseLong(act.getId())>Long.parseLong(ae.getId()))
        						ae = act;
        				}
        			}
        		}
        		if(ae != null){
        			Set s = ae.getWorkItemEntities();
        			if(s.size()==0)
        				throw new WfException(name+" 没有工作项,无法确定参与者");
        			else{
        				Iterator ite = s.iterator();
        				WorkItemEntity we = null;
        				StringBuffer participant = new StringBuffer();
        				while(ite.hasNext()){
        					we = (WorkItemEntity)ite.next();
        					participant.append(we.getParticipant());
        					participant.append(",");
        				}
        				// Participants are joined with commas and the trailing comma is cut, e.g.
        				// "u1,u2"; their order follows the set's iteration.
        				return participant.substring(0,participant.length()-1);
        			}
        		}else{
        			return null;
        		}
        	}else if("Activity.Id".equalsIgnoreCase(tmp)){
        			return null;
        	}else if("Process.Creator".equalsIgnoreCase(tmp)){
        		return this.getCreator();
        	}else if("Process.Id".equalsIgnoreCase(tmp)){
        		return this.getId();
        	}else{
        		// Any other non-blank name is rejected with WfException rather than returning
        		// null.
        		throw new WfException("无此属性名");
        	}
    	}
	}
	/**
	 * @return the parentActInstId
	 */
	public Long getParentActInstId() {
		return parentActInstId;
	}
	/**
	 * @param parentActInstId the parentActInstId to set
	 */
	public void setParentActInstId(Long parentActInstId) {
		this.parentActInstId = parentActInstId;
	}
	/* (non-Javadoc)
	 * @see com.pelletia.workflow.core.instance.ProcessInstance#getExtendedField1()
	 */
	public String getExtendedField1() {
		return extendedField1;
	}
	/* (non-Javadoc)
	 * @see com.pelletia.workflow.core.instance.ProcessInstance#setExtendedField1(java.lang.String)
	 */
	public void setExtendedField1(String extendedField1) {
		this.extendedField1 = extendedField1;
	}
	/* (non-Javadoc)
	 * @see com.pelletia.workflow.core.instance.ProcessInstance#getExtendedField2()
	 */
	public String getExtendedField2() {
		return extendedField2;
	}
	/* (non-Javadoc)
	 * @see com.pelletia.workflow.core.instance.ProcessInstance#setExtendedField2(java.lang.String)
	 */
	public void setExtendedField2(String extendedField2) {
		this.extendedField2 = extendedField2;
	}
	/* (non-Javadoc)
	 * @see com.pelletia.workflow.core.instance.ProcessInstance#getExtendedField3()
	 */
	public String getExtendedField3() {
		return extendedField3;
	}
	/* (non-Javadoc)
	 * @see com.pelletia.workflow.core.instance.ProcessInstance#setExtendedField3(java.lang.String)
	 */
	public void setExtendedField3(String extendedField3) {
		this.extendedField3 = extendedField3;
	}
	/* (non-Javadoc)
	 * @see com.pelletia.workflow.core.instance.ProcessInstance#getExtendedField4()
	 */
	public String getExtendedField4() {
		return extendedField4;
	}
	/* (non-Javadoc)
	 * @see com.pelletia.workflow.core.instance.ProcessInstance#setExtendedField4(java.lang.String)
	 */
	public void setExtendedField4(String extendedField4) {
		this.extendedField4 = extendedField4;
	}
	/* (non-Javadoc)
	 * @see com.pelletia.workflow.core.instance.ProcessInstance#getExtendedField5()
	 */
	public String getExtendedField5() {
		return extendedField5;
	}
	/* (non-Javadoc)
	 * @see com.pelletia.workflow.core.instance.ProcessInstance#setExtendedField5(java.lang.String)
	 */
	public void setExtendedField5(String extendedField5) {
		this.extendedField5 = extendedField5;
	}

    /**
     * Five free-form string columns, read and written only through the plain accessors above.
     */
    private String extendedField1;
    private String extendedField2;
    private String extendedField3;
    private String extendedField4;
    private String extendedField5;
}
