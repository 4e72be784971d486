package com.pelletia.workflow.api.transform.element;

import org.dom4j.Element;

/**
 * Declares one variable. getDataType is expected to hold DATATYPE_BASIC or
 * DATATYPE_EXTERNALREFERENCE, and getSubType holds one of the SUBTYPE_ constants. getIsArray
 * returns a String rather than a boolean, so any check on it has to compare text.
 */
public interface DataFieldElement extends XpdlElement {
	/**
     * 是否数组
     * 
     * @return
     */
	public String getIsArray();

	/**
	 * 获取变量的名称
	 * 
	 * @return
	 */
	public String getName();

	/**
	 * 设置变量的名称
	 * 
	 * @param name
	 */
	public void setName(String name);

	/**
	 * 获取变量的数据类型
	 * 
	 * @return
	 */
	public String getDataType();

	/**
	 * 获取子类型
	 * 
	 * @return
	 */
	public String getSubType();

	/**
	 * 设置子类型
	 * 
	 * @param subType
	 */
	public void setSubType(String subType);

	/**
	 * 获取变量的描述
	 * 
	 * @return
	 */
	public String getDescription();

	/**
	 * 设置变量的描述
	 * 
	 * @param description
	 */
	public void setDescription(String description);

	/**
	 * 设置变量的数据类型
	 * 
	 * @param dataType
	 */
	void setDataType(String dataType);
	
	/**
	 * 获取变量指向的位置。如果类型定义为外部参考,该值为外部参考值。如果类型定义为基本类型,这个值为流程变量的别名字符串，该字符串在执行代码中被替换为实际的变量实例值。
	 * 该值实际是由<![CDATA[#]]># 或者 <![CDATA[??]]> 指示的字符串,将其称为别名字符串。“#”指示该字符串指向一流程内声明的变量。 “??”指示该字符串指向一流程外声明的变量。
	 * @return
	 */
	public String getLocation();

	/**
	 * 设置变量指向的位置。
	 * 
	 * @param location
	 */
	public void setLocation(String location);
	
	/**
	 * 将当前对象转化转XPDL元素
	 * @return
	 */
	public Element toXPDL();
}
