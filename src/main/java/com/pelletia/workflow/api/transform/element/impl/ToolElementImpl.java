/*
 * Carries the settings of one tool invocation: type, description, a must-be-done flag, a disposed
 * time, three condition strings, an index, actual parameters and extended attributes. Every getter
 * returns its field as stored and every setter assigns its argument directly, with no checks.
 * Nothing here enforces the fields marked required, and no XPDL output is produced in this class.
 */
package com.pelletia.workflow.api.transform.element.impl;

import com.pelletia.workflow.api.transform.element.ExtendedAttributeElement;
import com.pelletia.workflow.api.transform.element.ToolElement;

import java.util.List;

/**
 * Tool元素
 */
public class ToolElementImpl extends XpdlElementImpl implements ToolElement
{
	private static final long serialVersionUID = -5344479897936132474L;
	/**
	 * 类型
	 */
	private String type; // required
	/**
	 * 描述
	 */
	private String description; // optional
	/**
	 * 是否必须干
	 */
	private boolean mustBeDone; // required
	/**
	 * 处理时间
	 */
	private int disposedTime; // optional
	/**
	 * 前置条件
	 */
	private String preCondition; // optional
	/**
	 * 启动条件
	 */
	private String startEffect; // optional
	/**
	 * 提交效果
	 */
	private String commitEffect; // optional
	/**
	 * 索引
	 */
	private int index; // required
	/**
	 * 当前参数
	 */
	private List<String> actualParameters; // optional
	/**
	 * 扩展属性
	 */
	// 其他属性
	private List<ExtendedAttributeElement> extendedAttributes; // optional

	/**
	 * 获取type属性值
	 */
	@Override
	public String getType()
	{
		return type;
	}

	/**
	 * 设置type属性值
	 */
	@Override
	public void setType(String type)
	{
		this.type = type;
	}

	/**
	 * 获取description属性值
	 */
	@Override
	public String getDescription()
	{
		return description;
	}

	/**
	 * 设置description属性值
	 */
	@Override
	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * 获取mustBeDone属性值
	 */
	@Override
	public boolean isMustBeDone()
	{
		// Until set, the flag reads false, the default for a boolean field.
		return mustBeDone;
	}

	/**
	 * 设置mustBeDone属性值
	 */
	@Override
	public void setMustBeDone(boolean mustBeDone)
	{
		this.mustBeDone = mustBeDone;
	}

	/**
	 * 获取disposedTime属性值
	 */
	@Override
	public int getDisposedTime()
	{
		// Reads 0 until set; no unit is applied or checked here.
		return disposedTime;
	}

	/**
	 * 设置disposedTime属性值
	 */
	@Override
	public void setDisposedTime(int disposedTime)
	{
		this.disposedTime = disposedTime;
	}

	/**
	 * 获取preCondition属性值
	 */
	@Override
	public String getPreCondition()
	{
		return preCondition;
	}

	/**
	 * 设置preCondition属性值
	 */
	@Override
	public void setPreCondition(String preCondition)
	{
		this.preCondition = preCondition;
	}

	/**
	 * 获取startEffect属性值
	 */
	@Override
	public String getStartEffect()
	{
		return startEffect;
	}

	/**
	 * 设置startEffect属性值
	 */
	@Override
	public void setStartEffect(String startEffect)
	{
		this.startEffect = startEffect;
	}

	/**
	 * 获取commitEffect属性值
	 */
	@Override
	public String getCommitEffect()
	{
		return commitEffect;
	}

	/**
	 * 设置commitEffect属性值
	 */
	@Override
	public void setCommitEffect(String commitEffect)
	{
		this.commitEffect = commitEffect;
	}

	/**
	 * 获取index属性值
	 */
	@Override
	public int getIndex()
	{
		// Reads 0 until set, even though the field is marked required; no range check is made.
		return index;
	}

	/**
	 * 设置index属性值
	 */
	@Override
	public void setIndex(int index)
	{
		this.index = index;
	}

	/**
	 * 获取actualParameters属性值
	 */
	@Override
	public List<String> getActualParameters()
	{
		// Returns the stored list itself, so changes made through it change this element; it is
		// null until a list is set.
		return actualParameters;
	}

	/**
	 * 设置actualParameters属性值
	 */
	@Override
	public void setActualParameters(List<String> actualParameters)
	{
		// The caller's list is kept by reference, not copied, so later edits by the caller show up
		// here.
		this.actualParameters = actualParameters;
	}

	/**
	 * 获取extendedAttributes属性值
	 */
	@Override
	public List<ExtendedAttributeElement> getExtendedAttributes()
	{
		// Same as the parameter list: the live list, or null when none was set.
		return extendedAttributes;
	}

	/**
	 * 设置extendedAttributes属性值
	 */
	@Override
	public void setExtendedAttributes(
			List<ExtendedAttributeElement> extendedAttributes)
	{
		this.extendedAttributes = extendedAttributes;
	}
}
