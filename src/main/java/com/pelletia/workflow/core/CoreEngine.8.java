package com.pelletia.workflow.core;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.WfSubflow;
import com.pelletia.workflow.api.ehcache.MhWorkItem;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.exception.WfNoMoreWorkItemException;
import com.pelletia.workflow.api.exception.WorkflowStoreException;
import com.pelletia.workflow.calendar.CalendarManager;
import com.pelletia.workflow.core.instance.IMhWorkItem;
import com.pelletia.workflow.core.instance.WorkflowEntityManager;
import com.pelletia.workflow.ehcache.CacheUtil;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.TimeAndStr;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CoreEngine {

	private static Logger logger = Logger.getLogger("com.pelletia.workflow.core.CoreEngine");

	public void addWeeklyCalendar(String calendarId, String week) throws WfException {
		logger.info("CoreEngine.addWeeklyCalendar", "calendarId", "$V" + calendarId, "week", "$V" + week);
        CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();
        if(calendarManager == null){
        	throw new WfException("No calendar manager,please check usecalendar property!");
        }
        calendarManager.saveWeeklyCalendar(calendarId, week);
        logger.info("CoreEngine.addWeeklyCalendar.success", "calendarId", "$V" + calendarId, "week", "$V" + week);
	}

	public void updateWeeklyCalendar(String id, String calendarId,String week) throws WfException {
		logger.info("CoreEngine.updateWeeklyCalendar", "id", "$V" + id, "calendarId", "$V" + calendarId, "week", "$V" + week);
        CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();
        if(calendarManager == null){
        	throw new WfException("No calendar manager,please check usecalendar property!");
        }
        calendarManager.updateWeeklyCalendar(id, calendarId, week);
        logger.info("CoreEngine.updateWeeklyCalendar.success", "id", "$V" + id, "calendarId", "$V" + calendarId, "week", "$V" + week);
	}

	public void deleteWeeklyCalendar(String id) throws WfException {
		logger.info("CoreEngine.deleteWeeklyCalendar", "id", "$V" + id);
        CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();
        if(calendarManager == null){
        	throw new WfException("No calendar manager,please check usecalendar property!");
        }
        calendarManager.deleteWeeklyCalendar(id);
        logger.info("CoreEngine.deleteWeeklyCalendar.success", "id", "$V" + id);
	}
	
	public void addAnnualCalendar(String calendarId, String date, String type) throws WfException {
		logger.info("CoreEngine.addAnnualCalendar", "calendarId", "$V" + calendarId, "date", "$V" + date, "type", "$V" + type);
        CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();
        if(calendarManager == null){
        	throw new WfException("No calendar manager,please check usecalendar property!");
        }
        calendarManager.saveAnnualCalendar(calendarId, date, type);
        logger.info("CoreEngine.addWeeklyCalendar.success", "calendarId", "$V" + calendarId, "date", "$V" + date, "type", "$V" + type);
	}

	public void updateAnnualCalendar(String id, String calendarId,String date, String type) throws WfException {
		logger.info("CoreEngine.updateAnnualCalendar", "id", "$V" + id, "calendarId", "$V" + calendarId, "date", "$V" + date, "type", "$V" + type);
        CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();
        if(calendarManager == null){
        	throw new WfException("No calendar manager,please check usecalendar property!");
        }
        calendarManager.updateAnnualCalendar(id, calendarId, date, type);
        logger.info("CoreEngine.updateAnnualCalendar.success", "id", "$V" + id, "calendarId", "$V" + calendarId, "date", "$V" + date, "type", "$V" + type);
	}

	public void deleteAnnualCalendar(String id) throws WfException {
		logger.info("CoreEngine.deleteAnnualCalendar", "id", "$V" + id);
        CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();
        if(calendarManager == null){
        	throw new WfException("No calendar manager,please check usecalendar property!");
        }
        calendarManager.deleteAnnualCalendar(id);
        logger.info("CoreEngine.deleteAnnualCalendar.success", "id", "$V" + id);
	}
	
	@SuppressWarnings("unchecked")
	public List listParticipantCalendars(String calendarId,String participantId,String participantType) throws WfException {
		logger.info("CoreEngine.listParticipantCalendars", "calendarId", "$V" + calendarId, "participantId", "$V" + participantId, "participantType", "$V" + participantType);
        CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();
        if(calendarManager == null){
        	return null;
        }
        return calendarManager.listParticipantCalendars(calendarId,participantId,participantType);
	}
	
	@SuppressWarnings("unchecked")
	public List listParticipantCalendars(String calendarId,String[] participantIds,String participantType) throws WfException {
		logger.info("CoreEngine.listParticipantCalendars", "calendarId", "$V" + calendarId, "participantIds", "$V" + participantIds, "participantType", "$V" + participantType);
        CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();
        if(calendarManager == null){
        	return null;
        }
        return calendarManager.listParticipantCalendars(calendarId,participantIds,participantType);
	}
	
	public void addCalendarParticipant(String calendarId,String participantId,String participantType) throws WfException {
		logger.info("CoreEngine.addCalendarParticipant", "calendarId", "$V" + calendarId, "participantId", "$V" + participantId, "participantType", "$V" + participantType);
        CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();
        if(calendarManager == null){
        	throw new WfException("No calendar manager,please check usecalendar property!");
        }
        calendarManager.saveCalendarParticipant(calendarId, participantId, participantType);
        logger.info("CoreEngine.addCalendarParticipant.success", "calendarId", "$V" + calendarId, "participantId", "$V" + participantId, "participantType", "$V" + participantType);
	}
	
	public void updateParticipantCalendar(String id,String calendarId,String participantId,String participantType) throws WfException {
		logger.info("CoreEngine.updateParticipantCalendar", "id", "$V" + id, "calendarId", "$V" + calendarId, "participantId", "$V" + participantId, "participantType", "$V" + participantType);
        CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();
        if(calendarManager == null){
        	throw new WfException("No calendar manager,please check usecalendar property!");
        }
        calendarManager.updateParticipantCalendar(id, calendarId, participantId, participantType);
        logger.info("CoreEngine.updateParticipantCalendar.success", "id", "$V" + id, "calendarId", "$V" + calendarId, "participantId", "$V" + participantId, "participantType", "$V" + participantType);
	}
	
	public void deleteParticipantCalendar(String id) throws WfException {
		logger.info("CoreEngine.deleteParticipantCalendar", "id", "$V" + id);
        CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();
        if(calendarManager == null){
        	throw new WfException("No calendar manager,please check usecalendar property!");
        }
        calendarManager.deleteParticipantCalendar(id);
        logger.info("CoreEngine.deleteParticipantCalendar.success", "id", "$V" + id);
	}

	public String getSessionCount(){
		return SessionManager.getSessionCount()+"";
	}

	@SuppressWarnings("rawtypes")
	public String getExtendedAttribute(List extendedAttrList, String name, String groupId) {
		String attrValue = "";
	    for(int i = 0; i < extendedAttrList.size(); i++){
		    WfExtendedAttribute ea = (WfExtendedAttribute) extendedAttrList.get(i);
		    if(ea.getName().startsWith(name)){
		    	attrValue = ea.getValue();
		    	break;
		    }
	    }
	    return attrValue;
	}
	
	public void addSubflow(String sessionId,WfSubflow subflow) throws WfException {
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		workflowEntityManager.saveSubflow(sessionId, subflow);
	}

	public boolean executeSQL(String participantId, String sqlStr, boolean isUpdate) throws WorkflowStoreException{
		logger.info("CoreEngine.executeSQL.start", "SQLStr", "$V"+sqlStr, "IsUpdate", "$V"+isUpdate, "ParticipantId", "$V"+participantId);
		WorkflowEntityManager wem=(WorkflowEntityManager)
		WorkflowManagerFactory.getWfEntityManager();
		boolean success= wem.executeUpdate(sqlStr, !isUpdate);
		logger.info("CoreEngine.executeSQL.success", "SQLStr", "$V"+sqlStr, "IsUpdate", "$V"+isUpdate, "ParticipantId", "$V"+participantId);
		return success;
	}

	public List listSubflows(String sessionId,String parentActInstId,String parentProcInstId) throws WfException {
		logger.info("CoreEngine.listSubflows.start", "parentActInstId", "$V"+parentActInstId, "parentProcInstId", "$V"+parentProcInstId);
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		List list = workflowEntityManager.listSubflows(sessionId, parentActInstId, parentProcInstId);
		if(list!=null){
		    list = WorkflowHelper.fromSubflows(list);
		}
		logger.info("CoreEngine.listSubflows.success", "parentActInstId", "$V"+parentActInstId, "parentProcInstId", "$V"+parentProcInstId);
		return list;
	}

	public List listParentflows(String sessionId,String subProcInstId) throws WfException {
		logger.info("CoreEngine.listParentflows.start", "subProcInstId", "$V"+subProcInstId);
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		List list =workflowEntityManager.listParentflows(sessionId, subProcInstId);
		if(list!=null){
				list = WorkflowHelper.fromSubflows(list);
		}
		logger.info("CoreEngine.listParentflows.success", "subProcInstId", "$V"+subProcInstId);
		return list;
	}

	public void recoverProcessInstance(String sessionId,String procInstId) throws WfException {
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
	    workflowEntityManager.recoverProcessInstance(procInstId);
	    CacheUtil.getInstance().recoverProcessInstance(procInstId);
	}

	public void setProcessDescription(String sessionId,String procInstId,
			String description) throws WfException {

		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		workflowEntityManager.setProcessDescription(procInstId, description);
		
	}

	public void setProcessExtendedField(String sessionId, String procInstId,
			String extendedFieldName, String value) throws WfException {
		
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		workflowEntityManager.setProcessExtendedField(procInstId, extendedFieldName, value);
		
	}
	
	public void setProcessExecutionLimit(String sessionId,String procInstId, String executionLimit) throws WfException{
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		workflowEntityManager.setProcessExecutionLimit(procInstId, executionLimit);
	}

	public void setActivityExecutionLimit(String sessionId,
			String actInstId, String executionLimit) throws WfException{
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		workflowEntityManager.setActivityExecutionLimit(actInstId, executionLimit);
		
	}
	
	public void setWorkitemExecutionLimit(String sessionId,
			String workitemId, String executionLimit)throws WfException{
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		workflowEntityManager.setWorkitemExecutionLimit(workitemId, executionLimit);
		
	}

	public Set listFirstActivitys(String procModelId, Map dataMap)throws WfInvalidParameterException,WfException {
		logger.info("CoreEngine.listFirstActivitys", "processModelId", "$V"+procModelId);
		WfProcessDefinition processDefinition = getProcessDefinition(procModelId);
		WfActivityDefinition startAd = processDefinition.getStartActivity();
		Map temp2 = startAd.getOutgoingTransitions();
		Set temp3 = processDefinition.getDataFields();
		Iterator dataFields = temp3.iterator();
		Map temp6 = new HashMap();
		while (dataFields.hasNext()) {
			WfDataField dataField = (WfDataField) dataFields.next();
			if (dataMap.get(dataField.getId()) != null) {
				temp6.put(dataField, dataMap.get(dataField.getId()));
			}
		}
		Set temp4=AlgorithmsCoreUtils.analyseOutTransitions(temp6,temp2);
		logger.info("CoreEngine.listFirstActivitys.success", "processModelId", "$V"+procModelId);
		return temp4;
	}

	public Set listOutgoingActivitys(String procModelId, String actDefId, Map dataMap)throws WfInvalidParameterException,WfException{
		logger.info("CoreEngine.listOutgoingActivitys", "processModelId", "$V"+procModelId);
		WfProcessDefinition processDefinition = getProcessDefinition(procModelId);
		WfActivityDefinition temp1 = getActivityDefinition(procModelId, actDefId);
		Map temp2 = temp1.getOutgoingTransitions();
		Set temp3 = processDefinition.getDataFields();
		Iterator dataFields = temp3.iterator();
		Map temp6 = new HashMap();
		while (dataFields.hasNext()) {
			WfDataField dataField = (WfDataField) dataFields.next();
			if (dataMap.get(dataField.getId()) != null) {
				temp6.put(dataField, dataMap.get(dataField.getId()));
			}
		}
		Set temp4=AlgorithmsCoreUtils.analyseOutTransitions(temp6,temp2);
		logger.info("CoreEngine.listOutgoingActivitys.success", "processModelId", "$V"+procModelId);
		return temp4;
	}
	
	public void setWorkitemExpirationTime(String workitemId, Date expirationTime) throws WfException{
		logger.info("CoreEngine.setWorkitemExpirationTime", "workitemId", "$V"+workitemId, "expirationTime", "$V"+expirationTime);
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		workflowEntityManager.setWorkitemExpirationTime(workitemId, TimeAndStr.DateToString(expirationTime));
	}
	
	public void backupMhWorkItem(List<String> workitemIds) throws WfException{
		logger.info("CoreEngine.backupMhWorkItem", "workitemIds", "$V"+workitemIds);
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		workflowEntityManager.backupMhWorkItem(workitemIds);
	}
	
	public void deleteMhWorkItems(List<String> workitemIds) throws WfException{
		logger.info("CoreEngine.deleteMhWorkItems", "workitemIds", "$V"+workitemIds);
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		workflowEntityManager.deleteMhWorkItems(workitemIds);
	}
	
	public void reviveMhWorkItems(List<String> workitemIds) throws WfException{
		logger.info("CoreEngine.reviveMhWorkItems", "workitemIds", "$V"+workitemIds);
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		workflowEntityManager.reviveMhWorkItems(workitemIds);
	}
	
	public void saveMhWorkItem(MhWorkItem mhWorkItem) throws WfException{
		logger.info("CoreEngine.saveMhWorkItem", "mhWorkItem", "$V"+mhWorkItem.getGzxid());
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		workflowEntityManager.saveMhWorkItem(mhWorkItem);
	}
	
	public void updateMhWorkItem(MhWorkItem mhWorkItem) throws WfException{
		logger.info("CoreEngine.updateMhWorkItem", "mhWorkItem", "$V"+mhWorkItem.getGzxid());
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		workflowEntityManager.updateMhWorkItem(mhWorkItem);
	}
	
	public MhWorkItem getMhWorkItem(String gzxid) throws WfInvalidParameterException,WfNoMoreWorkItemException,WfException{
		logger.info("CoreEngine.getMhWorkItem", "gzxid", "$V"+gzxid);
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		IMhWorkItem imhwi = workflowEntityManager.loadMhWorkItem(gzxid);
		MhWorkItem mhWorkItem = WorkflowHelper.fromIMhWorkItem(imhwi);
		return mhWorkItem;
	}
}
