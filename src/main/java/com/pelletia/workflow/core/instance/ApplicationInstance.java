package com.pelletia.workflow.core.instance;

import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.toolagent.ToolMetaData;

/**
 * Runtime record of one application invocation made on behalf of a work item.
 */
public interface ApplicationInstance extends ExecutionObject {
    /**
     * 设置应用定义ID
     * 
     * @param appDefId
     */
    void setAppDefId(String appDefId);
    
    /**
     * 返回应用定义ＩＤ
     * 
     * @return
     */
    String getAppDefId();

    /**
     * 返回工作项实例
     * 
     * @return
     */
    public WorkItem getWorkItem();

    /**
     * 返回工具元数据
     * 
     * @return
     */
    public ToolMetaData getToolMetaData();

    /**
     * 返回应用定义的扩展属性
     * 
     * @param attributeName
     * @return
     */
    public WfExtendedAttribute getExtendedAttribute(String attributeName);
    
    /**
     * 返回某应用实例已经处理的次数
     * 
     * @return
     */
    public Integer getDisposeTimes();

    /**
     * 设置应用的已处理的次数
     * 
     * @param disposeTimes
     */
    void setDisposeTimes(Integer disposeTimes);

    /**
     * 返回相应的工作项的状态
     * 
     * @return
     */
    public String getWorkState();

    /**
     * 设置相应的工作项的状态
     * 
     * @param workState
     */
    void setWorkState(String workState);

    /**
     * 设置相应的工作项的参与者
     * 
     * @param performer
     */
    void setPerformer(String performer);
    
    /**
     * 返回工作项的参与者
     * 
     * @return
     */
    public String getPerformer();

    /**
     * 返回该工作项属于的流程实例ID
     * 
     * @return
     */
    public String getProcInstId();

    /**
     * 设置该工作项属于的流程实例ID
     * 
     * @param procInstId
     */
    void setProcInstId(String procInstId);

    /**
     * 返回该工作项属于的活动实例ID
     * 
     * @return
     */
    public String getActInstId();

    /**
     * 设置该工作项属于的活动实例ID
     * 
     * @param ActInstId
     */
    void setActInstId(String ActInstId);
    
    /**
     * 返回应用实例的种类"何种应用实例(Application,WebService,InnerApplication)"
     * 
     * @return
     */
    public String getType();

    /**
     * 设置应用实例的种类"何种应用实例(Application,WebService,InnerApplication)"
     * 
     * @param type
     */
    void setType(String type);
}
