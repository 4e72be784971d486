/*
 * Holds one process instance in memory and answers the ProcessInstance interface from its own sets
 * of activity instances, work items and relevant-data entries. Relevant data is kept as strings in
 * ProcessRelevantDataMemoryEntity objects tied to a data field id. setRelevantData turns values
 * into strings on write. getRelevantData and getAttribute turn them back by the field's declared
 * type, using the process model and the data field factories. getSystemVariableValue answers a few
 * named variables from the creator, the instance id and the work items of activity instances.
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
import com.pelletia.workflow.core.instance.ProcessInstance;
import com.pelletia.workflow.core.model.ProcessModel;
import com.pelletia.workflow.datastore.db.entity.WorkItemEntity;
import com.pelletia.workflow.datastore.memory.ProcessRelevantDataMap;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.StringUtil;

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

public class ProcessInstanceMemoryEntity extends ExecutionMemoryEntity implements ProcessInstance{

	/**
	 * Each new relevant-data entry is registered here by setRelevantData; when an existing entry
	 * is updated in place, it is not registered again.
	 */
	private ProcessRelevantDataMap prdMap=new ProcessRelevantDataMap();
	private static Logger logger =
		Logger.getLogger("com.pelletia.workflow.datastore.db.entity.ProcessInstanceEntity");

    private  String creator;    
    private  String assignMode;
    /**
     * Set together with parentActInstEntity by setParentActInstEntity, so the stored id and the
     * object refer to the same activity.
     */
    private  Long parentActInstId;
    /**
     * The getters return these live sets, not copies, so anything a caller adds or removes changes
     * this instance directly.
     */
    private  Set activityInstanceEntities=new HashSet();
	private  ActivityInstanceMemoryEntity parentActInstEntity;
	private  Set workItemEntities = new HashSet();
	private  Set processRelevantDataEntities = new HashSet();
	private  Integer version;
	private  Integer reviveNum;
	private  String dbProcInstId;  //实例化数据库流程表主键id
	
    public Integer getReviveNum() {
        return reviveNum;
    }

    public void setReviveNum(Integer reviveNum) {
        this.reviveNum = reviveNum;
    }
    
	// general attribute get/set

    public String getCreator() {
        return StringUtil.trim(creator);
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }
    

    public Set getActivityInstanceEntities() {
        return activityInstanceEntities;
    }

    public void setActivityInstanceEntities(Set activityInstanceEntities) {
        this.activityInstanceEntities = activityInstanceEntities;
    }
	
    public ActivityInstanceMemoryEntity getParentActInstEntity() {
        if(parentActInstEntity==null)
            return null;
        else
            return parentActInstEntity;
    }

	/**
	 * 必须同时修改持久化属性
	 */
    public void setParentActInstEntity(ActivityInstanceMemoryEntity parentActInstEntity) {
		// The activity's string id is parsed into a Long. A null entity or a non-numeric id throws
		// here, before the object reference is stored.
		parentActInstId=new Long(parentActInstEntity.getId());
		this.parentActInstEntity= parentActInstEntity;
    }
    
    public String getAssignMode() {
        return StringUtil.trim(assignMode);
    }

    public void setAssignMode(String assignMode){
        this.assignMode= assignMode;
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
    
//  Relation  'work items' get/set 
    public Set getWorkItemEntities() {
        return workItemEntities;
    }

    public void setWorkItemEntities(Set workItemEntities) {
		this.workItemEntities=workItemEntities;
    }
    
    //implement ProcessInstance Interface

	public Set getActivityInstances() {
		return getActivityInstanceEntities();
	}

    public Set getWorkItems() {
		return getWorkItemEntities();
    }   

	public ActivityInstance getParentActivityInstance(){
		return getParentActInstEntity();
	}

	/**
	 * 返回所有处于运行状态(open.running)的活动实例
	 */
    public Set getAllActiveActivities() {
        // Builds a new set, so the caller can change the result without touching the instance's
        // activity set.
        Set activeActivityList=new HashSet();
		
        //获取所有活动实例
        Set activityInstanceEntityProxies = getActivityInstances();
        Iterator it = activityInstanceEntityProxies.iterator();
        while (it.hasNext()) {
           ActivityInstanceMemoryEntity aiep = (ActivityInstanceMemoryEntity)it.next();
           if ("open.running".equals(aiep.getCurState()))
               activeActivityList.add(aiep);
        }
        return activeActivityList;
    }
    
	public Map getResult() throws WorkflowStoreException {
		Map tempMap= getAttribute();
		return tempMap;
	}
	
	public void setResult(Map relatedDataMap) throws WorkflowStoreException { 
		// Every key must be a WfDataField or the cast below fails; each entry is written through
		// setRelevantData, so the type rules there apply.
		Set keySet = relatedDataMap.keySet();
		Iterator it =keySet.iterator();
		while(it.hasNext())
		{
			WfDataField dataField = (WfDataField)it.next();
			Object value = relatedDataMap.get(dataField);
			setRelevantData( dataField,value);
		}		
	}

	public void setRelevantData(WfDataField dataField,Object value)
	  throws WorkflowStoreException
	{
		// A null value is stored as an empty string, so a later read returns the empty string, or
		// its conversion, instead of null.
		value = value==null?"":value;
		String type = dataField.getDataType();
		String dataFieldId = dataField.getId();
		// Only "Basic..." and "CustomObject" types are written; values for any other type are
		// ignored without an error.
		if(type.startsWith("Basic")||"CustomObject".equals(type))
		{
			//原始类型或者自定义对象类型
			Map map = getNameRelevantData();
			// Finding an existing entry depends on the WfDataField passed in matching, as a map
			// key, the one the process model returns in getNameRelevantData.
			Object old = map.get(dataField);
						
			if(old==null){
				
				ProcessRelevantDataMemoryEntity processRelatedDataEntitity = new ProcessRelevantDataMemoryEntity();
				processRelatedDataEntitity.setDataFieldId(dataFieldId);
				if("Basic:java.sql.Timestamp".equals(type)||"Basic:java.sql.Date".equals(type)||"Basic:java.util.Date".equals(type))
				{
					if(value instanceof Date)
					{
						// A Date is stored in Timestamp's text form (yyyy-mm-dd hh:mm:ss.f...);
						// any other value uses its own toString unchanged.
						processRelatedDataEntitity.setValue(new Timestamp(((Date)value).getTime())+"");
					}
					else
					{
						processRelatedDataEntitity.setValue(value.toString());
					}
					
				}
				else if("CustomObject".equals(type))
				{
					// Custom objects are stored as the identity string that
					// getObjectDataFieldValue derives from the value, not as the object itself.
					String identityValue = getObjectDataFieldValue(dataField,type, value);
					processRelatedDataEntitity.setValue(identityValue);
				}
				else
				{
					processRelatedDataEntitity.setValue(value.toString());
				}
				processRelatedDataEntitity.setProcessInstanceEntity(this);
				// The new entry goes into the instance's set and into prdMap; a HibernateException
				// from prdMap is logged and rethrown as WorkflowStoreException.
				this.getProcessRelevantDataEntities().add(processRelatedDataEntitity);
				try {
					prdMap.setProcessRelevantData(processRelatedDataEntitity);
				} catch (HibernateException e) {
					logger.error(e.getMessage());
					throw new WorkflowStoreException(e);
				}
			}else{
				ProcessRelevantDataMemoryEntity  target = (ProcessRelevantDataMemoryEntity)old;
				if("Basic:java.sql.Timestamp".equals(type)||"Basic:java.sql.Date".equals(type)||"Basic:java.util.Date".equals(type))
				{
					if(value instanceof Date)
					{
						target.setValue(new Timestamp(((Date)value).getTime())+"");
					}
					else
					{
						target.setValue(value.toString());
					}
					
				}
				else if("CustomObject".equals(type))
				{
					String identityValue = getObjectDataFieldValue(dataField,type,value);
					target.setValue(identityValue);
				}
				else
				{
					target.setValue(value.toString());
				}
		}
			
		}
		else if(type.startsWith("ExternalReference"))
		{
			//外部引用类型
			
		}
		else
		{
			//其他类型
			
		}
	}

	
	public Object getRelevantData(WfDataField dataField)throws WorkflowStoreException {
		Map map = new HashMap();
		Object ojbect=null;
		
		Set  set = getProcessRelevantDataEntities();
		// A linear scan over all entries. If several entries share the field id, the last one
		// visited wins; if none match, the result is null.
		Iterator it = set.iterator();
		while(it.hasNext())
		{
			ProcessRelevantDataMemoryEntity processRelatedDataEntitity = (ProcessRelevantDataMemoryEntity)it.next();
			String dataFieldId = StringUtil.trim(processRelatedDataEntitity.getDataFieldId());
			if(!dataField.getId().equals(dataFieldId)){
				continue;
			}
			String value = StringUtil.trim(processRelatedDataEntitity.getValue());
			String name = dataField.getName();
			String type = dataField.getDataType();
			//根据不同的类型，分别进行转化处理
			if(type.startsWith("Basic"))
			{
				//原始类型
				ojbect = convertValueToBasicObject(value,type.substring("Basic".length()+1));
			}
			else if(type.startsWith("ExternalReference"))
			{
				//外部引用类型
				
			}
			else if("CustomObject".equals(type))
			{
				DataFieldFactory dff = DataFieldFactoryManager.getDataFieldFactory(dataField);
				List l =  dataField.getExtendedAttributes();
				String identity = null;
				// If several "identity" attributes are present, the last one wins; a missing or
				// blank identity throws WfException.
				for(int i=0;i<l.size();i++)
				{
					WfExtendedAttribute ea = (WfExtendedAttribute)l.get(i);
					if("identity".equals(ea.getName()))
					{
						identity = ea.getValue();
					}
				}
				if(identity != null&&identity.trim().length()>0)
				{
					// The factory rebuilds the object from the identity name and the stored
					// identity string.
					ojbect = dff.getDataField(dataField,identity, value);
				}
				else
				{
					throw new WfException("The object type dataField["+dataField.getId()+"] not define Identity property");
				}
			}
			else
			{
				//其他类型
				
				String message = logger.generateLocaleString(new String[]{
						"ProcessInstanceEntityProxy.getAttribute",
						"IllegalArgumentException"});
				logger.error(message);
				throw new IllegalArgumentException(message);
			}
		}
		return ojbect;
	}
	public void removeRelevantData(WfDataField dataField)throws WorkflowStoreException {
		
	}

	public Map getAttribute() throws WorkflowStoreException
				{
					Map attribute = new HashMap();
					Set  set = getProcessRelevantDataEntities();
					Iterator it = set.iterator();
					while(it.hasNext())
					{
						ProcessRelevantDataMemoryEntity processRelatedDataEntitity = (ProcessRelevantDataMemoryEntity)it.next();
						String dataFieldId = StringUtil.trim(processRelatedDataEntitity.getDataFieldId());
						String value = StringUtil.trim(processRelatedDataEntitity.getValue());
						// Each entry's field is looked up through the model manager by process
						// model id and field id, so every stored id must exist in that model.
						WfDataField dataField = WorkflowManagerFactory.getModelManager().getDataFieldByID(getProcModelId().toString(),dataFieldId);
						String name = dataField.getName();
						String type = dataField.getDataType();
						//根据不同的类型，分别进行转化处理
						if(type.startsWith("Basic"))
						{
							//原始类型
							Object ojbect = convertValueToBasicObject(value,type.substring("Basic".length()+1));
							// Entries of type ExternalReference add nothing to the returned map;
							// an unknown type stops the whole read with IllegalArgumentException.
							attribute.put(dataField,ojbect);
						}
						else if(type.startsWith("ExternalReference"))
						{
							//外部引用类型
							
						}
						else if("CustomObject".equals(type))
						{
							DataFieldFactory dff = DataFieldFactoryManager.getDataFieldFactory(dataField);
							List l =  dataField.getExtendedAttributes();
							String identity = null;
							for(int i=0;i<l.size();i++)
							{
								WfExtendedAttribute ea = (WfExtendedAttribute)l.get(i);
								if("identity".equals(ea.getName()))
								{
									identity = ea.getValue();
								}
							}
							if(identity != null&&identity.trim().length()>0)
							{
								Object obj = dff.getDataField(dataField,identity, value);
								attribute.put(dataField,obj);
							}
							else
							{
								throw new WfException("The object type dataField["+dataField.getId()+"] not define Identity property");
							}
						}
						else
						{
							//其他类型
							
							String message = logger.generateLocaleString(new String[]{
									"ProcessInstanceEntityProxy.getAttribute",
									"IllegalArgumentException"});
							logger.error(message);
							throw new IllegalArgumentException(message);
						}
					}
					return attribute;
				}


	/**
		 * 把当前流程实例的所有相关数据，以WfDataField与相关数据实体为键值对的形式存放到map中返回
		 */
		public Map getNameRelevantData() throws WorkflowStoreException
		{
			// Maps each WfDataField to its raw entry, without converting the value;
			// setRelevantData uses it to decide between updating and creating an entry.
			Map result = new HashMap();
			Set  set = getProcessRelevantDataEntities();
			Iterator it = set.iterator();			
			ProcessModel pm = (ProcessModel)WorkflowManagerFactory.getModelManager().getProcess(getProcModelId().toString());
			while(it.hasNext())
			{
				ProcessRelevantDataMemoryEntity processRelatedDataEntitity = (ProcessRelevantDataMemoryEntity)it.next();
				String dataFieldId = StringUtil.trim(processRelatedDataEntitity.getDataFieldId());
				String value = StringUtil.trim(processRelatedDataEntitity.getValue());
				// Fields are resolved from the process model loaded once before the loop. Two
				// entries for the same field leave only the later one in the map.
				WfDataField dataField = pm.getDataField(dataFieldId);
				result.put(dataField,processRelatedDataEntitity);
			}
			return result;
		}

	public Object getEntityProperty(WfDataField dataField,String express)throws WorkflowStoreException {
		Object object=getRelevantData(dataField);
		Object property = null ;
		try {
			// Only the text after the first dot is used as the bean property path, e.g.
			// "order.customer.name" reads "customer.name"; with no dot, the whole expression is
			// used.
			property = BeanUtils.getProperty(object, express.substring(express.indexOf(".")+1));
		} catch (IllegalAccessException e) {
			// All three reflection failures from BeanUtils are logged and wrapped in
			// WorkflowStoreException.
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


	/*  自定义的数据变量的值
	 *  支持的变量名：
	 *  Activity[modelId].performer//节点执行的参与者
	 *  Activity.Id//返回null
	 *  Process.Creator//流程创建者
	 *  Process.Id//流程实例ID
	 */
	public Object getSystemVariableValue(String name){
		// A null or blank name returns null; any other name that matches none of the forms below
		// throws WfException.
		String tmp = name;
		if(tmp!=null&&tmp.trim().length()>0)
		{
			tmp = tmp.toLowerCase();
			if(tmp.startsWith("activity[")&&tmp.endsWith("].performer"))
			{
				// The model id is taken between the first "[" and the first "]" of the lowercased
				// name, e.g. "Activity[Approve].performer" gives "approve", matched ignoring case.
				String modelId = tmp.substring(tmp.indexOf("[")+1,tmp.indexOf("]"));
				Iterator it = getActivityInstances().iterator();
				ActivityInstanceMemoryEntity ae = null;
				while(it.hasNext())
				{
					ActivityInstanceMemoryEntity act  =(ActivityInstanceMemoryEntity)it.next();
					if(!act.getActDefId().equalsIgnoreCase(modelId))
					{
						continue;
					}
					else
					{
						if(ae==null)
						{
							ae = act;
						}
						else
						{
							// When several instances share the activity definition, the one with
							// the largest numeric id is chosen; ids must parse as longs.
							if(Long.parseLong(act.getId())>Long.parseLong(ae.getId()))
							{
								ae = act;
							}
						}
					}
				}
				// If no activity instance matches, the method falls through and returns null.
				if(ae!=null)
				{
					Set s = ae.getWorkItemEntities();
					if(s.size()==0)
					{
						throw new WfException(name+" 没有工作项,无法确定参与者");
					}
					Iterator ite = s.iterator();
					StringBuffer participant = new StringBuffer();
					while(ite.hasNext())
					{
						WorkItemEntity we = (WorkItemEntity)ite.next();
						participant.append(we.getParticipant());
						participant.append(",");
					}
					// Participants are joined with commas and the trailing comma is cut, so "a,"
					// and "b," give "a,b".
					return participant.substring(0,participant.length()-1);
				}
			}
			else if("Activity.Id".equalsIgnoreCase(tmp))
			{
				return null;
			}
			else if("Process.Creator".equalsIgnoreCase(tmp))
			{
				return getCreator();
			}
			else if("Process.Id".equalsIgnoreCase(tmp))
			{
				return this.getId();
			}
			else
			{
				throw new WfException("无此属性名");
			}
		}
		return null;
	}

	public Long getParentActInstId() {
		return parentActInstId;
	}

	public void setParentActInstId(Long parentActInstId) {
		this.parentActInstId = parentActInstId;
	}

	public String getDbProcInstId() {
		return dbProcInstId;
	}
	public void setDbProcInstId(String dbProcInstId) {
		this.dbProcInstId = dbProcInstId;
	}
	
	
}
