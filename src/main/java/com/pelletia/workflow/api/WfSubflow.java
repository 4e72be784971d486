/*
 * Serializable record linking a parent process instance, its activity instance and work item to a
 * sub process instance, with flags and counters for going back to the parent or to the subflow;
 * web service marshalling goes through WfSubflowAdapter.
 */
package com.pelletia.workflow.api;

import com.pelletia.workflow.api.client.webservice.cxf.adapter.WfSubflowAdapter;

import java.io.Serializable;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlJavaTypeAdapter(WfSubflowAdapter.class)
public interface WfSubflow extends Serializable {
	public Long getId();

	public void setId(Long id);

	public String getParentProcInstId();

	public void setParentProcInstId(String parentProcInstId);

	public String getParentActInstId();

	public void setParentActInstId(String parentActInstId);

	public String getParentWorkitemId();

	public void setParentWorkitemId(String parentWorkItemId);

	public String getSubProcInstId();

	public void setSubProcInstId(String subProcInstId);

	/**
	 * This flag, like isBackToParent and isBackToSub, is a String rather than a boolean, so it is
	 * compared as text.
	 */
	public String getIsSynchro();

	public void setIsSynchro(String isSynchro);

	public String getParentDealType();

	public void setParentDealType(String parentDealType);

	public String getIsBackToParent();

	public void setIsBackToParent(String isBackToParent);

	/**
	 * The two back counters are primitive ints, never null, unlike the String fields.
	 */
	public int getBackToParentTimes();

	public void setBackToParentTimes(int backToParentTimes);

	public String getIsBackToSub();

	public void setIsBackToSub(String isBackToSub);

	public int getBackToSubTimes();

	public void setBackToSubTimes(int backToSubTimes);

	public String getState();

	public void setState(String state);
}
