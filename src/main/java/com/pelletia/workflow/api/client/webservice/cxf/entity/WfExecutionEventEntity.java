package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.xpdlext.Context;
import com.pelletia.workflow.api.xpdlext.ExecutionEvent;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

/**
 * ExecutionEvent 接口的过程事件实现类
 */
@XmlType(name = "ExecutionEvent")
public class WfExecutionEventEntity implements ExecutionEvent {
	/**
	 * 事件编号
	 */
	private String id;
	
	/**
	 * 事件名称
	 */
	private String name;
	
	/**
	 * 流程事件类名
	 */
	private String executionClass;
	
	/**
	 * 流程事件参数变量
	 */
	private List<Context> contextList;
	
	/**
	 * 构造函数<br/>
	 * 新建一个WfExecutionEventEntity对象
	 */
	public WfExecutionEventEntity() { }

	/**
	 * 构造函数<br/>
	 * 新建一个WfExecutionEventEntity对象
	 */
	public WfExecutionEventEntity(String id, String name,
			String executionClass, List<Context> contextList) {
		this.id = id;
		this.name = name;
		this.executionClass = executionClass;
		this.contextList = contextList;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the executionClass
	 */
	public String getExecutionClass() {
		return executionClass;
	}

	/**
	 * @param executionClass the executionClass to set
	 */
	public void setExecutionClass(String executionClass) {
		this.executionClass = executionClass;
	}

	/**
	 * @return the contextList
	 */
	public List<Context> getContextList() {
		// A missing context list is replaced by an empty, stored list, so callers can add to the
		// result.
		if(contextList == null){
			contextList = new ArrayList<Context>();
		}
		return contextList;
	}

	/**
	 * @param contextList the contextList to set
	 */
	public void setContextList(List<Context> contextList) {
		this.contextList = contextList;
	}


}
