package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfExtendedAttribute;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

/**
 * WfDataField 接口的实现类
 */
@XmlType(name = "WfDataField")
public class WfDataFieldEntity implements WfDataField {
	
	/**
	 * 流程变量类型
	 */
	private String dataType;
	
	/**
	 * 流程变量初始值
	 */
	private String initialValue;
	
	/**
	 * 流程变量的长度
	 */
	private int length;
	
	/**
	 * 流程变量描述
	 */
	private String description;
	
	/**
	 * 流程变量扩展属性
	 */
	private List<WfExtendedAttribute> extendedAttributes;
	
	/**
	 * 流程变量Id
	 */
	private String id;
	
	/**
	 * 流程变量名称
	 */
	private String name;
	
	/**
	 * 流程变量是否为数组
	 */
	private boolean array;
	
	/**
	 * 构造函数<br/>
	 * 新建一个WfDataFieldEntity对象
	 */
	public WfDataFieldEntity() { }

	/**
	 * 构造函数<br/>
	 * 新建一个WfDataFieldEntity对象
	 */
	public WfDataFieldEntity(String dataType, String initialValue, int length,
			String description, List<WfExtendedAttribute> extendedAttributes,
			String id, String name, boolean array) {
		// A length of 0 is the int default and cannot be told apart from one never set.
		this.dataType = dataType;
		this.initialValue = initialValue;
		this.length = length;
		this.description = description;
		this.extendedAttributes = extendedAttributes;
		this.id = id;
		this.name = name;
		this.array = array;
	}

	/**
	 * 得到流程变量类型
	 *
	 * @return String 流程变量类型
	 * @see com.pelletia.workflow.api.WfDataField#getDataType()
	 */
	public String getDataType() {
		return dataType;
	}

	/**
	 * 得到流程变量的初始值
	 *
	 * @return String 流程变量的初始值
	 * @see com.pelletia.workflow.api.WfDataField#getInitialValue()
	 */
	public String getInitialValue() {
		return initialValue;
	}

	/**
	 * 得到此流程变量的长度
	 *
	 * @return int 流程变量的长度
	 * @see com.pelletia.workflow.api.WfDataField#getLength()
	 */
	public int getLength() {
		return length;
	}

	/**
	 * 得到此流程变量的描述
	 *
	 * @return String 流程变量的描述
	 * @see com.pelletia.workflow.api.WfDataField#getDescription()
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 得到此流程变量的扩展属性
	 *
	 * @return List 扩展属性的集合
	 * @see com.pelletia.workflow.api.WfDataField#getExtendedAttributes()
	 */
	public List<WfExtendedAttribute> getExtendedAttributes() {
		// Created lazily so the caller always gets a list; the new list is kept on the object.
		if(extendedAttributes == null){
			extendedAttributes = new ArrayList<WfExtendedAttribute>();
		}
		return extendedAttributes;
	}

	/**
	 * 得到此流程变量的唯一标识
	 *
	 * @return String 流程变量的唯一标识
	 * @see com.pelletia.workflow.api.WfDataField#getId()
	 */
	public String getId() {
		return id;
	}

	/**
	 * 得到此流程变量的名称
	 *
	 * @return String 流程变量的名称
	 * @see com.pelletia.workflow.api.WfDataField#getName()
	 */
	public String getName() {
		return name;
	}

	/**
	 * 此流程变量是否数组
	 *
	 * @return boolean 如果是数组为 true，否则为 false
	 * @see com.pelletia.workflow.api.WfDataField#isArray()
	 */
	public boolean isArray() {
		return array;
	}

	/**
	 * @param dataType
	 *            The dataType to set.
	 */
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	/**
	 * @param initialValue
	 *            The initialValue to set.
	 */
	public void setInitialValue(String initialValue) {
		this.initialValue = initialValue;
	}

	/**
	 * @param length
	 *            The length to set.
	 */
	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * @param description
	 *            The description to set.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param extendedAttributes
	 *            The extendedAttributes to set.
	 */
	public void setExtendedAttributes(List<WfExtendedAttribute> extendedAttributes) {
		this.extendedAttributes = extendedAttributes;
	}

	/**
	 * @param id
	 *            The id to set.
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @param name
	 *            The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param array
	 *            The array to set.
	 */
	public void setArray(boolean array) {
		this.array = array;
	}

}
