/*
 * Holds one proxy record as a data object bound to the XML type WfProxyInfo. The record links a
 * source id fromId to a target id toId of kind toType over a start and end time, with optional
 * process and activity definition id lists and an exclusion flag. The only computed value is
 * getProxyType, which classifies the record as partial or full from the flag and the two id lists.
 * All other members store and return values unchanged.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.WfProxyInfo;
import com.pelletia.workflow.util.StringUtil;

import java.util.Date;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "WfProxyInfo")
public class WfProxyInfoEntity implements WfProxyInfo {
	private static final long serialVersionUID = -7701830384728159990L;
	private String id;
	/**
	 * These defaults (empty ids, target type "user", false flags, empty cause) apply only after
	 * the no-argument constructor. The full constructor overwrites every one of them, with null if
	 * null is passed.
	 */
	private String fromId = "";
	private String toType = "user";
	private String toId = "";
	private Date startTime;
	private Date endTime;
	/**
	 * Must be non-null whenever getProxyType runs, because that expression unboxes it; a null here
	 * makes the call throw NullPointerException.
	 */
	private Boolean isExcludeProcess = false;// 是否排除流程
	/**
	 * Held as one String for the whole list; no splitting or format check happens here, and
	 * getProxyType only asks whether it is empty.
	 */
	private String processDefIds;
	private String activityDefIds;
	private Date createTime;
	private String cause = "";
	private Boolean transferable = false; // 转授标识
	
	public WfProxyInfoEntity() {
	}

	public WfProxyInfoEntity(String id, Date createTime, Date startTime, Date endTime, String fromId, String toId, String toType, String processDefIds, Boolean transferable, Boolean isExcludeProcess,
			String activityDefIds, String cause) {
		this.id = id;
		this.createTime = createTime;
		this.startTime = startTime;
		this.endTime = endTime;
		this.fromId = fromId;
		this.toId = toId;
		this.toType = toType;
		this.processDefIds = processDefIds;
		this.activityDefIds = activityDefIds;
		this.transferable = transferable;
		this.isExcludeProcess = isExcludeProcess;
		this.cause = cause;
	};

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public void setEndTime(Date endtime) {
		this.endTime = endtime;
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

	public void setCause(String proxyCause) {
		this.cause = proxyCause;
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

	public Boolean getTransferable() {
		return transferable;
	}

	public void setTransferable(Boolean transferable) {
		this.transferable = transferable;
	}

	@Override
	public String getProxyType() {
		// Returns "part" only when the flag is false and at least one of the two id strings is not
		// empty according to StringUtil.isEmpty; otherwise it returns "all". Example: flag false
		// with processDefIds set gives "part"; flag true with the same ids gives "all", whatever
		// the ids hold.
		return (!isExcludeProcess && (!StringUtil.isEmpty(processDefIds) || !StringUtil.isEmpty(activityDefIds))) ? "part" : "all";
	}

}
