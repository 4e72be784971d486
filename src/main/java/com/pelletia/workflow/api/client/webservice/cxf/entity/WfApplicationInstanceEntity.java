package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.WfApplicationInstance;

import java.util.Date;

import javax.xml.bind.annotation.XmlType;

/**
 * 应用相关类
 */
@XmlType(name = "WfApplicationInstance")
public class WfApplicationInstanceEntity implements WfApplicationInstance {
	
	/**
	 * 所属流程实例Id
	 */
	private String processInstanceId;
	
	/**
	 * 所属活动实例Id
	 */
	private String activityInstanceId;

	/**
	 * 所属工作项Id
	 */
	private String workItemId;
	
	/**
	 * 此应用实例Id
	 */
	private String applicationInstanceId;
	
	/**
	 * 此应用实例状态
	 */
	private String state;
	
	/**
	 * 所属流程模型Id
	 */
	private String processModelId;
	
	/**
	 * 此应用实例先前状态
	 */
	private String previousState;
	
	/**
	 * 已发生补偿事件数量
	 */
	private Integer disposeTimes;
	
	/**
	 * 此申请实例所对应的应用定义Id
	 */
	private String applicationDefId;
	
	/**
	 * 执行类型
	 */
	private String type;
	
	/**
	 * 此应用实例是否必须被完成
	 */
	private boolean mustBeDone;
	
	/**
	 * 此应用实例描述
	 */
	private String description;
	
	/**
	 * 系统重试补偿次数
	 */
	private Integer maxDisposeTimes;
	
	/**
	 * 创建时间
	 */
	private Date createTime;
	
	/**
	 * 开始执行时间
	 */
	private Date startTime;
	
	/**
	 * 完成时间
	 */
	private Date completeTime;
	
	/**
	 * 最后状态更改时间
	 */
	private Date lastStateChangeTime;
	
	/**
	 * 此应用实例名称
	 */
	private String name;
	
	/**
	 * 执行人
	 */
	private String performer;
	
	/**
	 * 构造函数<br/>
	 * 新建一个WfApplicationInstanceEntity对象
	 */
	public WfApplicationInstanceEntity() { }

	/**
	 * 构造函数<br/>
	 * 新建一个WfApplicationInstanceEntity对象
	 */
	public WfApplicationInstanceEntity(String processInstanceId, String activityInstanceId, String workItemId,
			String applicationInstanceId, String state, String processModelId, String previousState,
			Integer disposeTimes, String applicationDefId, String type, boolean mustBeDone, String description,
			Integer maxDisposeTimes, Date createTime, Date startTime, Date completeTime, Date lastStateChangeTime,
			String name, String performer) {
		// The Integer counts may be null, and the Date objects are kept by reference, not copied.
		this.processInstanceId = processInstanceId;
		this.activityInstanceId = activityInstanceId;
		this.workItemId = workItemId;
		this.applicationInstanceId = applicationInstanceId;
		this.state = state;
		this.processModelId = processModelId;
		this.previousState = previousState;
		this.disposeTimes = disposeTimes;
		this.applicationDefId = applicationDefId;
		this.type = type;
		this.mustBeDone = mustBeDone;
		this.description = description;
		this.maxDisposeTimes = maxDisposeTimes;
		this.createTime = createTime;
		this.startTime = startTime;
		this.completeTime = completeTime;
		this.lastStateChangeTime = lastStateChangeTime;
		this.name = name;
		this.performer = performer;
	}

	/**
	 * 得到流程实例Id
	 * @return ProcessInstanceId
	 * @see com.pelletia.workflow.api.WfApplicationInstance#getProcessInstanceId()
	 */
	public String getProcessInstanceId() {
		return processInstanceId;
	}

	/**
	 * 得到活动实例的Id
	 * @return ActivityInstanceId
	 *
	 * @see com.pelletia.workflow.api.WfApplicationInstance#getActivityInstanceId()
	 */
	public String getActivityInstanceId() {
		return activityInstanceId;
	}

	/**
	 * 得到工作项Id
	 * @return WorkItemId
	 *
	 * @see com.pelletia.workflow.api.WfApplicationInstance#getWorkItemId()
	 */
	public String getWorkItemId() {
		return workItemId;
	}

	/**
	 * 得到应用实例Id
	 * @return ApplicationInstanceId
	 * @see com.pelletia.workflow.api.WfApplicationInstance#getApplicationInstanceId()
	 */
	public String getApplicationInstanceId() {
		return applicationInstanceId;
	}

	/**
	 * 得到应用实例状态
	 * @return State
	 *
	 * @see com.pelletia.workflow.api.WfApplicationInstance#getState()
	 */
	public String getState() {
		return state;
	}

	/**
	 * 得到应用实例先前状态
	 * @return PreviousState
	 * @see com.pelletia.workflow.api.WfApplicationInstance#getPreviousState()
	 */
	public String getPreviousState() {
		return previousState;
	}

	/**
	 * 得到已补偿次数
	 * @return DisposeTimes
	 *
	 * @see com.pelletia.workflow.api.WfApplicationInstance#getDisposeTimes()
	 */
	public Integer getDisposeTimes() {
		// This may be null, which is not the same as zero補償 occurrences; callers unboxing it must
		// check first.
		return disposeTimes;
	}

