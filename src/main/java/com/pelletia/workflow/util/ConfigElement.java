/*
 * Single shared holder of engine settings. It keeps string flags, host and RMI values, class names
 * of pluggable managers, and maps of properties grouped by purpose: transaction contexts,
 * database, JNDI, resources, mail, mobile and messaging. getInstance returns the one object
 * created at class load, so every caller reads and writes the same values. Map getters return the
 * live maps that the add methods write into, so a caller that changes a returned map changes the
 * shared configuration. No accessor synchronizes.
 */
package com.pelletia.workflow.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ConfigElement {
    /**
     * Transaction context type name, defaulting to "NoTxWorkflowContext"; it is stored as plain
     * text, and any value given to setDefaultTxType is kept as is.
     */
    private String defaultTxType = "NoTxWorkflowContext";
    
    private String iconsRepository = "icon";
    
    private String externalReferenceDataField = "";
    
    /**
     * isAuth, isAudit, useClustering, useMessager and the calendar switches are held as the
     * strings "true" or "false" rather than booleans; this class never parses them, so any text
     * passed to a setter is stored unchanged.
     */
    private String isAuth = "false";
    
    private String isAudit = "false";

    private String hostname = "localhost";
    /**
     * The port is a String defaulting to "5501"; this class never converts it to a number.
     */
    private String rmiServicePort = "5501";
    private String rmiServiceName = "InforFlowService";
    /**
     * This field and resourceProxyClassName have no default and read as null until their setters
     * run.
     */
    private String resourceClassName;
    private String resourceProxyClassName; 
                             
    /**
     * The four transaction context maps have no setter and are filled one entry at a time through
     * their add…Prop methods, so they can only grow, never be replaced.
     */
    private Map noTxWorkflowContextMap = new HashMap();

    private Map separateTxWorkflowContextMap = new HashMap();

    private Map transConnTxWorkflowContextMap = new HashMap();

    private Map jTAWorkflowContextMap = new HashMap();

    private Map dataBasePropertiesMap = new HashMap();

    /**
     * JNDI settings use a Properties object, so addJNDIEnvironmentProperties goes through
     * Hashtable.put, which throws NullPointerException on a null key or value, unlike the
     * HashMap-based maps.
     */
    private Properties JNDIEnvironmentProperties = new Properties();

    private Map resourcePropertiesMap = new HashMap();
    
    private String useClustering = "false";

    /**
     * engines and storages change only by replacing the whole map through their setters; no method
     * adds single entries.
     */
    private Map engines = new HashMap();

    private Map storages = new HashMap();

    private Map mailPropertiesMap = new HashMap();

    private Map mobilePropertiesMap = new HashMap();

    private String useMessager = "false";

    private Map messagerPropertiesMap = new HashMap();
    
    /**
     * No default; getCalendarManagerClassName returns null until set.
     */
    private String calendarManagerClassName;
    
    private String useCalendar = "false";
    
    private String updateCalendar = "false";
    
    private String useCalendarInStartJob = "false";
    
    private String useCalendarInScheduleJob = "false";
    
    private String exportImagePath = "";
    
    /**
     * Each of these four manager class names starts with a built-in default that its setter can
     * replace; this class only stores the names and does not load the classes.
     */
    private String timeManagerClassName = "com.pelletia.workflow.examples.time.AppTimeManager";
    
    private String monitorManagerClassName = "com.pelletia.workflow.examples.monitor.AppFlowMonitorManager";
    
    private String imageManagerClassName = "com.pelletia.workflow.examples.image.AppImageManager";
    
    private String workItemProxyInfoManagerClassName = "com.pelletia.workflow.examples.workitemproxy.AppWorkItemProxyInfoManager";
    
    
    /**
     * A single char defaulting to '0'; values passed to the setter are not checked here.
     */
    private char modelInitType = '0';
    
    /**
     * The only switch held as a real boolean; it defaults to true, whereas the string flags
     * default to "false".
     */
    private boolean supportScheduler = true;
    
    /**
     * Private, so the static instance below is the only one that can exist.
     */
    private ConfigElement() {
    }


    public static ConfigElement getInstance() {

        return ce;
    }


    /**
     * Set by the static initializer when the class loads, before any caller can reach getInstance,
     * even though it is declared after that method.
     */
    private static ConfigElement ce = new ConfigElement();

    
    public String getDefaultTxType() {
        return defaultTxType;
    }

    public void setDefaultTxType(String defaultTxType) {
        this.defaultTxType = defaultTxType;
    }

    public Map getJTAWorkflowContextMap() {
        return jTAWorkflowContextMap;
    }
    public void addJTAWorkflowContextMapProp(Object key, Object value) {
        this.jTAWorkflowContextMap.put(key, value);
    }
    public Map getNoTxWorkflowContextMap() {
        return noTxWorkflowContextMap;
    }
    public void addNoTxWorkflowContextMapProp(Object key, Object value) {
        this.noTxWorkflowContextMap.put(key, value);
    }
    public Map getSeparateTxWorkflowContextMap() {
        return separateTxWorkflowContextMap;
    }
    public void addSeparateTxWorkflowContextMapProp(Object key, Object value) {
        this.separateTxWorkflowContextMap.put(key, value);
    }
    public Map getTransConnTxWorkflowContextMap() {
        return transConnTxWorkflowContextMap;
    }
    public void addTransConnTxWorkflowContextMapProp(Object key, Object value) {
        this.transConnTxWorkflowContextMap.put(key, value);
    }
    public String getIconsRepository()
    {
        return iconsRepository;
    }

    public void setIconsRepository(String path)
    {
        iconsRepository = path;
    }
    public Map getDataBasePropertiesMap()
    {
        return dataBasePropertiesMap;
    }

    public void addDataBasePropertiesMap(Object key, Object value) {
        this.dataBasePropertiesMap.put(key, value);
    }
    public Properties getJNDIEnvironmentProperties() {
        return JNDIEnvironmentProperties;
    }

    public void addJNDIEnvironmentProperties(Object key, Object value) {
        this.JNDIEnvironmentProperties.put(key, value);
    }
    public String getExternalReferenceDataField() {
        return externalReferenceDataField;
    }
    public void setExternalReferenceDataField(String externalReferenceDataField) {
        this.externalReferenceDataField = externalReferenceDataField;
    }
    public String getIsAudit() {
        return isAudit;
    }
    public void setIsAudit(String isAudit) {
        this.isAudit = isAudit;
    }
    public String getIsAuth() {
        return isAuth;
    }
    public void setIsAuth(String isAuth) {
        this.isAuth = isAuth;
    }
    public String getResourceClassName() {
        return resourceClassName;
    }
    public void setResourceClassName(String resourceClassName) {
        this.resourceClassName = resourceClassName;
    }
    public Map getResourcePropertiesMap() {
        return resourcePropertiesMap;
    }
    public String getResourceProxyClassName() {
        return resourceProxyClassName;
    }
    public void setResourceProxyClassName(String resourceProxyClassName) {
        this.resourceProxyClassName = resourceProxyClassName;
    }

    /**
     * Replaces the object that addResourcePropertiesMap writes into, so earlier entries leave the
     * configuration and later adds go to the new map; passing null makes later adds throw
     * NullPointerException.
     */
    public void setResourcePropertiesMap(Map resourcePropertiesMap) {
        this.resourcePropertiesMap = resourcePropertiesMap;
    }

    public void addResourcePropertiesMap(Object key, Object value) {
        this.resourcePropertiesMap.put(key, value);
    }
    
    public String getRmiServiceName() {
        return rmiServiceName;
    }

    public void setRmiServiceName(String rmiServiceName) {
        this.rmiServiceName = rmiServiceName;
    }

    public String getRmiServicePort() {
        return rmiServicePort;
    }

    public void setRmiServicePort(String rmiServicePort) {
        this.rmiServicePort = rmiServicePort;
    }
    
    /**
     * The getter for this value is getClustering, not getUseClustering; both touch the same field.
     */
    public void setUseClustering(String text) {
    	this.useClustering = text;
    }
    public String getClustering() {
    	return this.useClustering;
    }

    public Map getEngines() {
        return engines;
    }

    public void setEngines(Map engines) {
        this.engines = engines;
    }
    
    
    public Map getStorages() {
        return storages;
    }

    public void setStorages(Map storages) {
        this.storages = storages;
    }
    
    public Map getMailPropertiesMap()
    {
        return mailPropertiesMap;
    }


    /**
     * Follows the same replacement rule as setResourcePropertiesMap: entries added earlier through
     * addMailPropertiesMapProp stay with the old map.
     */
    public void setMailPropertiesMap(Map mailPropertiesMap)
    {
        this.mailPropertiesMap = mailPropertiesMap;
    }

    public void addMailPropertiesMapProp(Object key, Object value)
    {
        this.mailPropertiesMap.put(key, value);
    }

    public Map getMobilePropertiesMap()
    {
        return mobilePropertiesMap;
    }

    public void addMobilePropertiesMap(Object key, Object value)
    {
        this.mobilePropertiesMap.put(key, value);
    }    
    
    public String getUseMessager()
    {
        return useMessager;
    }

    public void setUseMessager(String useMessager)
    {
        this.useMessager = useMessager;
    }

    public Map getMessagerPropertiesMap()
    {
        return messagerPropertiesMap;
    }

    public void addMessagerPropertiesMap(Object key, Object value)
    {
        this.messagerPropertiesMap.put(key, value);
    }    
	public void setCalendarManagerClassName(String className) {
		this.calendarManagerClassName = className;
	}
	public String getCalendarManagerClassName() {
		return calendarManagerClassName;
	}
	
    public String getUseCalendar() {
        return useCalendar;
    }

    public void setUseCalendar(String useCalendar) {
        this.useCalendar = useCalendar;
    }

    public String getUseCalendarInScheduleJob() {
        return useCalendarInScheduleJob;
    }

    public void setUseCalendarInScheduleJob(String useCalendarInScheduleJob) {
        this.useCalendarInScheduleJob = useCalendarInScheduleJob;
    }

    public String getUseCalendarInStartJob() {
        return useCalendarInStartJob;
    }

    public void setUseCalendarInStartJob(String useCalendarInStartJob) {
        this.useCalendarInStartJob = useCalendarInStartJob;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getExportImagePath() {
        return exportImagePath;
    }

    public void setExportImagePath(String exportImagePath) {
        this.exportImagePath = exportImagePath;
    }

	public String getTimeManagerClassName() {
		return timeManagerClassName;
	}

	public void setTimeManagerClassName(String timeManagerClass) {
		this.timeManagerClassName = timeManagerClass;
	}

	public String getMonitorManagerClassName() {
		return monitorManagerClassName;
	}

	public void setMonitorManagerClassName(String monitorManagerClassName) {
		this.monitorManagerClassName = monitorManagerClassName;
	}

	public String getImageManagerClassName() {
		return imageManagerClassName;
	}

	public void setImageManagerClassName(String imageManagerClassName) {
		this.imageManagerClassName = imageManagerClassName;
	}

    public char getModelInitType() {
        return modelInitType;
    }

    public void setModelInitType(char modelInitType) {
        this.modelInitType = modelInitType;
    }

    public boolean isSupportScheduler() {
        return supportScheduler;
    }

    public void setSupportScheduler(boolean supportScheduler) {
        this.supportScheduler = supportScheduler;
    }

    public String getUpdateCalendar() {
        return updateCalendar;
    }

    public void setUpdateCalendar(String updateCalendar) {
        this.updateCalendar = updateCalendar;
    }

	public String getWorkItemProxyInfoManagerClassName() {
		return workItemProxyInfoManagerClassName;
	}

	public void setWorkItemProxyInfoManagerClassName(
			String workItemProxyInfoManagerClassName) {
		this.workItemProxyInfoManagerClassName = workItemProxyInfoManagerClassName;
	}
    
    
}
