/*
 * Carries an execution limit over the web service as the XML type WfExecutionLimit, and serves the
 * client as an ExtObject.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.xpdlext.ExtObject;

import java.util.List;

import javax.xml.bind.annotation.XmlType;

/**
 * Wire form of an execution limit (see ExtObjectAdapter).
 */
@XmlType(name = "WfExecutionLimit")
public class WfExecutionLimitEntity implements ExtObject {
	private static final long serialVersionUID = 2525826868260940291L;
	private String id;
	private String name;
	private String type;
	private String executionTime;
	/**
	 * A raw List held by reference: its element type is not fixed here, and the caller's list is
	 * kept, not copied.
	 */
	private List eventList;
	/**
	 * Carried as a plain String; any structure inside it is left for its reader to parse.
	 */
	private String complexContent;

	public WfExecutionLimitEntity() {
	}

	/**
	 * Arguments go in field order, with the list fifth, between executionTime and complexContent.
	 */
	public WfExecutionLimitEntity(String id, String name, String type, String executionTime, List eventList, String complexContent) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.executionTime = executionTime;
		this.eventList = eventList;
		this.complexContent = complexContent;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getExecutionTime() {
		return executionTime;
	}

	public void setExecutionTime(String executionTime) {
		this.executionTime = executionTime;
	}

	public List getEventList() {
		return eventList;
	}

	public void setEventList(List eventList) {
		this.eventList = eventList;
	}

	public String getComplexContent() {
		return complexContent;
	}

	public void setComplexContent(String complexContent) {
		this.complexContent = complexContent;
	}
}
