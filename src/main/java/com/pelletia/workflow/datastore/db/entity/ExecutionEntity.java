/*
 * Abstract base for persisted execution records. On top of the id from EntityBase, it holds names,
 * states, process model and definition ids, an instance code, an execution limit and five spare
 * extension fields. Time fields are kept as text and converted through TimeAndStr in both
 * directions, and most string getters pass values through StringUtil.trim before returning them.
 * Two helpers serve subclasses: one turns stored text into a typed value by class name, and the
 * other reads the identity property of an object-typed data field value and saves the object
 * through that field's data field factory. currentSession hands out the session of the workflow
 * transaction manager.
 */
package com.pelletia.workflow.datastore.db.entity;

import com.pelletia.workflow.api.DataFieldFactory;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WorkflowStoreException;
import com.pelletia.workflow.core.DataFieldFactoryManager;
import com.pelletia.workflow.core.instance.ExecutionObject;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.transaction.WfTxManager;
import com.pelletia.workflow.util.StringUtil;
import com.pelletia.workflow.util.TimeAndStr;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;

/**
 * 表示流程实例中任务执行的抽象类.
 */
public abstract class ExecutionEntity  extends EntityBase implements ExecutionObject{
	  private static Logger logger = Logger.getLogger(ExecutionEntity.class.getName());
	  private String name;
	  private Long procModelId;
	  private String description;
	  /**
	   * Held in TimeAndStr text form; getCreateTime and setCreateTime convert it, so callers only
	   * see Timestamps. startTime, lastStateChangeTime and completeTime below follow the same
	   * pattern.
	   */
	  private String createTime;
	  private String startTime;
	  private String startPerformer;
	  private String lastStateChangeTime;
	  private String completeTime;
	  private String curState;
	  private String priority;
	  private String previousState;
	  /**
	   * Returned as stored, without conversion; it may be null if never set.
	   */
	  private Integer versionControl;
	  private String howClosed;
	  private String instCode;
	  private String procDefId;
	  private String executionLimit;
	  /** 扩展字段1 默认用来表示当前执行的任务实例在原主机上的主键值 */
	  private String extendedField1;
	  /** 扩展字段2 表示当前节点的节点定义号 */
	  private String extendedField2;
	  /**
	   * The spare fields 3 to 5, like 1 and 2, are returned exactly as stored, without trimming.
	   */
	  private String extendedField3;
	  private String extendedField4;
	  private String extendedField5;
	  
	  /**
	   * 获取任务实例的描述信息.
	   * 
	   * @return String 任务实例的描述信息.
	   */
	  public String getDescription() {
	    return StringUtil.trim(description);
	  }
	  
	  /**
	   * 设置任务实例的描述信息.
	   * 
	   * @param description 任务实例的描述信息
	   */
	  public void setDescription(String description) {
	    this.description =description;
	  }

	  /**
	   * 获取任务的完成时间.
	   * 
	   * @return Timestamp  任务的完成时间.
	   */
	  public Timestamp getCompleteTime() {
		// The stored text is trimmed before parsing, so surrounding blanks do not reach
		// TimeAndStr.
		return TimeAndStr.StringToTime(StringUtil.trim(completeTime));
	  }
	  
	  /**
	   * 设置任务的完成时间.
	   * 
	   * @param completeTime 任务的完成时间
	   */
	  public void setCompleteTime(Timestamp completeTime) {
	    // Stores the TimeAndStr text form, and getCompleteTime parses it back; the other time
	    // setters work the same way.
	    this.completeTime = TimeAndStr.TimeToString(completeTime);
	  }

	  /**
	   * 获取任务实例的创建时间.
	   * 
	   * @return Timestamp  任务实例的创建时间.
	   */
	  public Timestamp getCreateTime() {
		return TimeAndStr.StringToTime(StringUtil.trim(createTime));
	  }
	  
	  /**
	   * 设置任务实例的创建时间.
	   * 
	   * @param createTime  任务实例的创建时间
	   */
	  public void setCreateTime(Timestamp createTime) {
	    this.createTime = TimeAndStr.TimeToString(createTime);
	  }

