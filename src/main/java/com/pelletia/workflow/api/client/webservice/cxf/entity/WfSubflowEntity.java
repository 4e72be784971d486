/*
 * Records the link between a parent process instance, activity and workitem and a sub-process
 * instance, as a data object bound to the XML type WfSubflow. It also holds flags, counters and a
 * state about moving back between the two. The class has only the implicit no-argument
 * constructor, so every field starts null, or 0 for the two counters. Fields are filled through
 * setters with no validation.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.WfSubflow;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "WfSubflow")
public class WfSubflowEntity implements WfSubflow {
	private static final long serialVersionUID = -7483841662116933036L;
	/**
	 * The record's own id is a Long, while the instance ids below are Strings; it is null until
	 * set.
	 */
	private Long id;
	private String parentProcInstId;// 父流程实例id
	private String parentActInstId;// 父活动实例id
	private String parentWorkitemId;
	private String subProcInstId;
	/**
	 * This flag, like isBackToParent and isBackToSub, is a String rather than a boolean, so any
	 * text is accepted. Comparisons must use the same encoding the writer used.
	 */
	private String isSynchro;
	private String parentDealType;
	private String isBackToParent;
	/**
	 * A primitive counter starting at 0. The setter overwrites it, and nothing here increments it
	 * or rejects negative values.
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
