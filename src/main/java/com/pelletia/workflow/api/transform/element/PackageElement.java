package com.pelletia.workflow.api.transform.element;

import java.util.List;

/**
 * This is the root of an XPDL package, holding its header, its participants, its package-level
 * data fields and its workflow processes. Only the name, header and lists have setters; the
 * redefinable header and conformance class are read-only in this interface.
 */
public interface PackageElement extends XpdlElement{
	/**
	 * 获取 Package 的名称
	 * 
	 * @return
	 */
	public String getName();

	/**
	 * 设置 Package 的名称
	 * 
	 * @param name
	 */
	public void setName(String name);

	/**
	 * 获取 PackageHeader 信息
	 * 
	 * @return
	 */
	public PackageHeaderElement getPackageHeader();

	/**
	 * 设置 PackageHeader 信息
	 * 
	 * @param packageHeader
	 */
	public void setPackageHeader(PackageHeaderElement packageHeader);

	/**
	 * 获取多个应用程序的引用
	 * 
	 * @return
	 */
	public String getRedefinableHeader();

	/**
	 * 获取一致的等级
	 * 
	 * @return
	 */
	public String getConformanceClass();

	/**
	 * 获取参与者列表
	 * 
	 * @return
	 */
	public List<ParticipantElement> getParticipantModelList();

	/**
	 * 设置参与者列表
	 * 
	 * @param participantList
	 */
	public void setParticipantModelList(List<ParticipantElement> participantList);

	/**
	 * 获取环境变量
	 * 
	 * @return
	 */
	public List<DataFieldElement> getDataFieldList();

	/**
	 * 设置环境变量
	 * 
	 * @param dataFieldList
	 */
	public void setDataFieldList(List<DataFieldElement> dataFieldList);

	/**
	 * 获取 WorkflowProcess 列表
	 * 
	 * @return
	 */
	public List<WorkflowProcessElement> getWorkflowProcessModelList();

	/**
	 * 设置 WorkflowProcess 列表
	 * 
	 * @param processList
	 */
	public void setWorkflowProcessModelList(List<WorkflowProcessElement> processList);

}