	  /**
	   * 获取当前的状态.
	   * 
	   * @return String 当前的状态
	   */
	  public String getCurState() {
	    return StringUtil.trim(curState);
	  }

	  /**
	   * 设置 当前的状态.
	   * 
	   * @param curState  当前的状态
	   */
	  public void setCurState(String curState) {
	    this.curState = curState;
	  }

	  /**
	   * 获取状态最后一次变化到现在的时间.
	   * 
	   * @return Timestamp  状态最后一次变化到现在的时间.
	   */
	  public Timestamp getLastStateChangeTime() {
		return TimeAndStr.StringToTime(StringUtil.trim(lastStateChangeTime));
	  }
	  
	  /**
	   * 设置状态最后一次变化到现在的时间.
	   * 
	   * @param LastStateChangeTime  状态最后一次变化到现在的时间
	   */
	  public void setLastStateChangeTime(Timestamp LastStateChangeTime) {
	    this.lastStateChangeTime = TimeAndStr.TimeToString(LastStateChangeTime);
	  }

	  /**
	   * 获取名字.
	   * 
	   * @return String 名字
	   */
	  public String getName() {
	    return StringUtil.trim(name);
	  }
	  
	  /**
	   * 设置名字.
	   * 
	   * @param name 名字
	   */
	  public void setName(String name) {
	    this.name = name;
	  }

	  /**
	   * 获取优先级.
	   * 
	   * @return String 优先级
	   */
	  public String getPriority() {
	    return  StringUtil.trim(priority);
	  }
	  
	  /**
	   * 设置优先级.
	   * 
	   * @param priority 优先级
	   */
	  public void setPriority(String priority) {
	    this.priority = priority;
	  }

	  /**
	   * 获取先前状态.
	   * 
	   * @return String 先前状态
	   */
	  public String getPreviousState() {
	    return StringUtil.trim(previousState);
	  }
	  
	  /**
	   * 设置先前状态.
	   * 
	   * @param previousState 先前状态
	   */
	  public void setPreviousState(String previousState) {
	    this.previousState = previousState;
	  }

	  /**
	   * 获取版本控制.
	   * 
	   * @return Integer 版本控制
	   */
	  public Integer getVersionControl() {
	    return this.versionControl;
	  }
	  
	  /**
	   * 设置版本控制.
	   * 
	   * @param versionControl 版本控制
	   */
	  public void setVersionControl(Integer versionControl) {
	    this.versionControl = versionControl;
	  }

	  /**
	   * 获取开始执行者.
	   * 
	   * @return String 开始执行者
	   */
	  public String getStartPerformer() {
	    return StringUtil.trim(startPerformer);
	  }
	  
	  /**
	   * 设置开始执行者.
	   * 
	   * @param startPerformer 开始执行者
	   */
	  public void setStartPerformer(String startPerformer) {
	    this.startPerformer = startPerformer;
	  }
	  
	  /**
	   * 获取实际开始时间.
	   * 
	   * @return Timestamp 实际开始时间
	   */
	  public Timestamp getStartTime() {
		return TimeAndStr.StringToTime(StringUtil.trim(startTime));
	  }

	  /**
	   * 设置实际开始时间.
	   * 
	   * @param startTime 实际开始时间
	   */
	  public void setStartTime(Timestamp startTime){
	    this.startTime = TimeAndStr.TimeToString(startTime);
	  }

	  public Long getProcModelId() {
	    return this.procModelId;
	  }
	  
	  public void setProcModelId(Long processModelId) {
	    this.procModelId = processModelId;
	  }
	  
	  /**
	   * 获取流程定义ID.
	   * @return 流程定义ID
	   * @see com.pelletia.workflow.core.instance.ExecutionObject#getProcDefId()
	   */
	  public String getProcDefId(){
		  return StringUtil.trim(procDefId);
	  }
	  
	  /**
	   * 设置流程定义ID.
	   * @param procDefId 流程定义ID
	   * @see com.pelletia.workflow.core.instance.ExecutionObject#setProcDefId(java.lang.String)
	   */
	  public void setProcDefId(String procDefId){
		  this.procDefId = procDefId;
	  }

