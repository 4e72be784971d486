package com.pelletia.workflow.core.instance;

/**
 * Delegation record. Start and end times are strings, and the process/activity definition ids can
 * list several ids in one field.
 */
public interface ProxyInfo {
	/**获取主键*/
	public Long getId();
	/**设置主键*/
	public void setId(Long id);
	/**获取被代理人*/
	public String getFromId();
	/**设置被代理人*/
	public void setFromId(String fromId);
	/**获取授权类型*/
	public String getToType();
	/**设置授权类型*/
	public void setToType(String toType);
	/**获取授权人*/
	public String getToId();
	/**设置授权人*/
	public void setToId(String toId);
	/**获取代理开始时间*/
	public String getStartTime();
	/**设置代理开始时间*/
	public void setStartTime(String startTime);
	/**获取代理结束时间*/
	public String getEndTime();
	/**设置代理结束时间*/
	public void setEndTime(String endTime);
	/**获取是否排除本流程*/
	public Boolean getIsExcludeProcess();
	/**设置是否排除本流程*/
	public void setIsExcludeProcess(Boolean isExcludeProcess);
	/**获取代理事由*/
	public String getCause();
	/**设置代理事由*/
	public void setCause(String cause);
	/**获取代理流程定义ID*/
	public String getProcessDefIds();
	/**设置代理流程定义ID*/
	public void setProcessDefIds(String processDefIds);
	/**获取代理活动定义ID*/
	public String getActivityDefIds();
	/**设置代理活动定义ID*/
	public void setActivityDefIds(String activityDefIds);
	/**新建时间*/
	public String getCreateTime();
	/**新建时间*/
	public void setCreateTime(String createTime);
	/**是否可转委托*/
	public Boolean getTransferable();
	/**是否可转委托*/
	public void setTransferable(Boolean transferable);
	
}
