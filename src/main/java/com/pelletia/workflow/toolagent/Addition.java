package com.pelletia.workflow.toolagent;

import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.resource.ResourceManager;

public class Addition
{
	private static Logger logger = Logger.getLogger("com.pelletia.workflow.toolagent.Addition");
	/**
	 * 业务方法：加(带实参)
	 * 参数形式：实参数据类型(强类型信息)
	 * Reads formal parameters "a" and "b" and stores their sum in "c".
	 * @param toolMetaData
	 */
	public static void calculate(ToolMetaData toolMetaData)
	{
		try
		{
			Integer a=(Integer)toolMetaData.getParameterValueByFormalId("a");
			Integer b=(Integer)toolMetaData.getParameterValueByFormalId("b");
			// Unboxing throws NullPointerException if either parameter is unset. A parameter of
			// another type throws ClassCastException. Both are rethrown as WfException.
			Integer c=a + b;
			toolMetaData.setParameterValueByFormalId("c", c);
			System.out.println(ResourceManager.getLocaleString("Addition.caculationResult")+c);
		}catch(Exception ex)
		{
			logger.error(ex.getMessage(), ex);
			throw new WfException(ex.getMessage(), ex);
		}
	}
	/**
	 * 业务方法：加(不带实参)
	 * 参数形式：实参数据类型(强类型信息)
	 * @param a
	 * @param b
	 * @return the sum of a and b
	 */
	public static Object calculate(Integer a, Integer b)
	{
		Object c=null;
		try
		{
			// A null argument fails here during unboxing and is rethrown as WfException. Integer
			// overflow wraps silently, for example MAX_VALUE + 1 gives MIN_VALUE.
			c = a+b;
			System.out.println(ResourceManager.getLocaleString("Addition.caculationResult")+c.toString());
			return c;
		}catch(Exception ex)
		{
			logger.error(ex.getMessage(), ex);
			throw new WfException(ex.getMessage(), ex);
		}
	}

}
