/*
 * Keeps live process, activity, work item and application instances, plus their relevant data, in
 * in-memory maps owned by one shared manager, while process models are read from and written back
 * to the WR_Model table through the current transaction's Hibernate session. Create methods build
 * memory entities and link each one to its parents in both directions, save methods put them into
 * the maps, and load methods look them up by id. Instance listings go to QueryObject, which
 * switches to history queries when the filter marks the process closed. Removing a process runs a
 * fixed sequence of delete methods, each of which reads the per-process groupings before a later
 * step drops them.
 */
package com.pelletia.workflow.datastore.memory;

import com.pelletia.workflow.api.WdActivity;
import com.pelletia.workflow.api.WdApplication;
import com.pelletia.workflow.api.WdCatalog;
import com.pelletia.workflow.api.WdContextData;
import com.pelletia.workflow.api.WdModelDefinition;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.WfSubflow;
import com.pelletia.workflow.api.ehcache.MhProcess;
import com.pelletia.workflow.api.ehcache.MhWorkItem;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfNoMoreActivityInstanceException;
import com.pelletia.workflow.api.exception.WfNoMoreApplicationInsatnceException;
import com.pelletia.workflow.api.exception.WfNoMoreProcessDefinitionException;
import com.pelletia.workflow.api.exception.WfNoMoreProcessInstanceException;
import com.pelletia.workflow.api.exception.WfNoMoreWorkItemException;
import com.pelletia.workflow.api.exception.WorkflowStoreException;
import com.pelletia.workflow.api.query.entity.ModelEntity;
import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.core.instance.AnnualCalendar;
import com.pelletia.workflow.core.instance.ApplicationInstance;
import com.pelletia.workflow.core.instance.Calendar;
import com.pelletia.workflow.core.instance.CalendarParticipant;
import com.pelletia.workflow.core.instance.DailyCalendar;
import com.pelletia.workflow.core.instance.IMhProcess;
import com.pelletia.workflow.core.instance.IMhWorkItem;
import com.pelletia.workflow.core.instance.ProcessInstance;
import com.pelletia.workflow.core.instance.ProxyInfo;
import com.pelletia.workflow.core.instance.WHActivityInstance;
import com.pelletia.workflow.core.instance.WHProcessInstance;
import com.pelletia.workflow.core.instance.WHWorkItem;
import com.pelletia.workflow.core.instance.WeeklyCalendar;
import com.pelletia.workflow.core.instance.WorkItem;
import com.pelletia.workflow.core.instance.WorkflowEntityManager;
import com.pelletia.workflow.core.model.ProcessModel;
import com.pelletia.workflow.core.query.QueryObject;
import com.pelletia.workflow.datastore.db.ProcessModelFactory;
import com.pelletia.workflow.datastore.db.entity.ActivityRelevantDataEntity;
import com.pelletia.workflow.datastore.db.entity.AnnualCalendarEntity;
import com.pelletia.workflow.datastore.db.entity.DailyCalendarEntity;
import com.pelletia.workflow.datastore.db.entity.ProcessModelEntity;
import com.pelletia.workflow.datastore.db.entity.ProcessModelEntityForSybase;
import com.pelletia.workflow.datastore.db.entity.ProcessRelevantDataEntity;
import com.pelletia.workflow.datastore.db.entity.WeeklyCalendarEntity;
import com.pelletia.workflow.datastore.db.entity.WorkItemRelevantDataEntity;
import com.pelletia.workflow.datastore.memory.entity.ActivityInstanceMemoryEntity;
import com.pelletia.workflow.datastore.memory.entity.ApplicationInstanceMemoryEntity;
import com.pelletia.workflow.datastore.memory.entity.ProcessInstanceMemoryEntity;
import com.pelletia.workflow.datastore.memory.entity.WorkItemMemoryEntity;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.transaction.WfTxManager;
import com.pelletia.workflow.util.IdTransitUtil;
import com.pelletia.workflow.util.SystemVariable;
import com.pelletia.workflow.util.WorkflowConfig;
import com.pelletia.workflow.util.XPDLUtil;
import com.pelletia.workflow.xpdl.SubXPDLDocumentEntityManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import oracle.sql.BLOB;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * Implements WorkflowEntityManager with runtime state held in the maps below. Calendar, proxy,
 * catalog and Mh entity calls further down have empty bodies or return null, so callers get no
 * stored data from them.
 */
public class WorkflowEntityMemoryManager implements WorkflowEntityManager {
    /**
     * Process instances by id: saveProcessInstance writes here, loadProcessInstance reads, and
     * removeProcessInstace and deleteProcess drop entries.
     */
    private ProcessInstanceMap procInstMap = new ProcessInstanceMap();
    /**
     * Activity instances by id, also grouped per process id through getProcActInstances, which
     * getActivitiesByDefId, generateCreateNum and several delete methods iterate.
     */
    private ActivityInstanceMap actInstMap = new ActivityInstanceMap();
    /**
     * Work items by id, with groupings per process (getProcWorkItems, removeProcWorkItem) and per
     * activity (getActWorkItems, removeActWorkItem).
     */
    private WorkItemMap workItemMap = new WorkItemMap();
    /**
     * Application instances by id, grouped per work item; deleteAppInstances removes the grouping
     * first and then each id it held.
     */
    private ApplicationInstanceMap appInstMap = new ApplicationInstanceMap();
    
    /**
     * In this class the three relevant-data maps are touched only by the delete*Context methods,
     * each of which removes a per-owner grouping and then every id in it.
     */
    private ProcessRelevantDataMap prdMap = new ProcessRelevantDataMap();   
    private ActivityRelevantDataMap ardMap = new ActivityRelevantDataMap();
    private WorkItemRelevantDataMap wrdMap = new WorkItemRelevantDataMap();

    /**
     * The log category is this fixed string, so log configuration has to name it exactly as
     * written rather than derive it from this class's package.
     */
    private static Logger logger = 
        Logger.getLogger("com.pelletia.workflow.datastore.db.WorkflowEntityMemoryManager");
    
    /**
     * Created once when the class loads; getInstance hands out this same object, so every caller
     * that goes through getInstance shares the maps above.
     */
    private static WorkflowEntityMemoryManager workflowEntityMemoryManager = 
        new WorkflowEntityMemoryManager();
    
    /**
     * A static holder for one mutable flag, shared by the whole class rather than held per
     * manager.
     */
    private static ResetMark resetMark = new ResetMark();
    
    private static class ResetMark {
    	boolean isResetting = false;
    }
    
    public static WorkflowEntityMemoryManager getInstance() {
    	return workflowEntityMemoryManager ;
    }
    
