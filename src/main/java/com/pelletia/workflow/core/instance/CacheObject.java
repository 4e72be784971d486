package com.pelletia.workflow.core.instance;

import java.sql.Timestamp;

/**
 * Flattened snapshot of workflow state keyed by process, activity and work item ids, so it can be
 * read without loading the full objects.
 */
public interface CacheObject {
	   /**
     * 返回流程实例ID
     *
     * @return
     */
    String getProcInstId();

    /**
     * 设置流程实例ID
     *
     * @param procInstId
     */
    void setProcInstId(String procInstId);

    /**
     * 返回活动实例ID
     *
     * @return
     */
    String getActInstId();

    /**
     * 设置活动实例ID
     *
     * @param actInstId
     */
    void setActInstId(String actInstId);

    /**
     * 返回完成时间
     *
     * @return
     */
    Timestamp getCompleteTime();

    /**
     * 设置完成时间
     *
     * @param completeTime
     */
    void setCompleteTime(Timestamp completeTime);

    /**
     * 返回对象的状态
     *
     * @return
     */
    String getCurState();

    /**
     * 设置对象的状态
     *
     * @param curState
     */
    void setCurState(String curState);

    /**
     * 返回工作项ID
     *
     * @return
     */
    String getWorkItemId();

    /**
     * 设置工作项ID
     *
     * @param workItemId
     */
    void setWorkItemId(String workItemId);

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
     * 返回对象本身
     *
     * @return
     */
    Object getMyself();

    /**
     * 返回系统编码
     *
     * @return
     */
    String getSystemCode();

    /**
     * 设置系统编码
     *
     * @param systemCode
     */
    void setSystemCode(String systemCode);

    /**
     * 返回流程发起者ID
     *
     * @return
     */
    String getWorkitemStarter();

    public String getParticipant();

    public void setParticipant(String participant);
    
    public String getProcDefId();

    public void setProcDefId(String procDefId);

    /**
     * The work item type is a primitive int, so it always has a value and cannot be null.
     */
    public int getWorkitemType();

    public void setWorkitemType(int workitemType);

    public void setWorkitemStarter(String workitemStarter);

    public String getInstCode();

    public void setInstCode(String instCode);
    
    public String getActDefId();

    public void setActDefId(String actDefId);
}
