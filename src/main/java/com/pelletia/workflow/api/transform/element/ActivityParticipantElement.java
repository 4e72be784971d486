package com.pelletia.workflow.api.transform.element;

import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * This is the participant setting of an activity. Each map in the participant ID list holds string
 * keys and values for one participant. The assign policy is meant to hold ASSIGNPOLICY_ALL or
 * ASSIGNPOLICY_SINGLE. The percent and pass count are plain ints, and nothing here limits their
 * range.
 */
public interface ActivityParticipantElement extends XpdlElement{

	/**
	 * 获取分配策略
	 * 
	 * @return
	 */
	public String getAssignPolicy();
	
	/**
	 * 设置分配策略
	 * 
	 * @param assignPolicy
	 */
	public void setAssignPolicy(String assignPolicy);
	
	/**
	 * 获取参与者 ID 列表
	 * 
	 * @return
	 */
	public List<Map<String, String>> getParticipantId();

	/**
	 * 设置参与者 ID 列表
	 * 
	 * @param participantId
	 */
	public void setParticipantId(List<Map<String, String>> participantId);

	/**
	 * 获取调用应用程序列表
	 * 
	 * @return
	 */
	public List<ToolElement> getAssignments();

	/**
	 * 设置调用应用程序列表
	 * 
	 * @param applications
	 */
	public void setAssignments(List<ToolElement> applications);

	/**
	 * 获取完成条件类型
	 * 
	 * @return
	 */
	public String getCondition();

	/**
	 * 设置完成条件类型
	 * 
	 * @param condition
	 */
	public void setCondition(String condition);

	/**
	 * 获取比例
	 * 
	 * @return
	 */
	public int getPercent();

	/**
	 * 设置比例参数
	 * 
	 * @param percent
	 */
	public void setPercent(int percent);

	/**
	 * 获取几个通过
	 * 
	 * @return
	 */
	public int getPassNum();

	/**
	 * 设置几个通过参数
	 * 
	 * @param passnum
	 */
	public void setPassNum(int passnum);

	/**
	 * 设置完成条件
	 * 
	 * @param completeCondition
	 */
	void setCompleteCondition(String completeCondition);

	/**
	 * 获取完成条件
	 * 
	 * @return
	 */
	String getCompleteCondition();
	
	/**
	 * 获取多参与者之间的关系
	 * 
	 * @return
	 */
	public String getCompositionRelationship();

	/**
	 * 设置多参与者的关系
	 * 
	 * @param compositionRelationship
	 */
	public void setCompositionRelationship(String compositionRelationship);

	/**
	 * 将当前对象转化转XPDL元素
	 * @return
	 */
	public Element toXPDL();
}
