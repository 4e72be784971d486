/*
 * Calls a Java method named in the application's extended attributes by reflection.
 * invokeApplication loads the ClassName class and builds parameter types and values from the In
 * and In-and-out parameters in array order. It looks up MethodName with exactly those types,
 * invokes it statically or on a new instance, and writes the result into the last Out or
 * In-and-out parameter. Status is 0 while running and 4 only after success, and failures are
 * logged and wrapped, cause included, in ToolAgentGeneralException.
 */
package com.pelletia.workflow.toolagent;

import com.pelletia.workflow.api.WfFormalParameter;
import com.pelletia.workflow.api.exception.ToolAgentGeneralException;
import com.pelletia.workflow.logging.Logger;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JavaStaticMethodToolAgent extends AbstractToolAgent {
	private static Logger logger = Logger.getLogger("com.pelletia.workflow.toolagent.JavaStaticMethodToolAgent");
	/**
	 * init parameter
	 */
	public static final String CLASS_NAME="ClassName";
	public static final String METHOD_NAME="MethodName";
	public static final String RUN_MODEL="RunModel";
	
	    /**
	     *   java实参的数据类型与Java数据类型映射关系
	     */
	    private static Map dataTypeMapping = new HashMap();
	    
	    static
	    {
	        dataTypeMapping.put("STRING", "java.lang.String");
	        dataTypeMapping.put("FLOAT", "java.lang.Float");
	        dataTypeMapping.put("INTEGER", "java.lang.Integer");
	        dataTypeMapping.put("REFERENCE", "");
	        dataTypeMapping.put("DATETIME", "java.sql.Timestamp");
	        dataTypeMapping.put("DATE", "java.sql.Date");
	        dataTypeMapping.put("UTILDATE", "java.util.Date");
	        dataTypeMapping.put("BOOLEAN", "java.lang.Boolean");
	        dataTypeMapping.put("PERFORMER", "");
	        dataTypeMapping.put("CUSTOMOBJECT", "");
	    }
	
	public JavaStaticMethodToolAgent() {
		super();
	}
	/**
	 *----------------------------------------------------------
	 * 启动
	 * @throws ToolAgentGeneralException
	 *----------------------------------------------------------
	 */
	public void invokeApplication(ToolMetaData toolMetaData)throws ToolAgentGeneralException {
		String className = toolMetaData.getAppExtendedAttribute(CLASS_NAME);
		String classMethod = toolMetaData.getAppExtendedAttribute(METHOD_NAME);
		
		setStatus(0);
		
		try
		{
			//构建类名对象
			Class c =Class.forName(className);
			
			//获取应用程序参数
			AppParameter[] p = toolMetaData.getAppParameter();
			List paramTypesList = new ArrayList();
			List paramTypesValue = new ArrayList();
			WfFormalParameter fp = null;
			WfFormalParameter fpOut = null;
			for (int i = 0; i < p.length; i++)
			{
				AppParameter ap = p[i];
				fp = ap.getFormalParameter();
				if (fp.getMode().startsWith("In"))
				{
					
					// An unmapped data type gives a NullPointerException, which becomes
					// ToolAgentGeneralException. An empty mapping (REFERENCE, PERFORMER,
					// CUSTOMOBJECT) takes the class of the supplied value.
					String clz = dataTypeMapping.get(fp.getDataType()).toString();
					
					// For example, FLOAT with value 2.5f gives Float.class, while CUSTOMOBJECT
					// with an ArrayList value gives ArrayList.class.
					paramTypesList.add(clz.length() == 0 && ap.getValue() != null ? ap.getValue().getClass() : Class.forName(clz));
					paramTypesValue.add(ap.getValue());
				}
				// Only one result can be stored, so with several Out or In and out parameters the
				// last in array order wins.
				if ("Out".equals(fp.getMode()) || "In and out".equals(fp.getMode()))
				{
					fpOut=fp;
				}	
			}
			
			//根据名字得到入参对象参数类型数组和值得数组
			Class[] parameterTypes = (Class[])paramTypesList.toArray(new Class[paramTypesList.size()]);
			Object[] values = paramTypesValue.toArray(new Object[paramTypesValue.size()]);
			// getMethod matches public methods, including inherited ones, by exact parameter
			// types; a method declared with int does not match Integer.class, so it gives
			// NoSuchMethodException.
			Method method = c.getMethod(classMethod, parameterTypes);
			// An instance is created through the no-arg constructor only for non-static methods,
			// so only those need an accessible one.
			Object objResult = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : c.newInstance(), values);
			//设置返回值
			if (fpOut!=null)
			{
				// An In and out parameter receives the result as its new value, and a void method
				// yields null here.
				toolMetaData.setParameterValueByFormalId(fpOut.getId(), objResult);
			}
			// Any exception before this point leaves status at 0.
			setStatus(4);
			
		} catch (ClassNotFoundException cnf){
            logger.error(cnf.getMessage(), cnf);
            throw new ToolAgentGeneralException(cnf);
        } catch (NoSuchMethodException nsm){
            logger.error(nsm.getMessage(), nsm);
            throw new ToolAgentGeneralException(nsm);
        } catch (Exception e){
            logger.error(e.getMessage(), e);
            throw new ToolAgentGeneralException(e);
        }
	}
}
