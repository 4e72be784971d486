/*
 * Links a parent process instance, its activity instance and its work item to one sub-process
 * instance, with flags and counters that the caller sets one by one through plain setters. Nothing
 * here checks the flag strings or the counts, so any text, null or negative number is stored as
 * given. The boxed id starts as null, while the two int counters start at 0.
 */
package com.pelletia.workflow.api.impl;

import com.pelletia.workflow.api.WfSubflow;

public class WfSubflowImpl implements WfSubflow {

	private static final long serialVersionUID = -4915819202136456631L;
	private Long id;
	private String parentProcInstId;
	private String parentActInstId;
	private String parentWorkitemId;
	private String subProcInstId;
	/**
	 * These flags are Strings, not booleans, so whatever text the caller stores is returned
	 * unchanged and no comparison happens here.
	 */
	private String isSynchro;
	private String parentDealType;
	private String isBackToParent;
	/**
	 * Nothing in this class increments the counters. A caller that wants one more must read the
	 * value, add one and set it back, and those steps are not atomic if the object is shared
	 * between threads.
	 */
	private int backToParentTimes;
	private String isBackToSub;
	private int backToSubTimes;
	private String state;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getParentProcInstId() {
		return parentProcInstId;
	}

	public void setParentProcInstId(String parentProcInstId) {
		this.parentProcInstId = parentProcInstId;
	}

	public String getParentActInstId() {
		return parentActInstId;
	}

	public void setParentActInstId(String parentActInstId) {
		this.parentActInstId = parentActInstId;
	}

	public String getParentWorkitemId() {
		return parentWorkitemId;
	}

	public void setParentWorkitemId(String parentWorkitemId) {
		this.parentWorkitemId = parentWorkitemId;
	}

	public String getSubProcInstId() {
		return subProcInstId;
	}

	public void setSubProcInstId(String subProcInstId) {
		this.subProcInstId = subProcInstId;
	}

	public String getIsSynchro() {
		return isSynchro;
	}

	public void setIsSynchro(String isSynchro) {
		this.isSynchro = isSynchro;
	}

	public String getParentDealType() {
		return parentDealType;
	}

	public void setParentDealType(String parentDealType) {
		this.parentDealType = parentDealType;
	}

	public String getIsBackToParent() {
		return isBackToParent;
	}

	public void setIsBackToParent(String isBackToParent) {
		this.isBackToParent = isBackToParent;
	}

	public int getBackToParentTimes() {
		return backToParentTimes;
	}

	public void setBackToParentTimes(int backToParentTimes) {
		this.backToParentTimes = backToParentTimes;
	}

	public String getIsBackToSub() {
		return isBackToSub;
	}

	public void setIsBackToSub(String isBackToSub) {
		this.isBackToSub = isBackToSub;
	}

	public int getBackToSubTimes() {
		return backToSubTimes;
	}

	public void setBackToSubTimes(int backToSubTimes) {
		this.backToSubTimes = backToSubTimes;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

}
