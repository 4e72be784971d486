package com.pelletia.workflow.core.instance;

import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.exception.WorkflowStoreException;

import java.sql.Timestamp;
import java.util.Map;

/**
 * Common contract for process, activity, work item and application instances: state, timing,
 * limits and relevant data.
 */
public interface ExecutionObject {
	/**
	 * 与关联的流程数据相关的常量
	 */
	public final static String BASIC_RELEVANTDATA = "Basic";		// 基本类型流程数据

	public final static String ER_RELEVANTDATA = "ExternalReference";	// 外部类型流程数据
    /**
     * 设置流程模型ID
     */
    public void setProcModelId(Long procModelId);
    /**
     * 返回流程模型ID
     */
    public Long getProcModelId();
    
    /**
     * 返回优先级
     *
     * @return
     */
    String getPriority();

    /**
     * 设置优先级
     *
     * @param priority
     */
    void setPriority(String priority);

    /**
     * 返回描述
     *
     * @return
     */
    String getDescription();

    /**
     * 设置描述
     *
     * @param description
     */
    void setDescription(String description);
    
    /**
     * 已完成/中止的实例的完成时间
     *
     * @return
     */
    Timestamp getCompleteTime();

    /**
     * 设置已完成/中止的实例的完成时间
     *
     * @param completedTime
     */
    void setCompleteTime(Timestamp completedTime);

    /**
     * 返回流程创建时间
     *
     * @return
     */
    Timestamp getCreateTime();

    /**
     * 设置流程创建时间
     *
     * @param createTime
     */
    void setCreateTime(Timestamp createTime);

    /**
     * 返回对象的状态
     *
     * @return
     */
    String getCurState();

    /**
     * 设置对象的状态
     *
     * @param state
     */
    void setCurState(String state);

    /**
     * 返回上一次的状态改变时间
     *
     * @return
     */
    Timestamp getLastStateChangeTime();

    /**
     * 设置上一次的状态改变时间
     *
     * @param lastStateChangeTime
     */
    void setLastStateChangeTime(Timestamp lastStateChangeTime);

    /**
     * 返回流程定义ID
     * @return 
     */
    String getProcDefId();

    /**
     * 设置流程定义ID
     * @param procDefId 
     */
    void setProcDefId(String procDefId);
    
    /**
     * 返回ID
     *
     * @return
     */
    String getId();

    /**
     * 返回name 属性
     *
     * @return
     */
    String getName();

    /**
     * 设置名称
     *
     * @param name
     */
    void setName(String name);
    
    /**
     * 返回之前的流程执行状态
     *
     * @return
     */
    public String getPreviousState();

    /**
     * 设置之前的流程执行状态
     *
     * @param previousState
     */
    public void setPreviousState(String previousState);
    
    /**
     * 返回与模型中指定的data field相关联的流程数据
     *
     * @param dataField
     * @return
     * @throws WorkflowStoreException
     */
    public Object getRelevantData(WfDataField dataField) throws WorkflowStoreException;

    /**
     * 设置执行结果作为流程执行的结果
     *
     * @param relevantData
     * @throws WorkflowStoreException
     */
    public void setResult(Map relevantData) throws WorkflowStoreException;

    /**
     * 返回执行结果 
     *
     * @return
     * @throws WorkflowStoreException
     */
    public Map getResult() throws WorkflowStoreException;

    /**
     * 设置与流程数据相关的值
     *
     * @param dataField
     * @param value
     * @throws WorkflowStoreException
     */
    public void setRelevantData(WfDataField dataField, Object value) throws WorkflowStoreException;
    
    /**
     * 移走流程数据
     * @param dataField
     * @throws WorkflowStoreException
     */
    public void removeRelevantData(WfDataField dataField) throws WorkflowStoreException;

    /**
     * 返回流程数据的 name/value  字典
     *
     * @return
     * @throws WorkflowStoreException
     */
    public Map getAttribute() throws WorkflowStoreException;

    /**
     * Records how the instance was closed; the allowed values are not constrained here.
     */
    public void setHowClosed(String howClosed);

    public String getHowClosed();

    /**
     * 返回流程的启动者
     *
     * @return
     */
    public String getStartPerformer();

    /**
     * 设置流程的启动者
     *
     * @param starter
     */
    public void setStartPerformer(String starter);

    /**
     * 返回流程开始运行的时间
     *
     * @return
     */
    public Timestamp getStartTime();

    /**
     * 设置流程开始运行的时间
     *
     * @param startTime
     */
    public void setStartTime(Timestamp startTime);

    /**
     * 返回实例对应的业务代码("交通引线号码"、"退引编号"等)
     *
     * @return
     */
    public String getInstCode();

    /**
     * 设置实例对应的业务代码("交通引线号码"、"退引编号"等)
     *
     * @param instCode
     */
    public void setInstCode(String instCode);
    
    /**
     * 设置实例的时限
     * 
     * @param executionLimit
     */
     
    void setExecutionLimit(String executionLimit);
    
    /**
     * 返回实例的时限
     * 
     * @return
     */
    String getExecutionLimit();
    
    //设置预留字段         
    void setExtendedField1(String str);
    String getExtendedField1();
    
    void setExtendedField2(String str);
    String getExtendedField2();
    
    void setExtendedField3(String str);
    String getExtendedField3();
    
    void setExtendedField4(String str);
    String getExtendedField4();
    
    void setExtendedField5(String str);
    String getExtendedField5();
}
