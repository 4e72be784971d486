package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.xpdlext.ExtObject;

import java.util.ArrayList;
import java.util.List;

public class WfEventEntity implements ExtObject {

	/**
	 * 事件Id
	 */
	private String id;
	/**
	 * 事件绑定的应用定义Id
	 */
	private String applicationId;
	/**
	 * 参数列表
	 */
	private List actualList;
	/**
	 * 类型
	 */
	private String complexContent;
	/**
	 * 构造函数<br/>
	 * 新建一个WfEventEntity对象
	 */
	public WfEventEntity() { }

	/**
	 * 构造函数<br/>
	 * 新建一个WfEventEntity对象
	 */
	public WfEventEntity(String id, String applicationId, List actualList,
			String complexContent) {
		this.id = id;
		this.applicationId = applicationId;
		this.actualList = actualList;
		this.complexContent = complexContent;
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
	 * @return the applicationId
	 */
	public String getApplicationId() {
		return applicationId;
	}

	/**
	 * @param applicationId the applicationId to set
	 */
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	/**
	 * @return the actualList
	 */
	public List getActualList() {
		// Lazy creation keeps the list non-null for callers that add parameters.
		if(actualList == null){
			actualList = new ArrayList();
		}
		return actualList;
	}

	/**
	 * @param actualList the actualList to set
	 */
	public void setActualList(List actualList) {
		this.actualList = actualList;
	}

	/**
	 * @return the complexContent
	 */
	public String getComplexContent() {
		return complexContent;
	}

	/**
	 * @param complexContent the complexContent to set
	 */
	public void setComplexContent(String complexContent) {
		this.complexContent = complexContent;
	}

}