	/**
	 * 得到应用定义Id
	 * @return ApplicationDefId
	 * @see com.pelletia.workflow.api.WfApplicationInstance#getApplicationDefId()
	 */
	public String getApplicationDefId() {
		return applicationDefId;
	}

	/**
	 * 得到流程模型Id
	 * @return ProcessModelId
	 * @see com.pelletia.workflow.api.WfApplicationInstance#getProcessModelId()
	 */
	public String getProcessModelId() {
		return processModelId;
	}

	/**
	 * 得到执行类型
	 * @return Type
	 * @see com.pelletia.workflow.api.WfApplicationInstance#getType()
	 */
	public String getType() {
		return type;
	}

	/**
	 * 应用实例是否必须被完成
	 * @return MustBeDone
	 * @see com.pelletia.workflow.api.WfApplicationInstance#isMustBeDone()
	 */
	public boolean isMustBeDone() {
		return mustBeDone;
	}

	/**
	 * 获取应用实例描述
	 * @return Description
	 * @see com.pelletia.workflow.api.WfApplicationInstance#getDescription()
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 得到系统重试补偿次数
	 * @return java.lang.Integer
	 * @see com.pelletia.workflow.api.WfApplicationInstance#getMaxDisposeTimes()
	 */
	public Integer getMaxDisposeTimes() {
		// This is the retry limit compared against getDisposeTimes; it may be null when unset.
		return maxDisposeTimes;
	}

	/**
	 * 得到完成时间
	 * @return CompleteTime
	 * @see com.pelletia.workflow.api.WfApplicationInstance#getCompleteTime()
	 */
	public Date getCompleteTime() {
		return completeTime;
	}

	/**
	 * 得到创建时间
	 * @return CreateTime
	 * @see com.pelletia.workflow.api.WfApplicationInstance#getCreateTime()
	 */
	public Date getCreateTime() {
		return createTime;
	}

	/**
	 * 最近一次状态变化的时间
	 * @return LastStateChangeTime
	 *
	 * @see com.pelletia.workflow.api.WfApplicationInstance#getLastStateChangeTime()
	 */
	public Date getLastStateChangeTime() {
		return lastStateChangeTime;
	}

	/**
	 * 得到应用实例名称
	 * @return Name
	 * @see com.pelletia.workflow.api.WfApplicationInstance#getName()
	 */
	public String getName() {
		return name;
	}

	/**
	 * 得到执行人
	 * @return Performer
	 * @see com.pelletia.workflow.api.WfApplicationInstance#getPerformer()
	 */
	public String getPerformer() {
		return performer;
	}

	/**
	 * 得到开始时间
	 * @return StartTime
	 * @see com.pelletia.workflow.api.WfApplicationInstance#getStartTime()
	 */
	public Date getStartTime() {
		return startTime;
	}

	/**
	 * ProcessInstanceId to set
	 * @param processInstanceId
	 */
	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	/**
	 * ActivityInstanceId to set
	 * @param activityInstanceId
	 */
	public void setActivityInstanceId(String activityInstanceId) {
		this.activityInstanceId = activityInstanceId;
	}

	/**
	 * WorkItemId to set
	 * @param workItemId
	 */
	public void setWorkItemId(String workItemId) {
		this.workItemId = workItemId;
	}

	/**
	 * ApplicationInstanceId to set
	 * @param applicationInstanceId
	 */
	public void setApplicationInstanceId(String applicationInstanceId) {
		this.applicationInstanceId = applicationInstanceId;
	}

	/**
	 * State to set
	 * @param state
	 */
	public void setState(String state) {
		this.state = state;
	}

	/**
	 * ProcessModelId to set
	 * @param processModelId
	 */
	public void setProcessModelId(String processModelId) {
		this.processModelId = processModelId;
	}

	/**
	 * PreviousState to set
	 * @param previousState
	 */
	public void setPreviousState(String previousState) {
		this.previousState = previousState;
	}

	/**
	 * DisposeTimes to set
	 * @param disposeTimes
	 */
	public void setDisposeTimes(Integer disposeTimes) {
		this.disposeTimes = disposeTimes;
	}

	/**
	 * applicationDefId to set
	 * @param applicationDefId
	 */
	public void setApplicationDefId(String applicationDefId) {
		this.applicationDefId = applicationDefId;
	}

	/**
	 * Type to set
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * MustBeDone to set
	 * @param mustBeDone
	 */
	public void setMustBeDone(boolean mustBeDone) {
		this.mustBeDone = mustBeDone;
	}

	/**
	 * Description to set
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * MaxDisposeTimes to set
	 * @param maxDisposeTimes
	 */
	public void setMaxDisposeTimes(Integer maxDisposeTimes) {
		this.maxDisposeTimes = maxDisposeTimes;
	}

	/**
	 * CreateTime to set
	 * @param createTime
	 */
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * StartTime to set
	 * @param startTime
	 */
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	/**
	 * CompleteTime to set
	 * @param completeTime
	 */
	public void setCompleteTime(Date completeTime) {
		this.completeTime = completeTime;
	}

	/**
	 * LastStateChangeTime to set
	 * @param lastStateChangeTime
	 */
	public void setLastStateChangeTime(Date lastStateChangeTime) {
		this.lastStateChangeTime = lastStateChangeTime;
	}

	/**
	 * Name to set
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Performer to set
	 * @param performer
	 */
	public void setPerformer(String performer) {
		this.performer = performer;
	}

}
