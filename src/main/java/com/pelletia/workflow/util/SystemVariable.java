/*
 * Registers the built-in system variable names and their Java type names in static tables filled
 * once at class load, and answers type lookups against them.
 */
package com.pelletia.workflow.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  This is an auxiliary class
 */

public class SystemVariable 
{
	private static final List SYSTEM_VARIABLES;
	private static final Map VARIABLESTYPE;
	
	static 
	{
		SYSTEM_VARIABLES = new ArrayList();
		VARIABLESTYPE = new HashMap();
		
		// "Activity[].Performer" is a pattern entry: getSystemVariableType resolves any
		// "Activity[...].Performer" name to its type.
		SYSTEM_VARIABLES.add("Activity[].Performer");
		SYSTEM_VARIABLES.add("Activity.Id");
		SYSTEM_VARIABLES.add("Process.Creator");
		SYSTEM_VARIABLES.add("Process.Id");
		
		VARIABLESTYPE.put("Activity[].Performer", "java.lang.String");
		VARIABLESTYPE.put("Activity.Id", "java.lang.String");
		VARIABLESTYPE.put("Process.Creator", "java.lang.String");
		VARIABLESTYPE.put("Process.Id", "java.lang.String");
	}
	
	public static boolean STRING_TYPE_ID_GENERATOR = false; 
	//启动时是否自动根据配置文件创建数据库,true=自动创建; false=不创建
	public static boolean AUTO_CREATE_DB = false;
	

	public SystemVariable() 
	{
	}

	/**
	 * Returns the type name of the given system variable, or null if unknown.
	 */
	public static String getSystemVariableType(String name) 
	{
		// Null or empty names give null. An indexed performer name such as "Activity[x].Performer"
		// is matched by prefix and suffix; other names need an exact key.
		if (name != null && name.length() > 0) 
		{
			if (name.startsWith("Activity[") && name.endsWith("].Performer")) 
			{
				//Activity[#ActivityDefineId].Performer
				return (String)VARIABLESTYPE.get("Activity[].Performer");
			} 
			else 
			{
				return VARIABLESTYPE.get(name) == null ? null : (String)VARIABLESTYPE.get(name);
			} 
		} 
		else 
		{
			return null;
		} 
	}
	
	public static List getSystemVariables() {
		// Returns the shared static list itself, so a caller that changes it changes it for every
		// later caller.
		return SYSTEM_VARIABLES;
	}

}
