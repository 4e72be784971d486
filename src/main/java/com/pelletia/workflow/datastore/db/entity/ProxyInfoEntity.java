/*
 * Holds one delegation from fromId to a target named by toType and toId, valid between startTime
 * and endTime. The process and activity definition ids each sit in a single string. Any splitting,
 * parsing or check of the validity window therefore happens outside this bean. Both flags are
 * boxed Booleans, so each has a null state besides true and false.
 */
package com.pelletia.workflow.datastore.db.entity;

import com.pelletia.workflow.core.instance.ProxyInfo;

/**
 * Persistent delegation record. All fields pass through unchanged; times are kept as strings.
 */
public class ProxyInfoEntity implements ProxyInfo {
	private Long id;
	private String fromId;
	private String toType;
	private String toId;
	private String startTime;
	private String endTime;
	/**
	 * Because the field is boxed, it is null until set. Unboxing a null into a primitive boolean
	 * throws NullPointerException.
	 */
	private Boolean isExcludeProcess;
	private String cause;
	/**
	 * One string holds all the process definition ids. This class neither splits nor validates it,
	 * so the separator and format are set by whoever writes it.
	 */
	private String processDefIds;
	/**
	 * Stored the same way as processDefIds: a single unparsed string.
	 */
	private String activityDefIds;
	private String createTime;
	/**
	 * Boxed like isExcludeProcess, so an unset value reads as null, not false.
	 */
	private Boolean transferable;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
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

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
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

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public Boolean getTransferable() {
		return transferable;
	}

	public void setTransferable(Boolean transferable) {
		this.transferable = transferable;
	}
}
