/*
 * Serializable record linking a source id (fromId) to a target typed by toType and identified by
 * toId, within a startTime to endTime window; web service marshalling goes through
 * WfProxyInfoAdapter. Id, createTime and proxyType have getters only, the rest also have setters.
 */
package com.pelletia.workflow.api;

import com.pelletia.workflow.api.client.webservice.cxf.adapter.WfProxyInfoAdapter;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlJavaTypeAdapter(WfProxyInfoAdapter.class)
public interface WfProxyInfo extends Serializable {

	public String getId();

	public String getFromId();

	public void setFromId(String fromId);

	public String getToType();

	public void setToType(String toType);

	public String getToId();

	public void setToId(String toId);

	public Date getStartTime();

	public void setStartTime(Date startTime);

	public Date getEndTime();

	public void setEndTime(Date endTime);

	/**
	 * Boxed Boolean, so it may be null as well as true or false.
	 */
	public Boolean getIsExcludeProcess();

	public void setIsExcludeProcess(Boolean isExcludeProcess);

	public String getCause();

	public void setCause(String cause);

	/**
	 * Several process or activity definition ids are held in one String each, not in a list.
	 */
	public String getProcessDefIds();

	public void setProcessDefIds(String processDefIds);

	public String getActivityDefIds();

	public void setActivityDefIds(String activityDefIds);

	public Date getCreateTime();

	public Boolean getTransferable();

	public void setTransferable(Boolean isTransferable);

	public String getProxyType();
}
