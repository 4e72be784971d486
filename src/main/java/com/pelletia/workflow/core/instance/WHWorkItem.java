package com.pelletia.workflow.core.instance;

import com.pelletia.workflow.api.exception.WorkflowStoreException;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

/**
 * WH work item; applications come back as an ordered List rather than a Set.
 */
public interface WHWorkItem extends ExecutionObject {
    
	/**
	 * Property name constants, usable as keys or sort fields.
	 */
	public static final String NAME = "name";
    public static final String COMPLETED_DATE = "completedDate";  

    /**
     * 返回与工作项关联的活动实例
     * @return
     */
    public WHActivityInstance getActivityInstance();

    /**
     * 返回工作项的操作人 
     * 
     * @return
     */
    public String getParticipant();

    /**
     * 设置工作项的操作人 
     * 
     * @param participant
     */
    public void setParticipant(String participant);

    /**
     * 返回工作项的活动实例ID 
     * 
     * @return
     */
    public String getActivityInstanceId();

    /**
     * 返回工作项的接收时间 
     * 
     * @return
     */
    Timestamp getReceiveTime();

    /**
     * 设置工作项的接收时间 
     * 
     * @param receiveTime
     */
    void setReceiveTime(Timestamp receiveTime);

    /**
     * 返回与工作项关联的所有应用实例 
     * 
     * @return
     */
    public List getApplicationInstances();

    /**
     * 返回执行结果 
     * 
     * @return
     * @throws WorkflowStoreException
     */
    public Map getResult() throws WorkflowStoreException;

    /**
     * 返回记录状态(本地还是共享 application)
     * 
     * @return
     */
    public String getRecordState();

    /**
     * 设置记录状态
     * @param recordState
     */
    void setRecordState(String recordState);

    /**
     * 返回活动定义ID
     * 
     * @return
     */
    public String getActDefId();

    /**
     * 设置活动定义ID
     * 
     * @param defId
     */
    void setActDefId(String defId);

    /**
     * 返回工作项所属用户组编号
     */
    public String getGroupId();

    /**
     * 设置工作项所属用户组编号
     */
    public void setGroupId(String groupId);

    /**
     * @return the masterUserId
     */
    public String getMasterUserId();

    /**
     * 设置工作项主办用户
     * @param masterUserId the masterUserId to set
     */
    public void setMasterUserId(String masterUserId);
    /**
     * 返回流程处理时间（任务到期时间）
     * @return 
     */
    public Timestamp getExpirationTime();
    /**
     * 设置流程处理时间（任务到期时间）
     * @param expirationTime
     */
    public void setExpirationTime(Timestamp expirationTime);
    /**
     * 返回流程发起者id
     * @return
     */
	public String getWorkitemStarter();
	/**
     * 设置流程发起者id
     * @param workitemStarter
     */
	public void setWorkitemStarter(String workitemStarter);
    
}
