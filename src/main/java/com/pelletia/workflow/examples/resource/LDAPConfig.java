/*
 * Holds LDAP connection settings and the names of directory attributes used for users, roles,
 * resources and units, read from a Properties object into one shared instance. getConfig parses
 * only while no instance exists; later calls return that instance and ignore any Properties
 * passed. Besides string entries, the Properties must hold Map values under methodMapping,
 * extendedAttribute and extendedAttributeMapping, which are copied into the instance's own maps.
 */
package com.pelletia.workflow.examples.resource;

import com.pelletia.workflow.api.exception.WfException;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 该类用于解析配置文件，同时实现单例模式
 */

public class LDAPConfig {
	
	/**
	 * Set by parseConfig and not replaced once set.
	 */
	private static LDAPConfig instance = null;
	private boolean together = true;
	private String ldapHost = null;
	private int ldapPort = 389;
	private String loginDN = null;
	private int ldapVersion = 3;
	private String password = null;
	private String userIdAttribute = null;
	private String userNameAttribute = null;
	private String userInstCodeAttribute = null;
	private String userDescriptionAttribute = null;
	private String resourceIdAttribute = null;
	private String resourceNameAttribute = null;
	private String resourceDescriptionAttribute = null;
	private String roleIdAttribute = null;
	private String roleNameAttribute = null;
	private String roleDescriptionAttribute = null;
	private String unitIdAttribute = null;
	private String unitNameAttribute = null;
	private String unitDescriptionAttribute = null;
	private String parentUnit = null;
	
	/**
	 * 方法映射表
	 */
	private Map methodMapping =new HashMap();
	
	/**
	 * 扩展属性
	 */
	private Map extendedAttributes =new HashMap();
	
	/**
	 * 扩展属性对应关系
	 */
	private Map extendedAttributesMapping =new HashMap();
	
	private LDAPConfig() {
	}

	/**
	 * 解析配置文件
	 *
	 */
	private static void parseConfig(Properties config) {
		
		if (instance == null) {
			// Built in a local and published only after every entry has been read.
			LDAPConfig instance = new LDAPConfig();
			// new Boolean(String) is true only for "true" in any letter case; any other value,
			// such as "yes", gives false.
			instance.together = new Boolean(config.getProperty("together", "true")).booleanValue();
			instance.ldapHost = config.getProperty("ldapHost");
			// Missing keys fall back to 389 for the port and 3 for the version. A present but
			// non-numeric value throws NumberFormatException and leaves instance null.
			instance.ldapPort = Integer.parseInt(config.getProperty("ldapPort", "389"));
			instance.loginDN = config.getProperty("loginDN");
			instance.ldapVersion = Integer.parseInt(config.getProperty("ldapVersion", "3"));
			instance.password = config.getProperty("password");
			instance.userIdAttribute = config.getProperty("userIdAttribute");
			instance.userNameAttribute = config.getProperty("userNameAttribute");
			instance.userInstCodeAttribute = config.getProperty("userInstCodeAttribute");
			instance.userDescriptionAttribute = config.getProperty("userDescriptionAttribute");
			instance.resourceIdAttribute = config.getProperty("resourceIdAttribute");
			instance.resourceNameAttribute = config.getProperty("resourceNameAttribute");
			instance.resourceDescriptionAttribute = config.getProperty("resourceDescriptionAttribute");
			instance.roleIdAttribute = config.getProperty("roleIdAttribute");
			instance.roleNameAttribute = config.getProperty("roleNameAttribute");
			instance.roleDescriptionAttribute = config.getProperty("roleDescriptionAttribute");
			instance.unitIdAttribute = config.getProperty("unitIdAttribute");
			instance.unitNameAttribute = config.getProperty("unitNameAttribute");
			instance.unitDescriptionAttribute = config.getProperty("unitDescriptionAttribute");
			instance.parentUnit = config.getProperty("parentUnit");
			// putAll throws NullPointerException if the key is absent, and the cast throws
			// ClassCastException if the value is not a Map. Either way instance stays null.
			instance.methodMapping.putAll((Map)config.get("methodMapping"));
			instance.extendedAttributes.putAll((Map)config.get("extendedAttribute"));
			instance.extendedAttributesMapping.putAll((Map)config.get("extendedAttributeMapping"));
			LDAPConfig.instance = instance;
		}
	}
	
	/**
	 * 获取配置实例
	 */
	public static LDAPConfig getConfig(Properties p) {
		// Without Properties the instance must already exist; otherwise WfException is thrown.
		if(p == null){
			if(instance == null){
				throw new WfException("Plz Init Config First");
			}
		}
		else {
			// A Properties object passed after the instance exists is ignored.
			if (instance == null)
				parseConfig(p);
		}
		return instance;
	}

	public Map getExtendedAttributes() {
		// Returns the internal map itself, so a caller's changes are seen by every later holder of
		// the config.
		return extendedAttributes;
	}


	public Map getExtendedAttributesMapping() {
		return extendedAttributesMapping;
	}


	public String getLdapHost() {
		return ldapHost;
	}


	public int getLdapPort() {
		return ldapPort;
	}


	public int getLdapVersion() {
		return ldapVersion;
	}


	public String getLoginDN() {
		return loginDN;
	}

	public Map getMethodMapping() {
		return methodMapping;
	}


	public String getParentUnit() {
		return parentUnit;
	}


	public String getPassword() {
		return password;
	}


	public String getResourceDescriptionAttribute() {
		return resourceDescriptionAttribute;
	}


	public String getResourceIdAttribute() {
		return resourceIdAttribute;
	}


	public String getResourceNameAttribute() {
		return resourceNameAttribute;
	}


	public String getRoleDescriptionAttribute() {
		return roleDescriptionAttribute;
	}


	public String getRoleIdAttribute() {
		return roleIdAttribute;
	}


	public String getRoleNameAttribute() {
		return roleNameAttribute;
	}


	public String getUnitDescriptionAttribute() {
		return unitDescriptionAttribute;
	}


	public String getUnitIdAttribute() {
		return unitIdAttribute;
	}


	public String getUnitNameAttribute() {
		return unitNameAttribute;
	}


	public String getUserDescriptionAttribute() {
		return userDescriptionAttribute;
	}


	public String getUserIdAttribute() {
		return userIdAttribute;
	}


	public String getUserInstCodeAttribute() {
		return userInstCodeAttribute;
	}


	public String getUserNameAttribute() {
		return userNameAttribute;
	}


	public boolean getTogether() {
		return together;
	}
	
}