	/**
	 * Looks the id up in actInstMap. A miss builds a localized message and throws
	 * WfNoMoreActivityInstanceException, but that throw sits inside the try, so the catch logs it
	 * a second time and callers receive a WorkflowStoreException that carries it as the cause.
	 * Other failures in the lookup are wrapped the same way.
	 */
	public ActivityInstance loadActivityInstance(String actInstId)
		throws WfNoMoreActivityInstanceException, WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityMemoryManager.loadActivityInstance", "Act_Inst_Id", "$V" + actInstId});
		try {
			ActivityInstanceMemoryEntity activityEntity = actInstMap.getActivityInstance(actInstId);
			if(activityEntity == null) {
		        String message = logger.generateLocaleString(new String[]{"WorkflowEntityMemoryManager.loadActivityInstance.WfNoMoreActivityInstanceException",
		    			"Act_Inst_Id", "$V" + actInstId});
		    
		    	logger.error(message);
		    	throw new WfNoMoreActivityInstanceException(message);
			}					
			return activityEntity;
		} catch (Exception e) {
	    	logger.error(new String[]{"WorkflowEntityMemoryManager.loadActivityInstance.Exception",
	    			"Act_Inst_Id", "$V" + actInstId, "error msg " + e.getMessage()}, e);
	    	
	    	throw new WorkflowStoreException(e);
		}
	}
	
	public WHActivityInstance loadWHActivityInstance(String actInstId)
		throws WfNoMoreActivityInstanceException, WorkflowStoreException {
		return null;
	}
	
	/**
	 * Scans every activity instance grouped under procInstId and keeps those whose activity
	 * definition id equals actDefId. A null actDefId matches nothing and yields an empty list. Any
	 * failure during the scan is logged and rethrown as WorkflowStoreException.
	 */
	public List getActivitiesByDefId(String procInstId, String actDefId)
		throws WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityMemoryManager.getActivitiesByDefId", 
									"Proc_Inst_Id", "$V" + procInstId,
									"Act_Def_Id", "$V" + actDefId});
		
		List list = new ArrayList();
		try {
			Map map = actInstMap.getProcActInstances(procInstId);	
			Iterator it = map.values().iterator();
			while(it.hasNext()) {
				ActivityInstanceMemoryEntity actInst = (ActivityInstanceMemoryEntity)it.next();
				if(actDefId != null &&  actDefId.equals(actInst.getActDefId()))
					list.add(actInst);
			}
			return list;
		} catch (Exception e) {
	    	logger.error(new String[]{"WorkflowEntityMemoryManager.getActivitiesByDefId.Exception",
	    			"Process_Inst_Id", "$V" + procInstId, "Act_Inst_Id", "$V" + actDefId,
			"error msg " + e.getMessage()}, e);
			
			throw new WorkflowStoreException(e);			
		}
	}

	/**
	 * Reads a model through the current Hibernate session and, on a miss, logs and throws
	 * WfNoMoreProcessDefinitionException. Only HibernateException is wrapped here, so a
	 * non-numeric id on a Long-keyed path surfaces as the NumberFormatException thrown by new
	 * Long.
	 */
	public ProcessModel loadProcessModel(String procModelId)
		throws WfNoMoreProcessDefinitionException, WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityMemoryManager.loadProcessModel", "Proc_Inst_Id", "$V" + procModelId});
		try {
			Session session = WfTxManager.getInstance().currentSession();
			ProcessModel processModel = null;
			// Key type and entity class both depend on configuration. SQL Server and Sybase
			// dialects, matched ignoring case, always use ProcessModelEntityForSybase with a Long
			// key. Other dialects use ProcessModelEntity with the raw string when string ids are
			// generated, and with a Long otherwise. Example: id "42" on another dialect with
			// string ids calls get(ProcessModelEntity.class, "42").
			if (SystemVariable.STRING_TYPE_ID_GENERATOR) {
				if ("org.hibernate.dialect.SQLServerDialect".equalsIgnoreCase(WorkflowConfig.dataBaseDialect)
						|| "org.hibernate.dialect.SybaseDialect".equalsIgnoreCase(WorkflowConfig.dataBaseDialect)
				)
					processModel = (ProcessModelEntityForSybase)session.get(ProcessModelEntityForSybase.class, new Long(procModelId));
				else
					processModel = (ProcessModelEntity)session.get(ProcessModelEntity.class, procModelId);
			}
			else {
				if ("org.hibernate.dialect.SQLServerDialect".equalsIgnoreCase(WorkflowConfig.dataBaseDialect)
						|| "org.hibernate.dialect.SybaseDialect".equalsIgnoreCase(WorkflowConfig.dataBaseDialect)
				)
					processModel = (ProcessModelEntityForSybase)session.get(ProcessModelEntityForSybase.class, new Long(procModelId));
				else
					processModel = (ProcessModelEntity)session.get(ProcessModelEntity.class, new Long(procModelId));
			}
			if(processModel == null) {
		        String message = logger.generateLocaleString(new String[]{"WorkflowEntityMemoryManager.loadProcessModel.WfNoMoreProcessDefinitionException",
		    			"ProcessModelId", "$V" + procModelId});
		    
		    	logger.error(message);
		    	throw new WfNoMoreProcessDefinitionException(message);
			}						
			return processModel;
		} catch (HibernateException e) {
	    	logger.error(new String[]{"WorkflowEntityMemoryManager.loadProcessModel.Exception",
	    			"ProcessModelId", "$V" + procModelId, "error msg " + e.getMessage()}, e);
			
			throw new WorkflowStoreException(e);
		}
	}
	
	/**
	 * Same lookup pattern as loadActivityInstance, against procInstMap, except that the not-found
	 * message is not logged before the throw. The catch still logs it and wraps it in
	 * WorkflowStoreException.
	 */
	public ProcessInstance loadProcessInstance(String procInstId)
		throws WfNoMoreProcessInstanceException, WorkflowStoreException {		
		logger.debug(new String[] {"WorkflowEntityMemoryManager.loadProcessInstance", "Proc_Inst_Id", "$V" + procInstId});
		try {
			ProcessInstanceMemoryEntity processEntity = procInstMap.getProcessInstance(procInstId);
			if(processEntity == null) {
				String message = logger.generateLocaleString(new String[]{"WorkflowEntityMemoryManager.loadProcessInstance.WfNoMoreProcessInstanceException",
		    			"ProcessInstanceId", "$V" + procInstId});
		    
				throw new WfNoMoreProcessInstanceException(message);
			}					
			return processEntity;
		} catch (Exception e) {
	    	logger.error(new String[] {"WorkflowEntityMemoryManager.loadProcessInstance.Exception", 
	    		"ProcessInstanceId", "$V" + procInstId, 
	    		"error msg " + e.getMessage()}, e);
	    	
	    	throw new WorkflowStoreException(e);
		}	
	}
	
	public WHProcessInstance loadWHProcessInstance(String procInstId)
		throws WfNoMoreProcessInstanceException, WorkflowStoreException {
		return null;
	}
	
	/**
	 * A null filter counts as an open process, so live activities are queried; only a filter
	 * reporting isProcessClosed selects the history query. Each query runs on a new QueryObject.
	 */
	public List listActivityInstances(WfFilter filter) {		
		boolean isProcessClosed = false;
		if (filter != null)
			isProcessClosed = filter.isProcessClosed();
		List ap = new ArrayList();
		if(!isProcessClosed) {			
			ap = new QueryObject().queryActivities(filter);
		} else {
			ap = new QueryObject().queryActivityHistory(filter);
		}
		return ap;
	}
	
	public List listActivityInstanceStates(String actInstId, WfFilter filter) {
		return new ArrayList();
	}
	
	 /**
	  * Reads id, defId, state, defXPDL and lastChangeTime from WR_Model over a plain JDBC
	  * statement on the session's connection. It builds one model per row whose defXPDL stream is
	  * not null, decoding that stream with getStringFormBlob.
	  */
	 public List getProcessDefXMLString(WfFilter filter){
		logger.debug(new String[] {"WorkflowEntityMemoryManager.listProcessDefinitions"});
		
		List pms = new ArrayList();
		logger.debug(new String[] {"WorkflowEntityMemoryManager.listProcessDefinitions"});
		
		String sqlStr = "";
		
		// The filter's toString text is used verbatim as the SQL WHERE condition. Text of zero or
		// one character counts as no condition, and every row is read.
		if (filter != null && filter.toString() != null && filter.toString().length() > 1){
			sqlStr = "select id, defId, state, defXPDL, lastChangeTime from WR_Model where " + filter.toString();
		} else {
			sqlStr = "select id, defId, state, defXPDL, lastChangeTime from WR_Model";
		}
		
		try {
			
			Session session = WfTxManager.getInstance().currentSession();
			Connection con = session.connection();
			Statement s = con.createStatement();
			
			ResultSet rs = s.executeQuery(sqlStr);
			
			
			long pmId;
			String defId;
			int state;
			
			InputStream blob ;
			String xpdlString = null;
			int i =0 ;
			while(rs.next()) {
				pmId = rs.getLong("id");
				// defId and lastChangeTime are trimmed, so a null in either column throws. The
				// catch turns that into a WfException, which ends the whole listing.
				defId = rs.getString("defId").trim();
				state = rs.getInt("state");
				blob = rs.getBinaryStream("defXPDL");
				
				if(blob != null) {
					xpdlString = getStringFormBlob(blob);
					
					ProcessModel pm = ProcessModelFactory.getInstance();
					
					pm.setId((Long)new Long(pmId));
					pm.setDefId(defId);
					pm.setState((Integer)new Integer(state));
					pm.setXpdlString(xpdlString);
					// Models built here are tagged type "2" whatever the row's flag column holds;
					// listProcessDefinitions uses only their XPDL text.
					pm.setModelType("2");
					
					String lastChangeTime = rs.getString("lastChangeTime").trim();
					pm.setLastChangeTime(lastChangeTime);
					
					pms.add(pm);	
				}
				
				i ++;
			}	
			
			return pms;
			
		} catch (Exception e){
			logger.error(e);
			throw new WfException(e);
		}
	}
	 
	 /**
	  * Builds one model per WR_Model row, taking the WHERE text from the filter as
	  * getProcessDefXMLString does. Rows not of type "2" are read from a Java-serialized
	  * WfProcessDefinition in the definition column. When that cannot be read, or is missing while
	  * defXPDL holds text, the method abandons this pass and returns
	  * listProcessDefinitionsFromStringFiled(filter, true) instead. That call rebuilds the models
	  * from XPDL and rewrites the definition column.
	  */
	 public List listProcessDefinitions(WfFilter filter) {		
		logger.debug(new String[] {"WorkflowEntityMemoryManager.listProcessDefinitions"});
		
		List list = new ArrayList();
		
		String sqlStr = "";		
		
		if (filter != null && filter.toString() != null && filter.toString().length() > 1){
			sqlStr = "select * from WR_Model where " + filter.toString();
		} else {
			sqlStr = "select * from WR_Model";
		}
		
		try {			
			Session session = WfTxManager.getInstance().currentSession();
			Connection con = session.connection();
			Statement s = con.createStatement();			
			ResultSet rs = s.executeQuery(sqlStr);			
			
			long mid;
			String defId;
			int version;
			String modelType;
			int state;
			boolean validity;
			String departId;
			String importTime;
			String lastChangeTime;
			
			InputStream blob = null;
			String xpdlString = null;
			ObjectInputStream oi = null;
			WfProcessDefinition definition = null;
			while(rs.next()) {
				mid = rs.getLong("id");
				defId = rs.getString("defId");
				defId = defId==null?null:defId.trim();
				version = rs.getInt("version");
				modelType = rs.getString("flag");
				// A null flag counts as type "0". Type "2" models are loaded from defXPDL text
				// only, and every other type goes through the serialized definition column.
				modelType = modelType==null?"0":modelType.trim();
				state = rs.getInt("state");
				
				ProcessModel pme = ProcessModelFactory.getInstance();
				if(!modelType.equals("2")) {
					blob = rs.getBinaryStream("definition");
					if(blob != null) {
						try {
							// Deserializing works only when the stored bytes match the current
							// WfProcessDefinition classes. An IOException or
							// ClassNotFoundException closes this result set and statement before
							// the switch to the XPDL rebuild.
							oi = new ObjectInputStream(blob);
							definition = (WfProcessDefinition)oi.readObject();
							pme.setDefinition(definition);
							oi.close();
						} catch (IOException e) {
							logger.error(e);
							rs.close();
							s.close();
							// The rebuild reads every WR_Model row regardless of the filter, so in
							// this case the caller gets all models, not just the matching ones.
							return listProcessDefinitionsFromStringFiled(filter, true);
						} catch (ClassNotFoundException e) {
							logger.error(e);
							rs.close();
							s.close();
							return listProcessDefinitionsFromStringFiled(filter, true);
						}
					} else {
						// With no serialized definition, this same row is re-read by id through
						// getProcessDefXMLString to see whether it has XPDL text to rebuild from.
						List list2 = getProcessDefXMLString(new WfFilter(ModelEntity.Id, "=", mid+""));
						if (list2.size() > 0) {
							ProcessModel pm = (ProcessModel)list2.get(0);
							if (pm != null){
								String xpdlString2 = pm.getXpdlString();
								if(xpdlString2!=null && xpdlString2.trim().length()>0){
									rs.close();
									s.close();
									return listProcessDefinitionsFromStringFiled(filter, true);
								}
							}
						} else {
							// getProcessDefXMLString returns nothing when defXPDL is also null.
							// The row is then reported only on standard output and is still added
							// to the result without a definition, as is a row whose XPDL text is
							// blank.
							System.out.println("The model[" + mid + "] is null,please removed it.");
						}
					}
				} else {
					blob = rs.getBinaryStream("defXPDL");
					xpdlString = getStringFormBlob(blob);
					pme.setXpdlString(xpdlString);
				}
				
				
			
				validity = rs.getBoolean("validity");
				departId = rs.getString("departId");
				departId = departId==null?null:departId.trim();
				importTime = rs.getString("importTime");
				lastChangeTime = rs.getString("lastChangeTime");
				
				
				pme.setId((Long)new Long(mid));
				pme.setDefId(defId);
				pme.setVersion((Integer)new Integer(version));
				pme.setState((Integer)new Integer(state));
				pme.setValidity((Boolean)new Boolean(validity));
				pme.setModelType(modelType);
				pme.setDepartId(departId);
				pme.setImportTime(importTime);
				pme.setLastChangeTime(lastChangeTime);
				
				list.add(pme);		
			} 
			
			if(blob!=null){
				try {					
					blob.close();
				} catch (IOException e) {
				}
			}			
			
			rs.close();
			s.close();
			
		} catch(SQLException e) {
			// Only SQLException is wrapped here; a WfException from getProcessDefXMLString, or any
			// runtime failure, propagates unchanged.
			logger.error(new String[]{"WorkflowEntityMemoryManager.listProcessDefinitions.WfQueryException(Exception)",
		    			"WfFilter ", "$V" + filter, "error msg " + e.getMessage()}, e);
		    throw new WorkflowStoreException(e);
		}
		
		return list;
	}
	
	/**
	 * Reloads models in two passes and can write serialized definitions back. In the first pass,
	 * type "0" rows are deserialized from definition, and other types have their defXPDL text
	 * registered in SubXPDLDocumentEntityManager under a package key; rows whose chosen column is
	 * null are left out of the result. In the second pass, once all text is registered, type "1"
	 * models get a definition built by XPDLUtil and type "2" models get their XPDL text back. With
	 * updateDatabase set, each model's definition is then stored through updataOrAddDefinitions.
	 */
	public List listProcessDefinitionsFromStringFiled(WfFilter filter, boolean updateDatabase) {
		logger.debug(new String[] {"WorkflowEntityMemoryManager.listProcessDefinitionsFromStringFiled"});
		
		List list = new ArrayList();
		
		String sqlStr = "";	
		
		// With updateDatabase set the filter is ignored and every WR_Model row is read.
		if (updateDatabase) {
			sqlStr = "select * from WR_Model";
		} else {
			if (filter != null && filter.toString() != null && filter.toString().length() > 1){
				sqlStr = "select * from WR_Model where " + filter.toString();
			} else {
				sqlStr = "select * from WR_Model";
			}
		}		
		
		try {			
			Session session = WfTxManager.getInstance().currentSession();
			Connection con = session.connection();
			Statement s = con.createStatement();			
			ResultSet rs = s.executeQuery(sqlStr);
			
			SubXPDLDocumentEntityManager sxm = SubXPDLDocumentEntityManager.getInstance();
	
			long mid;
			String defId;
			int version;
			String modelType;
			int state;
			boolean validity;
			String departId;
			String importTime;
			String lastChangeTime;
			
			WfProcessDefinition definition = null;
			InputStream blob = null;
			String xpdlString = null;
			
			ObjectInputStream oi = null;
			while(rs.next()) {
				mid = rs.getLong("id");
				defId = rs.getString("defId");
				defId = defId==null?null:defId.trim();
				version = rs.getInt("version");
				modelType = rs.getString("flag");
				modelType = modelType==null?"0":modelType.trim();
				state = rs.getInt("state");
				// Type "0" uses its serialized definition column; types "1" and "2", and any other
				// flag value, read defXPDL.
				if (modelType.equals("0")) {
					blob = rs.getBinaryStream("definition");
				} else {
					blob = rs.getBinaryStream("defXPDL");
				}
				
				
				ProcessModel pme = ProcessModelFactory.getInstance();
				if(blob != null) {
					try {
						if (modelType.equals("0")) {
							oi = new ObjectInputStream(blob);
							definition = (WfProcessDefinition)oi.readObject();
							pme.setDefinition(definition);
						} else {
							String pkgId;
							// The package key is procDefIdToPkgId(defId), prefixed with the row id
							// and an underscore when state is 3 or more. Example: id 17 with state
							// 3 gives "17_" plus the package id, while state 1 gives the package
							// id alone. The second pass computes the same key for type "1" models,
							// so the two formulas must stay in step.
							if (state < 3) {
								pkgId = IdTransitUtil.procDefIdToPkgId(defId);
							} else {
								pkgId = mid + "_" + IdTransitUtil.procDefIdToPkgId(defId);
							}
							
							xpdlString = getStringFormBlob(blob);
							sxm.addXPDLString(pkgId, xpdlString);
						}
					} catch (IOException e) {
						e.printStackTrace();
						logger.error(e);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
						logger.error(e);
					}
					
					validity = rs.getBoolean("validity");
					departId = rs.getString("departId");
					departId = departId==null?null:departId.trim();
					importTime = rs.getString("importTime");
					lastChangeTime = rs.getString("lastChangeTime");
					
					
					pme.setId((Long)new Long(mid));
					pme.setDefId(defId);
					pme.setVersion((Integer)new Integer(version));
					pme.setState((Integer)new Integer(state));
					pme.setValidity((Boolean)new Boolean(validity));
					pme.setModelType(modelType);
					pme.setDepartId(departId);
					pme.setImportTime(importTime);
					pme.setLastChangeTime(lastChangeTime);
					
					list.add(pme);	
					
				}
			} 
			
			blob = null;
			oi = null;
			ProcessModel pme = null;
			for (Iterator it = list.iterator(); it.hasNext();) {
				pme = (ProcessModel) it.next();
				modelType = pme.getModelType();
				// This pass runs only after every row's text has been registered, so sxm already
				// holds each package read by this call when XPDLUtil converts a type "1" model.
				if (modelType.equals("1")) {
					defId = pme.getDefId().trim();
					String pkgId;
					if (pme.getState() < 3) {
						pkgId = IdTransitUtil.procDefIdToPkgId(defId);
					} else {
						pkgId = pme.getId().toString() + "_" + IdTransitUtil.procDefIdToPkgId(defId);
					}
					definition = XPDLUtil.getInstance().xpdlStringToDefinition(pme.getId().toString(), pkgId, sxm.getXPDLStringByKey(pkgId), pme.getState());
					pme.setDefinition(definition);
				} else if (modelType.equals("2")) {
					defId = pme.getDefId().trim();
					String pkgId = IdTransitUtil.procDefIdToPkgId(defId);
					pme.setXpdlString(sxm.getXPDLStringByKey(pkgId));
				}
				pme.setDefinition(definition);
			}
			
			if(blob!=null){
				try {					
					blob.close();
				} catch (IOException e) {
				}
			}			
			
			rs.close();
			s.close();
			
		} catch(SQLException e) {
			logger.error(new String[]{"WorkflowEntityMemoryManager.listProcessDefinitions.WfQueryException(Exception)",
		    			"WfFilter ", "$V" + filter, "error msg " + e.getMessage()}, e);
		    throw new WorkflowStoreException(e);
		}
		
		// Write-back happens after the result set and statement are closed, with one
		// updataOrAddDefinitions call per model in list order.
		if(updateDatabase && list.size() > 0) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				ProcessModel pm = (ProcessModel)it.next();				
				updataOrAddDefinitions(pm.getId(), pm.getDefinition());
			}	
			return list; 
		}
		return list;
	}
	
    /**
     * Stores a definition as serialized bytes in WR_Model.definition for model pmId. The column is
     * cleared first. Then, if the model exists, Oracle writes the bytes through the row's BLOB
     * locator and commits them, while other databases set the definition on the Hibernate entity
     * and rely on the flush. Returns true unless a failure outside the Oracle write block occurs,
     * which is logged and rethrown as WorkflowStoreException.
     */
    public boolean updataOrAddDefinitions(long pmId, WfProcessDefinition definition){
    	logger.debug(new String[] {"WorkflowEntityMemoryManager.updataOrAddDefinitions", "Proc_model_Id ", "$V" + pmId});
    	try {
    		Session session = WfTxManager.getInstance().currentSession();
    		Connection conn = session.connection();
    		PreparedStatement pstmt2;
			// The dialect is compared case-sensitively here, unlike the SQL Server and Sybase
			// checks elsewhere, so only this exact string takes the Oracle paths. Oracle gets an
			// empty BLOB rather than null, so the row has a locator that the later select can open
			// for writing.
			if (WorkflowConfig.dataBaseDialect.equals("org.hibernate.dialect.Oracle9Dialect")) { // ORACLE数据库
				pstmt2 = conn.prepareStatement("update WR_Model set definition = ? where id=?");
	            pstmt2.setBlob(1, BLOB.empty_lob());
	            pstmt2.setLong(2, pmId);
	            pstmt2.executeUpdate();
	            pstmt2.close();
			} else {
	        	Statement s = conn.createStatement();				
	        	s.executeUpdate("update WR_Model set definition = null where id = " + pmId);	        	
	        	s.close(); 
			}
        	
		
    		// The model is fetched through HQL after the clearing update. When it is null no row
    		// exists, nothing more is written, and true is still returned.
    		ProcessModel pm = queryProcessModel(pmId);
        	if(pm != null) {
        		if (WorkflowConfig.dataBaseDialect.equals("org.hibernate.dialect.Oracle9Dialect")) {
		    		try {
		    			// Turning off auto-commit keeps the FOR UPDATE lock and the BLOB write in
		    			// one transaction until the commit below.
		    			conn.setAutoCommit(false);
		    			// The FOR UPDATE select locks the row and returns the empty BLOB locator
		    			// written earlier, which is then filled through its binary output stream.
		    			pstmt2 = conn.prepareStatement("Select definition from WR_Model where id= ? for update");
		    			pstmt2.setLong(1, pmId);
		    			ResultSet rset = pstmt2.executeQuery();
		    			BLOB blob = null;
		    			if (rset.next()) {
		    				blob = (BLOB) rset.getBlob(1);
		    			}		    			
		    			// The definition is serialized into memory first, in a buffer that starts
		    			// at 1 MB and grows as needed, and is then copied in one piece into the
		    			// BLOB's output stream.
		    			ByteArrayOutputStream baos = new ByteArrayOutputStream(1024 * 1024);
		    	        ObjectOutputStream outs = new ObjectOutputStream(baos);
		    	        outs.writeObject(definition);
		    	        byte[] bytes = baos.toByteArray();
		    			ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		    			pstmt2 = conn.prepareStatement("update WR_Model set definition = ? where id=?");
		    			OutputStream out = blob.getBinaryOutputStream();
		    			byte[] data = new byte[in.available()];
		    			in.read(data);
		    			out.write(data);
		    			in.close();
		    			out.close();    			    			
		    			pstmt2.setBlob(1, blob);
		    			pstmt2.setLong(2, pmId);
		    			pstmt2.executeUpdate();
		    			pstmt2.close();    			
		    			conn.commit();		    			
	    				try {
	    					if(blob != null)
	    						blob.close();
	    					if(baos !=null)
	    						baos.close();
	    				}catch (Exception ex) {}
		    		} catch (Exception e) {
		    			e.printStackTrace();	    			
		    		}
        		} else {
    				// On this path the entity was loaded by the session's query and is managed by
    				// it, so the flush that follows writes the new definition.
    				pm.setDefinitionEntity(definition);
        		}
        		session.flush();
    		}
        	return true;
    	} catch(Exception e) {
			logger.error(new String[]{"WorkflowEntityMemoryManager.updataOrAddDefinitions.WfQueryException(Exception)",
		    			"Proc_model_Id ", "$V" + pmId, "error msg " + e.getMessage()}, e);
		    throw new WorkflowStoreException(e);
    	}
    }
    
    /**
     * Runs an HQL query with the numeric id inlined and returns the last entity the iterator
     * yields, or null when none match. The entity name follows the same case-insensitive SQL
     * Server and Sybase test as loadProcessModel.
     */
    private ProcessModel queryProcessModel(long pmId){
    	Session session = WfTxManager.getInstance().currentSession();
    	Query query = null;
		if ("org.hibernate.dialect.SQLServerDialect".equalsIgnoreCase(WorkflowConfig.dataBaseDialect) 
				|| "org.hibernate.dialect.SybaseDialect".equalsIgnoreCase(WorkflowConfig.dataBaseDialect)
		)
			query = session.createQuery("from ProcessModelEntityForSybase pm where pm.id = " + pmId);
		else
			query = session.createQuery("from ProcessModelEntity pm where pm.id = " + pmId);
		Iterator it = query.iterate();
		ProcessModel pm = null;
		while(it.hasNext()){
			pm = (ProcessModel)it.next();
		}
		return pm;
    }
    
    /**
     * Lists every WR_Model row flagged "2" that has defXPDL text, carrying the text and metadata
     * but no definition object. The filter does not shape the query; it appears only in the error
     * log.
     */
    public List listProcessDependedItems(WfFilter filter) {
    	logger.debug(new String[] {"WorkflowEntityMemoryManager.listProcessDefinitions"});
		
		List list = new ArrayList();
		
    	try {			
			Session session = WfTxManager.getInstance().currentSession();
			Connection con = session.connection();
			Statement s = con.createStatement();			
			ResultSet rs = s.executeQuery("select * from WR_Model where flag = '2'");			
			
			long mid;
			String defId;
			int version;
			String modelType;
			int state;
			boolean validity;
			String departId;
			String importTime;
			String lastChangeTime;
			
			InputStream blob = null;
			String xpdlString = "";
			while(rs.next()) {
				mid = rs.getLong("id");
				defId = rs.getString("defId");
				defId = defId==null?null:defId.trim();
				version = rs.getInt("version");
				modelType = rs.getString("flag");
				modelType = modelType==null?"0":modelType.trim();
				state = rs.getInt("state");
				blob = rs.getBinaryStream("defXPDL");
				
				if(blob != null) {
					xpdlString = getStringFormBlob(blob);
					validity = rs.getBoolean("validity");
					departId = rs.getString("departId");
					departId = departId==null?null:departId.trim();
					importTime = rs.getString("importTime");
					lastChangeTime = rs.getString("lastChangeTime");
					
					ProcessModel pme = ProcessModelFactory.getInstance();		
					
					pme.setId((Long)new Long(mid));
					pme.setDefId(defId);
					pme.setVersion((Integer)new Integer(version));
					pme.setState((Integer)new Integer(state));
					pme.setValidity((Boolean)new Boolean(validity));
					pme.setModelType(modelType);
					pme.setDepartId(departId);
					pme.setXpdlString(xpdlString);
					pme.setImportTime(importTime);
					pme.setLastChangeTime(lastChangeTime);
					
					list.add(pme);		
				}
			} 
			
			rs.close();
			s.close();
			
		} catch(SQLException e) {
			logger.error(new String[]{"WorkflowEntityMemoryManager.listProcessDefinitions.WfQueryException(Exception)",
		    			"WfFilter ", "$V" + filter, "error msg " + e.getMessage()}, e);
		    throw new WorkflowStoreException(e);
		}	
		return list;
	}
    
    /**
     * Encodes the string with the platform default charset into a new in-memory stream. An
     * IOException from the write is printed and the method returns null; a null str throws.
     */
    public OutputStream stringToOutputStream(String str) {    	
    	OutputStream os = new ByteArrayOutputStream();
    	try {
			os.write(str.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
			os = null;
		}
    	
    	return os;
    }
    
	public List listProcessDefinitionStates(String procDefId, WfFilter filter) {		
		return new ArrayList();
	}
	
	/**
	 * Uses the same open/history switch as listActivityInstances: a null filter or an open process
	 * queries live processes.
	 */
	public List listProcessInstances(WfFilter filter) {
		boolean isProcessClosed = false;
		List pe = new ArrayList();
		if (filter != null)
			isProcessClosed = filter.isProcessClosed();
		if(!isProcessClosed) {
			pe = new QueryObject().queryProcesses(filter);
		} else {
			pe = new QueryObject().queryProcessHistory(filter);
		}
		
		return pe;
	}
	
	public List listProcessInstanceStates(String procInstId,
			WfFilter filter) {
		return new ArrayList();
	}
	
	/**
	 * Uses the same open/history switch for work items, through a new QueryObject.
	 */
	public List listWorkItems(WfFilter filter) throws WfException {
		List workItemList = null;
		boolean isProcessClosed = false;
		if (filter != null)
			isProcessClosed = filter.isProcessClosed();
		if(!isProcessClosed) {
			workItemList = new QueryObject().queryWorkItems(filter);
		} else {
			workItemList = new QueryObject().queryWorkItemHistory(filter);
		}
		return workItemList;
	}
	
	public List listWorkItemStates(String workItemId, WfFilter filter) {
		return new ArrayList();
	}
	
    /**
     * Creates a model with the placeholder defId "temp" and saves it in the current session,
     * making it persistent so that later changes to it are written at flush. Any failure is logged
     * and wrapped in WorkflowStoreException.
     */
    public ProcessModel createProcessModel() throws WorkflowStoreException {
    	logger.debug(new String[] {"WorkflowEntityMemoryManager.createProcessModel"});
    	
    	ProcessModel processModel = ProcessModelFactory.getInstance();
    	processModel.setDefId("temp");
    	try {
	    	Session session = WfTxManager.getInstance().currentSession();
	    	session.save(processModel);
	    	return processModel;
	    } catch(Exception e) {
	    	logger.error(new String[]{"WorkflowEntityMemoryManager.createProcessModel.WorkflowStoreException(Exception)",
					"error msg " + e.getMessage()}, e);
			
			throw new WorkflowStoreException(e);
	    }
    }	
  
    public void saveWHProcessInstance(WHProcessInstance wHProcessInstance)
		throws WorkflowStoreException {

    }
  
	/**
	 * The new instance exists only in the caller's hands until saveProcessInstance puts it into
	 * procInstMap.
	 */
	public ProcessInstance createProcessInstance() throws WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityMemoryManager.createProcessInstance"});
		
		ProcessInstanceMemoryEntity processInstanceEntity = new ProcessInstanceMemoryEntity();
		
		return (ProcessInstance)processInstanceEntity;
	}
	
	/**
	 * Casts to the memory entity, so an instance of another ProcessInstance class fails with
	 * ClassCastException. This method catches Throwable, errors included, and wraps it in
	 * WorkflowStoreException.
	 */
	public ProcessInstance saveProcessInstance(ProcessInstance processInstance)
		throws WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityMemoryManager.saveProcessInstance"});
		
		try {
			procInstMap.setProcessInstance((ProcessInstanceMemoryEntity)processInstance);
			return processInstance;
		} catch (Throwable e) {
	    	logger.error(new String[]{"WorkflowEntityMemoryManager.saveProcessInstance.WorkflowStoreException(Exception)",
	    		"ProcessInstanceName", processInstance.getName(),
				"error msg " + e.getMessage()}, e);
			
			throw new WorkflowStoreException(e);
		}
	}
	
	/**
	 * Stores the activity in actInstMap. As with the other save methods, it requires the memory
	 * entity class and wraps any failure, including a failed cast.
	 */
	public ActivityInstance saveActivityInstance(ActivityInstance activityInstance)
		throws WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityMemoryManager.saveActivityInstance"});
		
		try {
			actInstMap.setActivityInstance((ActivityInstanceMemoryEntity)activityInstance);
			return activityInstance;
		} catch (Exception e) {
	    	logger.error(new String[]{"WorkflowEntityMemoryManager.saveActivityInstance.WorkflowStoreException(Exception)", 
	    		"Act_Inst_Id", activityInstance.getId(), " error msg " + e.getMessage()}, e);
			
			throw new WorkflowStoreException(e);
		}
	}
	
	/**
	 * Same pattern for work items against workItemMap; the returned object is the one passed in.
	 */
	public WorkItem saveWorkItem(WorkItem workItem)
		throws WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityMemoryManager.saveWorkItem"});
		
		try {
			workItemMap.setWorkItem((WorkItemMemoryEntity)workItem);
			return workItem;
		} catch (Exception e) {
	    	logger.error(new String[]{"WorkflowEntityMemoryManager.saveWorkItem.WorkflowStoreException(Exception)",
	    			   "WorkItemId", "$V" + workItem.getId(),
	    			   "error msg " + e.getMessage()}, e);
	    	
	    	throw new WorkflowStoreException(e);
		}
	}
	
	public ApplicationInstance saveApplicationInstance(ApplicationInstance applicationInstance)
		throws WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityMemoryManager.saveApplicationInstance"});
		
		try {
			appInstMap.setApplicationInstance((ApplicationInstanceMemoryEntity)applicationInstance);
			return applicationInstance;
		} catch (Exception e) {
	    	logger.error(new String[]{"WorkflowEntityMemoryManager.saveApplicationInstance.WorkflowStoreException(Exception)",
	    			"ApplicationInstanceId", "$V" + applicationInstance.getId(),
	    			"error msg " + e.getMessage()}, e);
	    	
	    	throw new WorkflowStoreException(e);
		}
	}
	
	/**
	 * Links the new activity to its process in both directions before it is stored; it reaches
	 * actInstMap only through saveActivityInstance. The log line tolerates a null process, but the
	 * method then fails when the activity is added to the process's set.
	 */
	public ActivityInstance createActivityInstance(ProcessInstance processInstance)
		throws WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityMemoryManager.createActivityInstance[1]", 
				"Proc_Inst_Id", "$V" + (processInstance == null ? null : processInstance.getId())});
		
		ProcessInstanceMemoryEntity processInstanceEntity = (ProcessInstanceMemoryEntity)processInstance;
		
		ActivityInstanceMemoryEntity activityInstanceEntity = new ActivityInstanceMemoryEntity();
		activityInstanceEntity.setProcessInstanceEntity(processInstanceEntity);
		processInstanceEntity.getActivityInstanceEntities().add(activityInstanceEntity);
		
		return (ActivityInstance)activityInstanceEntity;
	}	
	
	/**
	 * Combines the caller's filter with a definition-id equality on the live or the history field.
	 * Example: open filter F and id "P1" give (F and Process.DefId = P1), and a null filter gives
	 * just Process.DefId = P1.
	 */
	public List listProcessInstances(WfFilter filter, String processDefinitionId)
		throws WfException {
		
		boolean isProcessClosed = false;
		if (filter != null)
			isProcessClosed = filter.isProcessClosed();
		WfFilter f1 = null;
		if (!isProcessClosed) {
			f1 = new WfFilter("Process.DefId", "=", processDefinitionId);
		} else {
			f1 = new WfFilter("History.Process.DefId", "=", processDefinitionId);
		}
		if (filter != null)
			f1 = new WfFilter(filter, "and", f1);
		return listProcessInstances(f1);
	}
	
	/**
	 * Builds (process definition and activity definition) first and appends the caller's filter
	 * last. The History field names are used when the filter marks the process closed.
	 */
	public List listActivityInstances(String processDefinitionId,
			String activityDefinitionId, WfFilter filter) throws WfException {
		
		boolean isProcessClosed = false;
		if (filter != null)
			isProcessClosed = filter.isProcessClosed();
		WfFilter f1 = null, f2 = null;
		if (!isProcessClosed) {
			f1 = new WfFilter("Process.DefId", "=", processDefinitionId);
			f2 = new WfFilter("Activity.DefId", "=", activityDefinitionId);
		} else {
			f1 = new WfFilter("History.Process.DefId", "=", processDefinitionId);
			f2 = new WfFilter("History.Activity.DefId", "=", activityDefinitionId);
		}
		f1 = new WfFilter(f1, "and", f2);
		if (filter != null)
			f1 = new WfFilter(f1, "and", filter);
		return listActivityInstances(f1);
	}		
		
	/**
	 * Same not-found handling as loadActivityInstance, against appInstMap; callers see a miss as
	 * WorkflowStoreException.
	 */
	public ApplicationInstance loadApplicationInstance(String appInstId)
			throws WfNoMoreApplicationInsatnceException, WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityMemoryManager.loadApplicationInstance", "ApplicationId", "$V" + appInstId});
		
		try {
			ApplicationInstanceMemoryEntity applicationInstanceEntity = appInstMap.getApplicationInstance(appInstId);
			if(applicationInstanceEntity == null) {
		        String message = logger.generateLocaleString(new String[]{"WorkflowEntityMemoryManager.loadApplicationInstance.WfNoMoreApplicationException",
		    			"ApplicationId", "$V" + appInstId});
			    
			    logger.error(message);
			    throw new WfNoMoreApplicationInsatnceException(message);	
			}
			return applicationInstanceEntity;
		} catch (Exception e) {
	    	logger.error(new String[]{"WorkflowEntityMemoryManager.loadApplicationInstance.WorkflowStoreException(Exception)",
				"ApplicationId", "$V" + appInstId,
				"error msg " + e.getMessage()}, e);
			
			throw new WorkflowStoreException(e);
		}
	}
	
	/**
	 * Hangs the work item on both the activity and the activity's process, so removeWorkItem must
	 * detach it from both. The activity must already be attached to a process, as
	 * createActivityInstance does; otherwise adding to the process's set fails.
	 */
	public WorkItem createWorkItem(ActivityInstance activityInstance)
		throws WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityMemoryManager.createWorkItem", 
				"Act_Inst_Id", "$V" + (activityInstance == null ? null :activityInstance.getId())});
		
		ActivityInstanceMemoryEntity activityInstanceEntity = (ActivityInstanceMemoryEntity)activityInstance;
		
		WorkItemMemoryEntity workItemEntity = new WorkItemMemoryEntity();
		workItemEntity.setActivityInstanceEntity(activityInstanceEntity);
		activityInstanceEntity.getWorkItemEntities().add(workItemEntity);
		
		ProcessInstanceMemoryEntity processInstanceEntity = activityInstanceEntity.getProcessInstanceEntity();
		workItemEntity.setProcessInstanceEntity(processInstanceEntity);
		processInstanceEntity.getWorkItemEntities().add(workItemEntity);
		
		return (WorkItem)workItemEntity;
	}
	
	/**
	 * Links the new application instance to its work item in both directions. It is stored only by
	 * saveApplicationInstance.
	 */
	public ApplicationInstance createApplicationInstance(WorkItem workItem)
		throws WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityMemoryManager.createApplicationInstance", 
				"WorkItemId", "$V" + (workItem == null ? null : workItem.getId())});
		
		WorkItemMemoryEntity workItemEntity = (WorkItemMemoryEntity)workItem;
		
		ApplicationInstanceMemoryEntity applicationInstanceEntity = new ApplicationInstanceMemoryEntity();
		applicationInstanceEntity.setWorkItemInstanceEntity(workItemEntity);
		workItemEntity.getApplicationInstanceEntities().add(applicationInstanceEntity);
		
		return (ApplicationInstance)applicationInstanceEntity;
	} 
	
	/**
	 * Drops only the procInstMap entry, leaving child entities, their maps and relevant data in
	 * place. removeProcessInstance is the path that clears everything for a process id.
	 */
	public void removeProcessInstace(ProcessInstance processInstance)
		throws WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityMemoryManager.removeProcessInstace", 
				"Proc_Inst_Id", "$V" + (processInstance == null ? null : processInstance.getId())});
		
		try {
			procInstMap.removeProcessInstance(processInstance.getId());
		}
		catch (Exception e) {
	    	logger.error(new String[]{"WorkflowEntityMemoryManager.removeProcessInstace.WorkflowStoreException(Exception)",
				"ProcessInstanceId", "$V" + processInstance.getId(),
				"error msg " + e.getMessage()}, e);
			
			throw new WorkflowStoreException(e);
		}
	}
	
	/**
	 * Detaches the activity from its process's set first, then removes it by id through
	 * actInstMap. A failure at either step is wrapped in WorkflowStoreException.
	 */
	public void removeActivityInstace(ActivityInstance activityInstance)
		throws WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityMemoryManager.removeActivityInstace", 
				"Act_Inst_Id", "$V" + (activityInstance == null ? null : activityInstance.getId())});
		
		try {						
			ActivityInstanceMemoryEntity activityInstanceEntity = 
				(ActivityInstanceMemoryEntity)activityInstance;
			
			ProcessInstanceMemoryEntity processInstanceEntity = 
				activityInstanceEntity.getProcessInstanceEntity();
			processInstanceEntity.getActivityInstanceEntities().remove(activityInstanceEntity);
	    
			actInstMap.removeActivityInstanceForAllMap(activityInstance.getId());     
		}
		catch (Exception e) {
	    	logger.error(new String[]{"WorkflowEntityMemoryManager.removeActivityInstace.WorkflowStoreException(Exception)",
				   "ActivityInstanceId", activityInstance.getId(),
				   "error msg " + e.getMessage()}, e);
	    	
	    	throw new WorkflowStoreException(e);
	    }
	}
	
	/**
	 * For activities created under another activity. It detaches the activity from both the
	 * process set and the parent activity's set, matching the two links that
	 * createActivityInstance(ActivityInstance) makes, then removes it through actInstMap. An
	 * activity with no parent fails at the second detach.
	 */
	public void removeActivityInstaceInSet(ActivityInstance activityInstance)
		throws WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityMemoryManager.removeActivityInstaceInSet", 
				"Act_Inst_Id", "$V" + (activityInstance == null ? null : activityInstance.getId())});		
		
		try {
			ActivityInstanceMemoryEntity activityInstanceEntity = 
				(ActivityInstanceMemoryEntity)activityInstance;
			
			ProcessInstanceMemoryEntity processInstanceEntity = 
				activityInstanceEntity.getProcessInstanceEntity();
			processInstanceEntity.getActivityInstanceEntities().remove(activityInstanceEntity);
			
			ActivityInstanceMemoryEntity activityInstanceEntitySet = 
				activityInstanceEntity.getParentActInstanceEntity();
			activityInstanceEntitySet.getActivityInstanceEntities().remove(activityInstanceEntity);
			
			actInstMap.removeActivityInstanceForAllMap(activityInstance.getId());
		} catch (Exception e) {
	    	logger.error(new String[]{"WorkflowEntityMemoryManager.removeActivityInstaceInSet.WorkflowStoreException(Exception)",
				"removeActivityInstaceInId", activityInstance.getId(),
				"error msg " + e.getMessage()}, e);
			
			throw new WorkflowStoreException(e);
		}	
	}
	
	/**
	 * Undoes both links made by createWorkItem, to the activity and to the process, before
	 * removing the id through workItemMap.
	 */
	public void removeWorkItem(WorkItem workItem)
		throws WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityMemoryManager.removeWorkItem", 
				"WorkItemId", "$V" + (workItem == null ? null : workItem.getId())});
		
		try {						
			WorkItemMemoryEntity workItemEntity = 
				(WorkItemMemoryEntity)workItem;
			
			ActivityInstanceMemoryEntity activityInstanceEntity = 
				workItemEntity.getActivityInstanceEntity();
			activityInstanceEntity.getWorkItemEntities().remove(workItemEntity);
			
			ProcessInstanceMemoryEntity processInstanceEntity = 
				workItemEntity.getProcessInstanceEntity();
			processInstanceEntity.getWorkItemEntities().remove(workItemEntity);
			
			workItemMap.removeWorkItemForAllMap(workItem.getId());

		}
		catch (Exception e) {
	    	logger.error(new String[]{"WorkflowEntityMemoryManager.removeWorkItem.WorkflowStoreException(Exception)",			
				   "WorkItemId", workItem.getId(),
				   "error msg " + e.getMessage()}, e);
	    	
	    	throw new WorkflowStoreException(e);
	    }	
	}
	
	/**
	 * Undoes the work item link made by createApplicationInstance, then removes the id through
	 * appInstMap.
	 */
	public void removeApplicationInstace(ApplicationInstance applicationInstance)
	    throws WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityMemoryManager.removeApplicationInstace", 
				"ApplicationId", "$V" + (applicationInstance == null ? null : applicationInstance.getId())});
		
	    try {						
	    	ApplicationInstanceMemoryEntity applicationInstanceEntity = 
	    		(ApplicationInstanceMemoryEntity)applicationInstance;
	    	
	    	WorkItemMemoryEntity workItemEntity = 
	    		applicationInstanceEntity.getWorkItemInstanceEntity();
	    	workItemEntity.getApplicationInstanceEntities().remove(applicationInstanceEntity);
	
	    	appInstMap.removeApplicationInstanceForAllMap(applicationInstance.getId());
	    }catch (Exception e) {
	    	logger.error(new String[]{"WorkflowEntityMemoryManager.removeApplicationInstace.WorkflowStoreException(Exception)",
				   "ActivityInstanceId", applicationInstance.getId(),
				   "error msg " + e.getMessage()}, e);
	    	
	    	throw new WorkflowStoreException(e);
	    }
	}
	
	public List listApplicationInstanceStates(String applicationInstanceId,
			WfFilter filter) throws WorkflowStoreException {
		return new ArrayList();
	}
	
	/**
	 * Same load pattern against workItemMap; a miss reaches callers as WorkflowStoreException.
	 */
	public WorkItem loadWorkItem(String workItemId)
		throws WfNoMoreWorkItemException, WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityMemoryManager.loadWorkItem[1]", "WorkItemId", "$V" + workItemId});
		
		try {
			WorkItemMemoryEntity workItemEntity = workItemMap.getWorkItem(workItemId);
			if(workItemEntity == null){
				String message = logger.generateLocaleString(new String[]{"WorkflowEntityMemoryManager.loadWorkItem.WfNoMoreWorkItemException", "WorkItemId", workItemId});
				logger.error(message);	
				throw new WfNoMoreWorkItemException(message);
			}
			
			return (WorkItem)workItemEntity;
		
		} catch(Exception e) {
			logger.error(new String[]{"WorkflowEntityMemoryManager.loadWorkItem.Exception(Exception)",
					"WorkItemId", workItemId,
					"error msg " + e.getMessage()}, e);
				
			throw new WorkflowStoreException(e);
		}
	}
	
	public WHWorkItem loadWHWorkItem(String workItemId)
		throws WfNoMoreWorkItemException, WorkflowStoreException {
		return null;
	}
	
	/**
	 * Creates a subflow process for the given activity: the activity points to it as its subflow,
	 * and it points back to the activity as its parent. It is not added to the activity's own
	 * process and is stored only by saveProcessInstance.
	 */
	public ProcessInstance createProcessInstance(ActivityInstance activityInstance) throws WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityMemoryManager.createProcessInstance",
				"Act_Inst_Id", "$V" + (activityInstance == null ? null : activityInstance.getId())});
		
		ActivityInstanceMemoryEntity activityInstanceEntity = (ActivityInstanceMemoryEntity)activityInstance;
		
		ProcessInstanceMemoryEntity processInstanceEntity = 
			new ProcessInstanceMemoryEntity();
		activityInstanceEntity.setSubFlowEntity(processInstanceEntity);
		processInstanceEntity.setParentActInstEntity(activityInstanceEntity);
		
		return (ProcessInstance)processInstanceEntity;
	}

	
	/**
	 * For an open process this returns the loaded activity's attribute map, and an unknown id ends
	 * in the WorkflowStoreException from loadActivityInstance. A filter for a closed process takes
	 * the history branch instead.
	 */
	public Map listActivityInstanceAttributes(String actInstId, WfFilter filter)
		throws WorkflowStoreException {
		Map attrs = new HashMap();
		boolean isProcessClosed = false;
		if (filter != null)
			isProcessClosed = filter.isProcessClosed();
		if (!isProcessClosed) {
			ActivityInstance actInst = loadActivityInstance(actInstId);
		    attrs = actInst.getAttribute();
		} else {
			WHActivityInstance whActInst = loadWHActivityInstance(actInstId);
	        attrs = whActInst.getAttribute();
		}
		return attrs;
	}
	
	/**
	 * Same open/closed choice as listActivityInstanceAttributes, applied to process instances.
	 */
	public Map listProcessInstanceAttributes(String procInstId,
			WfFilter filter) {
	    Map attrs = new HashMap();
		boolean isProcessClosed = false;
		if (filter != null)
			isProcessClosed = filter.isProcessClosed();
		if (!isProcessClosed) {
			ProcessInstance procInst = loadProcessInstance(procInstId);
		    attrs = procInst.getAttribute();
		} else {
			WHProcessInstance whProcInst = loadWHProcessInstance(procInstId);
	        attrs = whProcInst.getAttribute();
		}
		return attrs;
	}

	public Map listWorkItemAttributes(String workItemId,
	        WfFilter filter) {
	    Map attrs = new HashMap();
		boolean isProcessClosed = false;
		if (filter != null)
			isProcessClosed = filter.isProcessClosed();
		if (!isProcessClosed) {
		    WorkItem wi = loadWorkItem(workItemId);
		    attrs = wi.getAttribute();
		} else {
			WHWorkItem whWi = loadWHWorkItem(workItemId);
		    attrs = whWi.getAttribute();
		}
		return attrs;
	}

	// creates a sub activity instance under the given activity instance
	 public ActivityInstance createActivityInstance(ActivityInstance activityInstance)
    	throws WorkflowStoreException {
    	// The sub activity is linked to its parent activity and also to the parent's process, so
    	// it appears in both sets; removeActivityInstaceInSet undoes both links.
    	logger.debug(new String[] {"WorkflowEntityMemoryManager.createActivityInstance[2]", 
    			"Act_Inst_Id","$V" + (activityInstance == null?null: activityInstance.getId())});
    	
    	ActivityInstanceMemoryEntity activityInstanceEntity = 
    		(ActivityInstanceMemoryEntity)activityInstance;
    	    	
    	ActivityInstanceMemoryEntity activityInstanceEntityInSet = new ActivityInstanceMemoryEntity();
    	activityInstanceEntityInSet.setParentActInstanceEntity(activityInstanceEntity);
    	activityInstanceEntity.getActivityInstanceEntities().add(activityInstanceEntityInSet);

    	ProcessInstanceMemoryEntity processInstanceEntity = activityInstanceEntity.getProcessInstanceEntity();    	
    	activityInstanceEntityInSet.setProcessInstanceEntity(processInstanceEntity);
    	processInstanceEntity.getActivityInstanceEntities().add(activityInstanceEntityInSet);
    	
    	return (ActivityInstance)activityInstanceEntityInSet;
    }
	
	  /**
	   * Returns the first work item of the activity whose participant equals resourceId, in
	   * whatever order the map yields its values. It returns null when none match or resourceId is
	   * null, and raises no not-found exception.
	   */
	  public WorkItem loadWorkItem(String resourceId, String actInstId)
	    	throws WorkflowStoreException {
	    	logger.debug(new String[] {"WorkflowEntityMemoryManager.loadWorkItem[2]", 
	    			"Act_Inst_Id", "$V" + actInstId, 
	    			"ResourceId", "$V" + resourceId});
	    	
	    	try {
	    		Map wis = workItemMap.getActWorkItems(actInstId);
	    		Iterator it = wis.values().iterator();
	    		while(it.hasNext()) {
	    			WorkItemMemoryEntity wi = (WorkItemMemoryEntity)it.next();
	    			if(resourceId != null && resourceId.equals(wi.getParticipant()))
	    				return wi;
	    		}
	    		return null;
		    }catch (Exception e) {
		    	logger.error(new String[]{"WorkflowEntityMemoryManager.loadWorkItem.Exception(Exception)",
		    			"Act_Inst_Id", "$V" + actInstId,
		    			"ResourceId", "$V" + resourceId,
					    "error msg " + e.getMessage()}, e);
		    	
		    	throw new WorkflowStoreException(e);
		    }
	    }
	  
	/**
	 * Unlike the other instance lookups, this queries the current Hibernate session by procDefId
	 * with a bound parameter instead of reading procInstMap. Any failure is wrapped in
	 * WorkflowStoreException.
	 */
	public List getProcessInstanceByDefId(String procDefId)
		throws WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityMemoryManager.getProcessInstanceByDefId",
									"Proc_Def_Id", "$V" + procDefId});
	    try {
	    	Session session = WfTxManager.getInstance().currentSession();
	    	Query query = session.createQuery("from ProcessInstanceMemoryEntity where procDefId= :procDefId");
	    	query.setString("procDefId", procDefId);
	    	List list = query.list();
	    	return list;
	    } catch (Exception e) {
	    	logger.error(new String[]{"WorkflowEntityMemoryManager.loadWorkItem.Exception(Exception)",
	    			"Proc_Def_Id", "$V" + procDefId,
	    			"error msg " + e.getMessage()}, e);
	    	
	    	throw new WorkflowStoreException(e);
	    }
	}
	
	// methods for closing/enacting process instance
	public void moveProcess(String procInstId, String howClosed)
		throws WorkflowStoreException {
		
	}
	/**
	 * Closing a process moves nothing in this store: the move methods have empty bodies.
	 */
	public void moveProcessContext(String procInstId)
		throws WorkflowStoreException {
		
	}
	public void moveActivities(String procInstId, String howClosed)
		throws WorkflowStoreException {
		
	}
	public void moveActivityContext(String procInstId)
		throws WorkflowStoreException {
		
	}
	public void moveWorkItems(String procInstId, String howClosed)
		throws WorkflowStoreException {
		
	}
	public void moveWorkItemContext(String procInstId)
		throws WorkflowStoreException {
		
	}
	public void moveAppInstances(String procInstId)
		throws WorkflowStoreException {
		
	}
	
	/**
	 * For each work item of the process, removeWorkItemAppInst drops that work item's application
	 * grouping and returns it, and each application id in it is then removed. This reads
	 * getProcWorkItems, so it must run before deleteWorkItems removes that grouping.
	 */
	public void deleteAppInstances(String procInstId)
		throws WorkflowStoreException {
		Map wis = workItemMap.getProcWorkItems(procInstId);
		Iterator wiIt = wis.keySet().iterator();
		while(wiIt.hasNext()) {
			String wiId = (String)wiIt.next();
			Map apps = appInstMap.removeWorkItemAppInst(wiId);
			Iterator appIt = apps.keySet().iterator();
			while(appIt.hasNext()) {
				String key = (String)appIt.next();
				appInstMap.removeApplicationInstance(key);
			}
		}

	}
	
	/**
	 * Same two-step removal for work item relevant data, keyed by each of the process's work item
	 * ids. It also needs the process's work item grouping to be present.
	 */
	public void deleteWorkItemContext(String procInstId)
		throws WorkflowStoreException {
		Map wis = workItemMap.getProcWorkItems(procInstId);
		Iterator wiIt = wis.keySet().iterator();
		while(wiIt.hasNext()) {
			String wiId = (String)wiIt.next();
			Map map = wrdMap.removeWorkItemRelevantDatas(wiId);
			Iterator wrdIt = map.keySet().iterator();
			while(wrdIt.hasNext()) {
				String wrdId = (String)wrdIt.next();
				wrdMap.removeWorkItemRelevantData(wrdId);
			}
		}
	}
	
	/**
	 * Removes the process's work item grouping and each work item in it, then clears the
	 * per-activity work item groupings. This reads getProcActInstances, so it must run before
	 * deleteActivity.
	 */
	public void deleteWorkItems(String procInstId)
		throws WorkflowStoreException {
		Map wis = workItemMap.removeProcWorkItem(procInstId);
		Iterator wiIt = wis.keySet().iterator();
		while(wiIt.hasNext()) {
			String wiId = (String)wiIt.next();
			workItemMap.removeWorkItem(wiId);			
		}
		
		Map acts = actInstMap.getProcActInstances(procInstId);
		Iterator actIt = acts.keySet().iterator();
		while(actIt.hasNext()) {
			String actId = (String)actIt.next();
			workItemMap.removeActWorkItem(actId);
		}
	}
	
	/**
	 * Removes the relevant data of each activity of the process. It also needs the activity
	 * grouping, which is why it comes before deleteActivity.
	 */
	public void deleteActivityContext(String procInstId)
		throws WorkflowStoreException {
		Map acts = actInstMap.getProcActInstances(procInstId);
		Iterator actIt = acts.keySet().iterator();
		while(actIt.hasNext()) {
			String actId = (String)actIt.next();
			Map map = ardMap.removeActRelevantDatas(actId);
			Iterator ardIt = map.keySet().iterator();
			while(ardIt.hasNext()) {
				String ardId = (String)ardIt.next();
				ardMap.removeActivityRelevantData(ardId);
			}
		}
	}
	
	/**
	 * Removes the per-process activity grouping and then each activity id it held.
	 */
	public void deleteActivity(String procInstId)
		throws WorkflowStoreException {
		Map acts = actInstMap.removeProcActInstance(procInstId);
		Iterator actIt = acts.keySet().iterator();
		while(actIt.hasNext()) {
			String actId = (String)actIt.next();
			actInstMap.removeActivityInstance(actId);
		}		
	}
	
	/**
	 * Removes the process's relevant-data grouping and then each data id in it.
	 */
	public void deleteProcessContext(String procInstId)
		throws WorkflowStoreException {
		Map prds = prdMap.removeProcRelevantDatas(procInstId);
		Iterator it = prds.keySet().iterator();
		while(it.hasNext()) {
			String prdId = (String)it.next();
			prdMap.removeProcessRelevantData(prdId);
		}
	}
	
	public void deleteProcess(String procInstId)
	    throws WorkflowStoreException {	
		procInstMap.removeProcessInstance(procInstId);
	}
	
	/**
	 * Returns one more than the highest createNum among this process's activities with the same
	 * definition id, or 1 when there are none. Example: existing createNums 1 and 3 give 4.
	 * Entries with a null createNum are skipped, and a null actDefId gives 1.
	 */
	public int generateCreateNum(String procInstId, String actDefId)
	    throws WorkflowStoreException {
		int createNum = 1;
		Map map = actInstMap.getProcActInstances(procInstId);	
		Iterator it = map.values().iterator();
		while(it.hasNext()) {
			ActivityInstanceMemoryEntity ai = (ActivityInstanceMemoryEntity)it.next();
			if(actDefId != null && actDefId.equals(ai.getActDefId())) {
				Integer cn = ai.getCreateNum();
				if(cn != null && cn.intValue() >= createNum)
					createNum = cn.intValue() + 1;
			}				
		}
		return createNum;
	}
	
	/**
	 * Sets the code on the instance returned by loadProcessInstance, with no save call after it.
	 * An unknown id fails in that load with WorkflowStoreException.
	 */
	public void resetProcessInstCode(String procInstId, String instCode)
	    throws WorkflowStoreException {
		ProcessInstance pi = loadProcessInstance(procInstId);
		pi.setInstCode(instCode);
	}
	
	public void reviveProcess(String procInstId, boolean allowReviveSubProc)
		throws WorkflowStoreException {
		
	}
	
	public void resetWorkItem(String userId){
		
	}
	
	// lists the process instance ids that have a backup xml file
	public List listCanBackupProcessInstance(){
    	// Only plain files directly inside the backup directory count, and the four-character
    	// ".xml" suffix is cut off, so "abc.xml" yields "abc". A missing path, or one that is not
    	// a directory, gives an empty list.
    	List fileList = new ArrayList();
    	File file = new File(getBackupPath());
    	
    	
    	
    	if(file.isDirectory()){
    		File[] fe = file.listFiles();
    		for(int i = 0; i < fe.length; i++){
    			if(!fe[i].isDirectory()){
    				String fileName = fe[i].getName();
    				if(fileName.endsWith(".xml")){
    					fileList.add(fileName.substring(0, fileName.length() - 4));
    				}
    					
    			}
    		}
    		return fileList;
    	}else{
    		return fileList;
    	}
    }
	
	public boolean backupRemovedProcessInstance(String procInstId){
    	// Reports success without writing anything.
    	return true;
    }
	
	/**
	 * Consumes attrNames: each loop takes the first name, collects its statements into a fresh
	 * list and then removes that name, so the caller's vector is empty afterwards. Lists with
	 * entries are stored under consecutive string keys "0", "1" and so on.
	 */
	private Map generateBackupSqlStringMap(Document document, Vector attrNames){
		Map resultMap = new HashMap();
		int i = 0;
		while (!attrNames.isEmpty()) {
			List tempList = new ArrayList();
			generateBackupSqlString(tempList, document, (String)attrNames.get(0));
			attrNames.remove(0);
			if(tempList.size() > 0){
				resultMap.put(i++ + "", tempList);
			}
		}
		
		return resultMap;
	}
    
    /**
     * Walks the nodes that the XPath attrName selects. Element nodes recurse with "/@" plus the
     * element name appended, and attribute nodes feed the fields and values text. Each call,
     * recursive ones included, appends one entry to result. attrName must contain "//", because
     * substring with the lastIndexOf result of -1 throws.
     */
    private void generateBackupSqlString(List result, Document document, String attrName){
    	String sqlStr = "";
    	String fields = "";
    	String values = "";
    	String prefix = "Insert Into " + attrName.substring(attrName.lastIndexOf("//")) + " (";
    	String suffix = " ) values (";
		Iterator it = document.selectNodes(attrName).iterator();
		while(it.hasNext()) {
			Object obj = it.next();
			if (obj instanceof Element) {
				generateBackupSqlString(result, document, attrName + "/@" + ((Element)obj).getName());
			} else if (obj instanceof Attribute) {
				Attribute attribute = (Attribute) it.next();
				fields += attribute.getName() + ",";
				values += "'" + attribute.getValue() + "',";
			}
			
			
		}
		result.add(sqlStr);
    }
    
	/**
	 * Optionally backs up first, and stops with false if the backup fails. For a closed process
	 * nothing is deleted here and the result is still true.
	 */
	public boolean removeProcessInstance(String procInstId,
			boolean isProcessClosed, boolean canRecovery) {
    	logger.debug(new String[] {"WorkflowEntityMemoryManager.removeProcessInstance", "Proc_Inst_Id", "$V" + procInstId});
    	
    	boolean isSuccessed = false;
    	if(canRecovery) {
    		isSuccessed = buildXMLForBackup(procInstId, isProcessClosed);
    		if(!isSuccessed) {
    			return false;
    		}
    	} 
    	// The order lets each step read the groupings it needs. Application instances and work
    	// item context use the process's work item grouping before deleteWorkItems drops it, and
    	// work items and activity context use the activity grouping before deleteActivity drops
    	// it.
    	if(!isProcessClosed) {
			deleteAppInstances(procInstId);
			deleteWorkItemContext(procInstId);
			deleteWorkItems(procInstId);
			deleteActivityContext(procInstId);
			deleteActivity(procInstId);
			deleteProcessContext(procInstId);
			deleteProcess(procInstId);
    	}
    	return true;
    }
	
	/**
	 * Always reports success, so the canRecovery path in removeProcessInstance never stops at the
	 * backup step.
	 */
	public boolean buildXMLForBackup(String procInstId,
			boolean isProcessClosed) {
		
		return true;
	}
	
	/**
	 * Adds a child element named attrName and copies each non-null column of the current row onto
	 * it as an attribute named after the column, with the value trimmed. On SQLException the trace
	 * is printed and the element built so far is returned, or null when the failure came before
	 * the element was added.
	 */
	private Element buildXMLForSubElement(Element element, ResultSet rs, String attrName){
		Element subElement = null;
		try {
			ResultSetMetaData rmd = rs.getMetaData();
	    	int colcount = rmd.getColumnCount();
			subElement = element.addElement(attrName);
			for(int i = 1; i <= colcount; i++) {
				String text = rs.getString(i);
				if(text != null){
					subElement.addAttribute(rmd.getColumnName(i), rs.getString(i).trim());
				}
				
			}
			return subElement;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return subElement;
	}
	
	private String getBackupPath() {
		// Uses backslash separators and ends with one, so a file name can be appended directly to
		// the result.
		return WorkflowConfig.getInforFlowHome() + "\\backups\\";
	}
	
	/**
	 * Returns seven table names, process first and application last, each prefixed "WH_" for
	 * closed processes or "WR_" otherwise; the vector grows past its initial capacity of 5.
	 * Example: a closed process gives WH_Process, WH_Process_Context and so on.
	 */
	private Vector generateTablesNames(boolean isProcessClosed){
    	String prefix;
    	if(isProcessClosed)
    		prefix = "WH_";
    	else
    		prefix = "WR_";
    	Vector vector = new Vector(5);
    	vector.add(prefix + "Process");
    	vector.add(prefix + "Process_Context");
    	vector.add(prefix + "Activity");
    	vector.add(prefix + "Activity_Context");
    	vector.add(prefix + "WorkItem");
    	vector.add(prefix + "WorkItem_Context");
    	vector.add(prefix + "Application");
    	
    	return vector;
    }
	
	/**
	 * Copies the stream into memory with reads of up to 2048 bytes, writing only the bytes each
	 * read returned; for example, 5000 bytes may arrive as 2048, 2048 and 904. The bytes are
	 * decoded with the platform default charset and trimmed. A null stream gives null, as does an
	 * IOException after it is logged, and the input stream is left open for the caller.
	 */
	private String getStringFormBlob(InputStream blob) {
		String xpdlString = null;
		if(blob != null) {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] temp = new byte[2048];
				int t;
				while((t = blob.read(temp)) != -1) {
					if(t == 2048){
						baos.write(temp);
					}else{
						baos.write(temp, 0, t);
					}
				}
				xpdlString = baos.toString().trim();
				if(baos != null) {
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				logger.error(e);
			}
		}
		return xpdlString;
	}
	
	/**
	 * Reads the state column for one model id through a prepared statement. A non-numeric id, a
	 * SQL failure or a missing row all yield 0, and errors are only logged, never thrown.
	 */
	public int getProcessModelState(String pmId){
		logger.debug(new String[] {"WorkflowEntityMemoryManager.getProcessModelState"});
		
		String sqlStr = "select id,state from WR_Model where id = ?";
		
		int state = 0;		
		
		try {			
			Session session = WfTxManager.getInstance().currentSession();
			Connection con = session.connection();
			PreparedStatement s = con.prepareStatement(sqlStr);
			s.setLong(1, Long.parseLong(pmId));
			ResultSet rs = s.executeQuery();			
			
			if(rs.next()){
				state = rs.getInt("state");
			}
			
			rs.close();
			s.close();
			
		} catch(Exception e) {
			logger.error(new String[]{"WorkflowEntityMemoryManager.getProcessModelState.WfQueryException(Exception)",
		    			"Proc_Model_Id ", "$V" + pmId, "error msg " + e.getMessage()}, e);
		} 
		return state;
	}
	
	public void refresh(String instanceType, String id)
	    throws WorkflowStoreException {
	}
	
	public void removeActivityRelevantDataEntity(
			ActivityRelevantDataEntity activityRelevantDataEntity)
			throws WorkflowStoreException {	
	}
	
	public void removeProcessRelevantDataEntity(
			ProcessRelevantDataEntity processRelevantDataEntity)
			throws WorkflowStoreException {		
	}
	
	public void removeWorkItemRelevantDataEntity(
			WorkItemRelevantDataEntity workItemRelevantDataEntity)
			throws WorkflowStoreException {		
	}
	
	// calendar operations
	 public List listCalendars(String name, boolean isDefault) throws WfException {
			return null;
		}
	 /**
	  * No calendar data is kept by this manager: the calendar list and load methods return null,
	  * saveCalendar returns an empty string, and the rest have empty bodies.
	  */
	 public List listCalendars(WfFilter filter) throws WfException {
			return null;
	 }
		
	 public Calendar loadCalendar(String id) throws WfException {
			return null;
	 }
	 public String saveCalendar(Calendar calendar) throws WorkflowStoreException {
			return "";
	 }
	 public void updateCalendar(Calendar calendar) throws WorkflowStoreException {		
	 }
	 public void deleteCalendar(String id) throws WorkflowStoreException {		 
	 }
	 public void deleteDailyCalendars(String calendarId) throws WorkflowStoreException {		 
	 }
	 public void deleteWeeklyCalendars(String calendarId) throws WorkflowStoreException {		 
	 }
	 public void deleteAnnualCalendars(String calendarId) throws WorkflowStoreException {		 
	 }
	 public void deleteParticipantCalendars(String calendarId) throws WorkflowStoreException {		 
	 }
	 public List listDailyCalendars(String calendarId) throws WfException {
		 return null;
	 }
	 public List listWeeklyCalendars(String calendarId) throws WfException {
		 return null;
	 }
	 public List listAnnualCalendars(String calendarId) throws WfException {
		 return null;
	 }
	 public void saveDailyCalendar(DailyCalendar dailyCalendar)throws WfException {	
	 }
	 public void updateDailyCalendar(DailyCalendar dailyCalendar) throws WfException {	
	 }
	 public void deleteDailyCalendar(String id) throws WfException {		 
	 }
	 public void saveWeeklyCalendar(WeeklyCalendar weeklyCalendar)throws WfException {	
	 }
	 public void updateWeeklyCalendar(WeeklyCalendar weeklyCalendar) throws WfException {	
	 }
	 public void deleteWeeklyCalendar(String id) throws WfException {		 
	 }
	 public void saveAnnualCalendar(AnnualCalendar annualCalendar)throws WfException {	
	 }
	 public void updateAnnualCalendar(AnnualCalendar annualCalendar) throws WfException {	
	 }
	 public void deleteAnnualCalendar(String id) throws WfException {		 
	 }
	 public List listParticipantCalendars(String calendarId, String participantId, String participantType)
		throws WfException {
		 return null;
	 }
	 public List listParticipantCalendars(String calendarId, String[] participantIds, String participantType)
		throws WfException {
		 return null;
	 }
	 public void saveCalendarParticipant(CalendarParticipant calendarParticipant) throws WfException {	
	 }
	 public void updateParticipantCalendar(CalendarParticipant calendarParticipant) throws WfException {	
	 }
	 public void deleteParticipantCalendar(String id) throws WfException {		 
	 }
	 
	 public void saveSubflow(String SessionId,WfSubflow subflow) throws WorkflowStoreException {		  
	 }
	 
	 public  boolean executeUpdate(String sqlStr, boolean del) throws WorkflowStoreException {
	  return false;
   }
	 
	    public void recoverProcessInstance(String procInstId) throws WorkflowStoreException {
	    }
	    
		 public List listParentflows(String sessionId, String subProcInstId) throws WfException {
            return null;
		 }
		 
		 public List listSubflows(String sessionId, String parentActInstId,
				 String parentProcInstId) throws WfException {
			 return null;		 
		 }
	
	/**
	 * The setters for descriptions, extended fields and execution limits have empty bodies, so
	 * none of these values is recorded.
	 */
	public void setProcessDescription(String procInstId, String description)
	    throws WfException {		
	}
	public void setProcessExtendedField(String procInstId,
			String extendedFieldName, String value) throws WfException {
	}
	public void setActivityExecutionLimit(String actInstId,
			String executionLimit) throws WfException {
	}
	public void setProcessExecutionLimit(String procInstId,
			String executionLimit) throws WfException {
	}
	public void setWorkitemExecutionLimit(String workitemId,
			String executionLimit) throws WfException {
	}
	
	/**
	 * The design-time model definition, application and context-data methods return null or do
	 * nothing.
	 */
	public List listModelDefinitions(String xpdlPackage, String processID)
			throws WfException {
		return null;
	}
 
	public void deleteModelDefinition(Long id)
			throws WfException {		
	}
 	
	public Long updateOrAddWDModelDefine(WdModelDefinition wdModelDefinition)
			throws WfException {
		return null;
	};
 
	public Long addApplications(WdApplication wdApplication) throws WfException {
		return null;
	}
 
	public Long addContextData(WdContextData wdContext) throws WfException {		
		return null;
	};
 
	public List listApplications(String applicationId, String type,
			Long categoryId) throws WfException {
		return null;
	}
 
	public List listApplications(Long catalogId) throws WfException {
		return null;
	}
 
	public List listContextData(String contextDataId, Long catalogId) throws WfException {
		return null;
	}
 
	public void updateApplications(WdApplication wdApplication)
			throws WfException {		
	}
 
	public Long updateContextData(WdContextData wdContext) throws WfException {
		return null;
	}
 
	public List listModelDefines(WfFilter filter, boolean queryXpdl)
			throws WfException {
		return null;
	}
	
	public void deleteApplication(Long id)
		throws WfException {		
		}
	
	public void deleteContextData(Long id)
		throws WfException {		
	}
	
	public void setWorkitemExpirationTime(String workitemId, String expirationTime)throws WfException{
		
	}
	
	public void deleteMapping(String xpdlProcDefId, String subordinateID) throws WfException{

	}

	/**
	 * The Mh work item and Mh process methods below have empty bodies or return null.
	 */
	public void backupMhWorkItem(List<String> workitemIds) {
		
	}

	public void deleteMhWorkItems(List<String> workitemIds) {
		
	}

	public void saveMhWorkItem(MhWorkItem mhWorkItem) {
		
	}
	
	public void updateMhWorkItem(MhWorkItem mhWorkitem) {
		
	}

	public List queryTaskDetailsByInstCode(String systemCode, String instCode,
			String startTime, String endTime, boolean isHistory)
			throws WfException {
		
		return null;
	}

	public List queryTaskDetailsByParticipant(String systemCode,
			List participantList, String startTime, String endTime,
			boolean isHistory) throws WfException {
		
		return null;
	}

	public Map queryTotalNumberByInstCode(String systemCode, List instCodeList,
			String startTime, String endTime, boolean isHistory)
			throws WfException {
		
		return null;
	}

	public Map queryTotalNumberByParticipant(String systemCode,
			List participantList, String startTime, String endTime,
			boolean isHistory) throws WfException {
		
		return null;
	}

	public IMhWorkItem loadMhWorkItem(String gzxid)
			throws WfNoMoreWorkItemException, WorkflowStoreException {
		
		return null;
	}
	
	public List listMhWorkItems(List xndbrdmList, String xtbm, String lcdyid,
			String lcslid, String rwstatus, String rwfqkssj, String rwfqjssj,
			boolean isHistory) {
		
		return null;
	}

	public void setWorkitemDescription(String workitemId,
			String description) throws WfException {
		
		
	}

	public void updateMhworkItemField(String workitemId, String attrName, String attrValue) {
		
	}

	public void reviveMhWorkItems(List<String> workitemIds) {
		
		
	}

	public List listProcesseModels(WfFilter filter) throws WfException {
		
		return null;
	}

	public void backupMhProcess(List<String> procinstids) {
		
		
	}

	public void deleteMhProcesses(List<String> procinstid) {
		
		
	}

	public IMhProcess loadMhProcess(String procinstid)
			throws WfNoMoreProcessInstanceException, WorkflowStoreException {
		
		return null;
	}

	public void reviveMhProcesses(List<String> procinstids) {
		
		
	}

	public void saveMhProcess(MhProcess mhProcess) {
		
		
	}

	public void updateMhProcess(MhProcess mhProcess) {
		
		
	}

	public void updateMhProcessField(String procinstid, String attrName, String attrValue) {
		
		
	}

	public IMhProcess loadWHMhProcess(String procinstid) {
		
		return null;
	}

	/**
	 * The proxy info calls do nothing or return null.
	 */
	public void deleteProxyInfo(String proxyId) {
		
	}

	public List listProxyInfos(WfFilter filter) {
		
		return null;
	}

	public String saveProxyInfo(ProxyInfo proxyInfo) {
		
		return null;
	}

	public ProxyInfo loadProxyInfo(String proxyId) {
		
		return null;
	}

	public void updateProxyInfo(ProxyInfo fromWfProxyInfo) {
		
		
	}
	
	public AnnualCalendarEntity loadAnnualCalendar(String id)
	throws WfException {
		
		return null;
	}
	
	public DailyCalendarEntity loadDailyCalendar(String id) throws WfException{
		return null;
	}
	

	public WeeklyCalendarEntity loadWeeklyCalendar(String id) throws WfException{
		return null;
	};
	
	/**
	 * The catalog, product, tool and design-time activity methods have empty bodies or return
	 * null.
	 */
	public void addCategory(WdCatalog waCategory) throws WfException{
		
	};
	
	public void deleteActivityEntity(String activityId) throws WfException{
		
	};
	
	public void deleteCatalog(Long id) throws WfException{
		
	};
	
	public void deleteProduct(String id) throws WfException{
		
	};
	
	public void deleteTool(String id) throws WfException{
		
	};
	
	public void deleteToolProduct(String id) throws WfException{
		
	};

	public List listCatalogs() throws WfException{
		return null;
	};
	
	public List listProduct(String productId,String categoryId) throws WfException{
		return null;
	};
	
	public void updateCategory(WdCatalog waCategory)throws WfException {
	};

	public  Long addCatalog(WdCatalog wdCatalog)throws WfException {
		return null;
	};
	
	
	public void updateCatalog(WdCatalog wdCatalog) throws WfException {
	};
	
	
	public void deleteModelDefinition(Long id, Integer version)
	throws WorkflowStoreException {
		
	}
	
	public  Long addActivity(WdActivity wdActivity)throws WfException
	{
		return null;
	};
	
	public void deleteWDActivity(Long id) throws WfException
	{
	};
	
	public  List listActivitys(Long id , Long catalogId) throws WfException
	{
		return null;
	};
	
	
	public void updateActivity(WdActivity wdActivity) throws WfException
	{
	};
	
}
