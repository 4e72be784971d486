/*
 * Holds one application parameter for a tool agent, pairing its workflow formal parameter with the
 * actual name, value and Java class that an invocation uses. The mode is fixed by the constructor
 * and has no setter, while the other fields start null and are filled through setters. Agents read
 * the formal parameter's mode, id and data type and take the value as input, while
 * AsynchronousTaskThead reads this object's own mode and actual name.
 */
package com.pelletia.workflow.toolagent;

import com.pelletia.workflow.api.WfFormalParameter;

/** 
 * tool agent meata data for parameter
 */
public class AppParameter
{

	private WfFormalParameter formalParameter;

	/**
	 * 应用程序的实际参数名
	 */
	private String actualName = null;

	/**
	 * 设置应用程序形参ID
	 */
	private String formalId = null;

	/**
	 * 与它联合使用的应用程序程序参数模式应是：IN, OUT 或 INOUT（输入/输出）。
	 */
	private String mode = null;

	/**
	 * 与形式名及模式联合使用的参数值。
	 */
	private Object value = null;

	/**
	 * java_class
	 */
	private Class javaClass = null;

	
	/**
	 * 构建函数
	 */
	public AppParameter(String mode)
	{
		this.mode = mode;
	}

	public Class getJavaClass()
	{
		return javaClass;
	}

	public void setJavaClass(Class javaClass)
	{
		this.javaClass = javaClass;
	}

	public String getMode()
	{
		return mode;
	}

	public Object getValue()
	{
		return value;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}

	public String getActualName()
	{
		return actualName;
	}

	public void setActualName(String actualName)
	{
		this.actualName = actualName;
	}

	public String getFormalId()
	{
		return formalId;
	}

	public void setFormalId(String formalId)
	{
		this.formalId = formalId;
	}

	public WfFormalParameter getFormalParameter()
	{
		return formalParameter;
	}

	public void setFormalParameter(WfFormalParameter formalParameter)
	{
		this.formalParameter = formalParameter;
	}

	
}
