/*
 * Serializable read-only record of one application run, tied to a process instance, activity
 * instance and work item, with its state, dispose counts and timestamps; JAXB maps it through
 * WfApplicationInstanceAdapter.
 */
package com.pelletia.workflow.api;

import com.pelletia.workflow.api.client.webservice.cxf.adapter.WfApplicationInstanceAdapter;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlJavaTypeAdapter(WfApplicationInstanceAdapter.class)
public interface WfApplicationInstance extends Serializable {
	public String getProcessInstanceId();
	public String getActivityInstanceId();
	public String getWorkItemId();
	public String getApplicationInstanceId();
	public String getState();
	public String getPreviousState();
	/**
	 * Boxed Integer, as is getMaxDisposeTimes, so auto-unboxing a null result throws
	 * NullPointerException.
	 */
	public Integer getDisposeTimes();
	public String getApplicationDefId();
	public String getProcessModelId();
	public String getType();
	public boolean isMustBeDone();
	public String getDescription();
	public Integer getMaxDisposeTimes();
	public String getPerformer();
	public Date getCompleteTime();
	public Date getCreateTime();
	public Date getStartTime();
	public Date getLastStateChangeTime();
	public String getName();
}
