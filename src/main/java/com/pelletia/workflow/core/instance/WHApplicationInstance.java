package com.pelletia.workflow.core.instance;

import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.toolagent.ToolMetaData;

/**
 * WH variant of ApplicationInstance. It is read-mostly: there is no setter for appDefId, type or
 * dispose count.
 */
public interface WHApplicationInstance extends ExecutionObject {
    /**
     * 返回工作项实例
     * 
     * @return
     */
    public WHWorkItem getWorkItem();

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
     * 设置工作项的参与者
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
     * 返回应用定义ID
     * 
     * @return
     */
    String getAppDefId();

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
}
