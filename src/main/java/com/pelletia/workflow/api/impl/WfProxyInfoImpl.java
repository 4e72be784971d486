/*
 * Holds one proxy setting as clients exchange it and classifies it through getProxyType. A new
 * instance targets type "user", has empty from id, to id and cause, does not exclude processes and
 * is not transferable. The period and the two id lists start null. getProxyType reads the exclude
 * flag and both id lists, so setting any of them can change the reported type.
 */
package com.pelletia.workflow.api.impl;

import com.pelletia.workflow.api.WfProxyInfo;
import com.pelletia.workflow.util.StringUtil;

import java.util.Date;

/**
 * Client-side proxy info: who (fromId) hands work to whom (toType/toId), in which period, for which
 * process and activity definitions.
 */
public class WfProxyInfoImpl implements WfProxyInfo {
	private static final long serialVersionUID = 2384914627702211590L;
	private String id;
	private String fromId = "";
	/**
	 * Stays "user" until setToType replaces it.
	 */
	private String toType = "user";
	private String toId = "";
	private Date startTime;
	private Date endTime;
	/**
	 * getProxyType unboxes this flag, so it must be non-null whenever that method runs.
	 */
	private Boolean isExcludeProcess = false;// 是否排除流程
	/**
	 * Both id lists are single strings; nothing here splits or validates them.
	 */
	private String processDefIds;
	private String activityDefIds;
	private Date createTime;
	private String cause = "";
	private Boolean transferable = false; // 转授标识

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public String getToType() {
		return toType;
	}

	public void setToType(String toType) {
		this.toType = toType;
	}

	public String getToId() {
		return toId;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Boolean getIsExcludeProcess() {
		return isExcludeProcess;
	}

	public void setIsExcludeProcess(Boolean isExcludeProcess) {
		this.isExcludeProcess = isExcludeProcess;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public String getProcessDefIds() {
		return processDefIds;
	}

	public void setProcessDefIds(String processDefIds) {
		this.processDefIds = processDefIds;
	}

	public String getActivityDefIds() {
		return activityDefIds;
	}

	public void setActivityDefIds(String activityDefIds) {
		this.activityDefIds = activityDefIds;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Boolean getTransferable() {
		return transferable;
	}

	public void setTransferable(Boolean transferable) {
		this.transferable = transferable;
	}

	/**
	 * "part" when processes are not excluded and a process or activity id list is given, else
	 * "all".
	 */
	public String getProxyType() {
		// Example: with isExcludeProcess false, processDefIds "p1" and activityDefIds empty, the
		// result is "part". With isExcludeProcess true, or both lists empty as StringUtil.isEmpty
		// judges them, the result is "all".
		return (!isExcludeProcess && (!StringUtil.isEmpty(processDefIds) || !StringUtil.isEmpty(activityDefIds))) ? "part" : "all";
	}
}
