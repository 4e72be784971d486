package com.pelletia.workflow.api.transform.element;

import java.io.Serializable;
import java.util.Date;

import org.dom4j.Element;

/**
 * This is package metadata. It is not an XpdlElement, so it has no id. Its vendor value has a
 * getter only.
 */
public interface PackageHeaderElement extends Serializable{
	/**
	 * XPDL 版本
	 * 
	 * @return
	 */
	public String getXpdlVersion();

	/**
	 * XPDL 版本
	 * 
	 * @param version
	 */
	public void setXpdlVersion(String version);

	/**
	 * 获取供应商信息
	 * @return
	 */
	public String getVendor();

	/**
	 * 流程创建日期
	 * 
	 * @return
	 */
	public Date getCreated();

	/**
	 * 流程创建日期
	 * 
	 * @param created
	 */
	public void setCreated(Date created);

	/**
	 * 流程描述
	 * 
	 * @return
	 */
	public String getDescription();

	/**
	 * 设置流程描述
	 * 
	 * @param description
	 */
	public void setDescription(String description);
	
	/**
	 * 将当前对象转化转XPDL元素
	 * @return
	 */
	public Element toXPDL();
}