	  /**
	   * 获取callback方式关闭工作项.
	   * @return callback方式关闭工作项
	   * @see com.pelletia.workflow.core.instance.ExecutionObject#getHowClosed()
	   */
	  public String getHowClosed() {
		  return StringUtil.trim(this.howClosed);
	  }

	  /**
	   * 设置callback方式关闭工作项.
	   * @param howClosed callback方式关闭工作项
	   * @see com.pelletia.workflow.core.instance.ExecutionObject#setHowClosed(java.lang.String)
	   */
	  public void setHowClosed(String howClosed){
		  this.howClosed = howClosed;
	  }
	  
	  /**
	   * 获取实例代码.
	   * @return 实例代码
	   * @see com.pelletia.workflow.core.instance.ExecutionObject#getInstCode()
	   */
	  public String getInstCode(){
		  return StringUtil.trim(this.instCode);		  
	  }
	  
	  /**
	   * 设置实例代码.
	   * @param instCode 实例代码
	   * @see com.pelletia.workflow.core.instance.ExecutionObject#setInstCode(java.lang.String)
	   */
	  public void setInstCode(String instCode){
		  this.instCode = instCode;
	  }

	  /**
	   * 获取当前的事务会话对象.
	   * @return 当前的事务会话对象
	   * @throws HibernateException
	   */
	  protected Session currentSession() throws HibernateException{
		  // Subclasses reuse the transaction manager's current session instead of opening their
		  // own, so their work joins the surrounding transaction.
		  return WfTxManager.getInstance().currentSession();
	  }

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.core.instance.ExecutionObject#getExecutionLimit()
	 */
	public String getExecutionLimit() {
		// Unlike most getters here, this one returns the value untrimmed.
		return this.executionLimit;
	}
	
	/* (non-Javadoc)
	 * @see com.pelletia.workflow.core.instance.ExecutionObject#setExecutionLimit(java.lang.String)
	 */
	public void setExecutionLimit(String executionLimit) {
		this.executionLimit = executionLimit;
	}

	/**
	 * 将String的值转换为各中基本类型的实例.
	 * @param value 实际的值
	 * @param classType 基本的类型
	 * @return Object
	 */
	protected Object convertValueToBasicObject(String value,String classType){
		// The three date types are built from TimeAndStr's parse of the text: java.sql.Timestamp
		// directly, and the two Date types from its millisecond value.
		if (classType.equals("java.sql.Timestamp")){
			return TimeAndStr.StringToTime(value);
		}else if (classType.equals("java.sql.Date")){
			return new Date(TimeAndStr.StringToTime(value).getTime());
		}else if (classType.equals("java.util.Date")){
			return new java.util.Date(TimeAndStr.StringToTime(value).getTime());
		}
		// 其他类型通过带String参数的构造方法创建实例
		Object object = null;
		Class basicTypeClass = null;
		try {
			// Needs a fully qualified class name. A primitive name such as "int" is not found and
			// ends in WfException.
			basicTypeClass = Class.forName(classType);
		} catch (ClassNotFoundException e) {
			logger.error(e);
			throw new WfException(e);
		}
		Class[] classArray = new Class[]{String.class};
		Constructor con = null;
		try {
			// Any other type must have a public constructor taking one String. For example,
			// "java.lang.Integer" with "42" yields Integer 42. A type without such a constructor
			// fails here with WorkflowStoreException.
			con = basicTypeClass.getConstructor(classArray);
		} catch (SecurityException e1) {
			logger.error(e1.getMessage());
			throw new WorkflowStoreException(e1);
		} catch (NoSuchMethodException e1) {
			logger.error(e1.getMessage());
			throw new WorkflowStoreException(e1);
		}
		Object[] objectArray = new Object[]{value};
		try {
			// Errors inside the constructor, such as a NumberFormatException for "4x" as an
			// Integer, arrive wrapped in InvocationTargetException and are rethrown as
			// WorkflowStoreException.
			object = (Object)con.newInstance(objectArray);
		} catch (IllegalArgumentException e2) {
			logger.error(e2.getMessage());
			throw new WorkflowStoreException(e2);
		} catch (InstantiationException e2) {
			logger.error(e2.getMessage());
			throw new WorkflowStoreException(e2);
		} catch (IllegalAccessException e2) {
			logger.error(e2.getMessage());
			throw new WorkflowStoreException(e2);
		} catch (InvocationTargetException e2) {
			logger.error(e2.getMessage());
			throw new WorkflowStoreException(e2);
		}
		return object;
	}
	/**
	 * 获得对象型dataField的值（并通过数据上下文存取器保存底层实体）
	 *@param dataField dataField定义
	 *@param type "String";
	 *@param value 对象的值
	 *@return 对象标识属性的值
	 */
	protected String getObjectDataFieldValue(WfDataField dataField,String type,Object value){
			// The field's extended attributes must name the object's class under "class" and its
			// identity property under "identity", in either order.
			List l = dataField.getExtendedAttributes();
			//获得数据类型定义
			String clz = null;
			//获得标识符
			String identity = null;
			int i = 0;
			WfExtendedAttribute ea = null;
			//遍历扩展属性
			for(i=0;i<l.size();i++){
				ea = (WfExtendedAttribute)l.get(i);
				if("class".equals(ea.getName())){
					//获得对象的类
					clz = ea.getValue();
					// The scan stops at "class", keeping any "identity" already seen; i still
					// points at the "class" entry for the second loop.
					break;
				}else if("identity".equals(ea.getName())){
					//获得标识
					identity = ea.getValue();
				}
			    else{
			    	continue;
			    }
			}
			//是否得到了标识
				if(identity == null){
					// Resumes from the "class" entry to find an identity defined after it. For
					// [class=X, identity=orderNo], the first loop stops at index 0 and this loop
					// finds orderNo at index 1.
					for(;i<l.size();i++){
						ea =  (WfExtendedAttribute) l.get(i);
						if("identity".equals(ea.getName())){
							//获得标识
							identity = ea.getValue();
							break;
						}else{
							continue;
						}
					}
			}
			if(clz==null || clz.trim().length()==0){
				logger.error("The object dataField["+dataField.getId()+"] does not defined class name");
				throw new WfException("The object dataField["+dataField.getId()+"] does not defined class name");
			}

				Class cls = null;
				String identityValue = null;
				try{
					cls = Class.forName(clz);
					// Builds a getter name by upper-casing the first letter, so "orderNo" calls
					// getOrderNo() on the value. A missing or empty identity fails inside this try
					// and is reported as WfException.
					identity = identity.substring(0,1).toUpperCase()+identity.substring(1);
					Method m = cls.getMethod("get"+identity, null);
					identityValue = m.invoke(value, null).toString();
				}catch(Exception ex){
					logger.error(ex.getMessage());
					throw new WfException("catch Exception when set dataField value for dataField["+dataField.getId()+"]",ex);
				}
				 //获得数据上下文存取器
			    DataFieldFactory dff = (DataFieldFactory)DataFieldFactoryManager.getDataFieldFactory(dataField);
			    // The object is saved only after its identity was read, so a failed lookup saves
			    // nothing. The returned identity text is what callers keep for the field.
			    dff.saveDataField(dataField,value);
			    return identityValue;
	}

	public String getExtendedField1() {
		return extendedField1;
	}

	public void setExtendedField1(String extendedField1) {
		this.extendedField1 = extendedField1;
	}

	public String getExtendedField2() {
		return extendedField2;
	}

	public void setExtendedField2(String extendedField2) {
		this.extendedField2 = extendedField2;
	}

	public String getExtendedField3() {
		return extendedField3;
	}

	public void setExtendedField3(String extendedField3) {
		this.extendedField3 = extendedField3;
	}

	public String getExtendedField4() {
		return extendedField4;
	}

	public void setExtendedField4(String extendedField4) {
		this.extendedField4 = extendedField4;
	}

	public String getExtendedField5() {
		return extendedField5;
	}

	public void setExtendedField5(String extendedField5) {
		this.extendedField5 = extendedField5;
	}
	 
	

}
