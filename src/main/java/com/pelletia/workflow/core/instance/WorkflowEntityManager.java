/*
 * Declares the storage operations the workflow core works through for process, activity, work-item
 * and application instances, and for calendars, subflows, model definitions, context data,
 * catalogs, proxy records and the Mh process and work-item records. Instances are created from
 * their parent object, saved, loaded by code, listed through a WfFilter or a condition string,
 * then moved, deleted, revived or removed. Most list methods return a raw List or Map, so element
 * types are fixed by the implementation and callers must cast. Failure is declared unevenly:
 * WorkflowStoreException, WfException, a WfNoMore exception on loads, or no checked exception at
 * all.
 */
package com.pelletia.workflow.core.instance;

import com.pelletia.workflow.WorkflowManager;
import com.pelletia.workflow.api.WdActivity;
import com.pelletia.workflow.api.WdApplication;
import com.pelletia.workflow.api.WdCatalog;
import com.pelletia.workflow.api.WdContextData;
import com.pelletia.workflow.api.WdModelDefinition;
import com.pelletia.workflow.api.WfFilter;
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
import com.pelletia.workflow.core.model.ProcessModel;
import com.pelletia.workflow.datastore.db.entity.ActivityRelevantDataEntity;
import com.pelletia.workflow.datastore.db.entity.AnnualCalendarEntity;
import com.pelletia.workflow.datastore.db.entity.DailyCalendarEntity;
import com.pelletia.workflow.datastore.db.entity.ProcessRelevantDataEntity;
import com.pelletia.workflow.datastore.db.entity.WeeklyCalendarEntity;
import com.pelletia.workflow.datastore.db.entity.WorkItemRelevantDataEntity;

import java.util.List;
import java.util.Map;

/**
 * An implementation must supply every method inherited from WorkflowManager as well as all of
 * these. None here has a body or a default, so each one must be implemented.
 */
public interface WorkflowEntityManager extends WorkflowManager {
	
	/**
	 * Returns nothing, unlike the other save methods, which each hand back an instance of the type
	 * they take. A caller therefore keeps using the object it passed in.
	 */
	void saveWHProcessInstance(WHProcessInstance whInstance) throws WorkflowStoreException;
	
	/**
	 * The returned ActivityInstance need not be the same object as the argument. Callers that
	 * carry on with the result rather than the argument stay correct either way.
	 */
	ActivityInstance saveActivityInstance(ActivityInstance activityInstance) throws WorkflowStoreException;

	WorkItem saveWorkItem(WorkItem workItem) throws WorkflowStoreException;
	
	ApplicationInstance saveApplicationInstance(ApplicationInstance applicationInstanceObj) throws WorkflowStoreException;
	
	ProcessInstance saveProcessInstance(ProcessInstance processInstacneObj)throws WorkflowStoreException ;

	/**
	 * Declares only WorkflowStoreException, while the one-argument loadWorkItem also lists
	 * WfNoMoreWorkItemException. A caller that switches between the two overloads must check its
	 * catch clauses.
	 */
	WorkItem loadWorkItem(String workitemId, String activityInstanceCode) throws WorkflowStoreException;

	/**
	 * The overload with no arguments takes no parent. The overload taking an ActivityInstance
	 * builds the instance from an activity.
	 */
	ProcessInstance createProcessInstance() throws WorkflowStoreException;

	ApplicationInstance createApplicationInstance(WorkItem workItem) throws WorkflowStoreException;
    /**
     * 根据filter的自定义条件查询AppInstanceState记录
     */
    List listApplicationInstanceStates(String sqlCond,WfFilter filter) throws WorkflowStoreException;
    
    /**
     * Takes the instance object and returns nothing, whereas removeProcessInstance takes a code
     * and two flags and reports its outcome as a boolean.
     */
    void removeProcessInstace(ProcessInstance instanceObj) throws WorkflowStoreException;

	void removeProcessRelevantDataEntity(ProcessRelevantDataEntity instanceObj) throws WorkflowStoreException;
	
	void removeActivityInstace(ActivityInstance actObj) throws WorkflowStoreException;

	void removeActivityRelevantDataEntity(ActivityRelevantDataEntity actObj) throws WorkflowStoreException;

	void removeWorkItem(WorkItem workItem) throws WorkflowStoreException;
	
	void removeWorkItemRelevantDataEntity(WorkItemRelevantDataEntity workobj)throws WorkflowStoreException;
	
	void removeApplicationInstace(ApplicationInstance appObj) throws WorkflowStoreException;

	void removeActivityInstaceInSet(ActivityInstance actObj) throws WorkflowStoreException;

	/**
	 * Load methods list a separate WfNoMore exception beside WorkflowStoreException. A caller can
	 * catch the first on its own to tell a missing record apart from other store failures.
	 */
	ApplicationInstance loadApplicationInstance(String appInstCode) throws WfNoMoreApplicationInsatnceException,WorkflowStoreException ;
	
	/** 根据defId值查询满足条件的活动实例。*/
	List getActivitiesByDefId(String appInstCode,
			String activityDefId) throws WorkflowStoreException;
    /**
     * 以流程定义id和filter过滤条件 查询流程以及它的子流程的实例
     */
	List listProcessInstances(WfFilter filter, String procDefId)throws WfException;

	ProcessModel createProcessModel() throws WorkflowStoreException;
	
	ProcessInstance createProcessInstance(ActivityInstance actInst)throws WorkflowStoreException;

	ActivityInstance createActivityInstance(ProcessInstance procInst)
			throws WorkflowStoreException;
	
	ActivityInstance createActivityInstance(ActivityInstance actInstance)
	throws WorkflowStoreException;
	
	WorkItem createWorkItem(ActivityInstance activityInstanceObj) throws WorkflowStoreException;

	ActivityInstance loadActivityInstance(String appInstCode)throws WfNoMoreActivityInstanceException,WorkflowStoreException ;

	ProcessModel loadProcessModel(String procModel) throws WfNoMoreProcessDefinitionException,WorkflowStoreException;

	ProcessInstance loadProcessInstance(String procInstCode)throws WfNoMoreProcessInstanceException,WorkflowStoreException ;
	
	WHProcessInstance loadWHProcessInstance(String procInstCode)throws WfNoMoreProcessInstanceException,WorkflowStoreException ;

	WorkItem loadWorkItem(String workItemId) throws WfNoMoreWorkItemException,WorkflowStoreException;

	WHWorkItem loadWHWorkItem(String workItemId) throws WfNoMoreWorkItemException,WorkflowStoreException;
	
	List listActivityInstances(WfFilter filter) throws WfException;
	
	/**
	 * 根据processInstCode(当procInstCode与filter条件中的流程实例号一致时)和procDefId查询活动实例。
	 * @param processInstCode 流程实例号。
	 * @param procDefId 流程定义Id。
	 */
	List listActivityInstances(String processInstCode,String procDefId,WfFilter filter) throws WfException;
	
	/**
	 * The Map is raw, so its key and value types are not checked at compile time. Callers cast
	 * whatever they read from it.
	 */
	Map listActivityInstanceAttributes(String aiCode, WfFilter filter)throws WorkflowStoreException;

	List listActivityInstanceStates(String procInstCode, WfFilter filter)
			throws WfException;

	List listProcessDefinitions(WfFilter filter)
			throws WfException;
	
	List listProcesseModels(WfFilter filter) throws WfException;
	
	List listProcessDefinitionStates(String procInstCode, WfFilter filter)
			throws WfException;
	
	Map listProcessInstanceAttributes(String procInstCode, WfFilter filter)
			throws WfException;
    /**
     * 以当前的条件附带流程定义id的条件从 processInstanceStates中查询
     */
	List listProcessInstances(WfFilter filter) throws WfException;
	
	/**
	 * 以当前的自定义条件从 processInstanceStates中查询
	 */
	List listProcessInstanceStates(String sqlCond, WfFilter filter)
			throws WfException;

	List listWorkItems(WfFilter filter) throws WfException;

	List listWorkItemStates(String workItemId, WfFilter filter)
			throws WfException;

	Map listWorkItemAttributes(String workItemId, WfFilter filter)
			throws WfException;

	List getProcessInstanceByDefId(String procDefId)
			throws WorkflowStoreException;

	void moveProcessContext(String curProcInstCode) throws WorkflowStoreException;

	/**
	 * procInstCode and sqlCond are both Strings. Passing them in the wrong order still compiles,
	 * but each value then lands in the other's slot.
	 */
	void moveProcess(String procInstCode,String sqlCond) throws WorkflowStoreException;

	/**
	 * Takes two condition strings of the same type. The compiler cannot catch a swap, so callers
	 * must keep the first and second conditions in the declared order.
	 */
	void moveActivities(String sqlCond1,String sqlCond2) throws WorkflowStoreException;

	void moveActivityContext(String sqlCond) throws WorkflowStoreException;

	/**
	 * Same two-condition shape as moveActivities. Swapping the arguments compiles without
	 * complaint.
	 */
	void moveWorkItems(String sqlCond1,String sqlCond2) throws WorkflowStoreException;

	void moveWorkItemContext(String sqlCond) throws WorkflowStoreException;

	void moveAppInstances(String sqlCond) throws WorkflowStoreException;

	void deleteAppInstances(String sqlCond) throws WorkflowStoreException;

	void deleteWorkItemContext(String sqlCond) throws WorkflowStoreException;

	void deleteWorkItems(String sqlCond) throws WorkflowStoreException;

	void deleteActivityContext(String sqlCond) throws WorkflowStoreException;

	void deleteActivity(String sqlCond) throws WorkflowStoreException;

	void deleteProcessContext(String processInstCode) throws WorkflowStoreException;

	void deleteProcess(String processInstCode) throws WorkflowStoreException;

	/**
	 * Returns a primitive int, so a result can never be null. Any "nothing generated" case must be
	 * shown by a value or by the declared exception.
	 */
	int generateCreateNum(String processDefId, String activityDefId)
			throws WorkflowStoreException;

	/**
	 * Both codes are Strings, so old and new can be swapped without a compile error. Order is
	 * oldInstanceCode first, then newInstanceCode.
	 */
	void resetProcessInstCode(String oldInstanceCode, String newInstanceCode)
			throws WorkflowStoreException;
	
	void reviveProcess(String processInstCode,boolean isMoved) throws WorkflowStoreException;
	
	void resetWorkItem(String sqlCond) throws WorkflowStoreException;

	/**
	 * The public modifier is implicit in an interface and changes nothing. No checked exception is
	 * declared, so an implementation can report failure only through an unchecked exception or the
	 * list it returns.
	 */
	public List getProcessDefXMLString(WfFilter filter);
	
    /**
     *  根据procDefId获得当前流程定义所引用的应用，子流程，数据，参与者，应用数据，条件，人力资源
     */
	public List listProcessDependedItems(WfFilter filter);

	/**
	 * 删除executed目录下的Process及相关信息
     * @param processInstCode
     * @param backup 是否备份
     * @param moved 是否维护移动表
     */
	boolean removeProcessInstance(String processInstCode,boolean backup,boolean moved);
	
	/**
     * 获取可以备份的process
     * @return
     */
	public List listCanBackupProcessInstance();
	
	/**
     *  重做删除已执行过的流程
     * @return
     */
	boolean backupRemovedProcessInstance(String processInstanceCode);

	/**
	 * 获取流程模型状态
	 * @param processDefId
	 * @return
	 */
	public int getProcessModelState(String processDefId);
	
	/**
	 * The version is passed as a String, not a number. Whatever format is accepted rests with the
	 * implementation.
	 */
	void refresh(String modelName,String version) throws WorkflowStoreException ;
	
	/**
	 * 查询工作日程信息
	 * @param orderBy
	 * @param isAsc
	 * @return
	 * @throws WfException
	 */
	List listCalendars(String orderBy,boolean isAsc)throws WfException;
	/**
	 * 查询Calendars
	 * @param filter
	 * @return
	 * @throws WfException
	 */
	List listCalendars(WfFilter filter) throws WfException;
	
	/**
	 * 根据calendarName获取工作日程信息
	 * @param calendarName
	 * @return
	 * @throws WfException
	 */
	Calendar loadCalendar(String calendarName)throws WfException;
	/**
	 * 保存工作日程信息
	 * @param cal
	 * @return 工作日程Id
	 * @throws WorkflowStoreException
	 */
	String saveCalendar(Calendar cal)throws WorkflowStoreException;
	/**
	 * 更新工作日程信息
	 * @param cal
	 * @throws WorkflowStoreException
	 */
	void updateCalendar(Calendar cal)throws WorkflowStoreException;
	/**
	 * 根据CalendarId删除工作日程信息
	 * @param calendarId
	 * @throws WorkflowStoreException
	 */
	void deleteCalendar(String calendarId)throws WorkflowStoreException;
	/**
	 * 删除与指定Calendar关联的DailyCalendars
	 * @param calendarId
	 * @throws WorkflowStoreException
	 */
	void deleteDailyCalendars(String calendarId)throws WorkflowStoreException;
	/**
	 * 删除与指定Calendar关联的WeeklyCalendars
	 * @param calendarId
	 * @throws WorkflowStoreException
	 */
	void deleteWeeklyCalendars(String calendarId)throws WorkflowStoreException;
	/**
	 * 删除与指定Calendar关联的AnnualCalendars
	 * @param calendarId
	 * @throws WorkflowStoreException
	 */
	void deleteAnnualCalendars(String calendarId)throws WorkflowStoreException;
	/**
	 * 删除与指定Calendar关联的CalendarParticipants
	 * @param calendarId
	 * @throws WorkflowStoreException
	 */
	void deleteParticipantCalendars(String calendarId)throws WorkflowStoreException;

	List listDailyCalendars(String calendarName)throws WfException;

	List listWeeklyCalendars(String calendarName)throws WfException ;

	List listAnnualCalendars(String calendarName)throws WfException ;

	/**
	 * Save and update return void, unlike saveCalendar, which returns the new calendar's id as a
	 * String.
	 */
	void saveDailyCalendar(DailyCalendar dCal)throws WfException ;

	void updateDailyCalendar(DailyCalendar dCal)throws WfException ;

	/**
	 * Takes a calendar name, while deleteDailyCalendars takes a calendar id. The names differ by
	 * one letter and both take a String, so calling the wrong one compiles.
	 */
	void deleteDailyCalendar(String calendarName)throws WfException;

	void saveWeeklyCalendar(WeeklyCalendar wCal)throws WfException ;

	void updateWeeklyCalendar(WeeklyCalendar wCal)throws WfException ;

	void deleteWeeklyCalendar(String calendarName)throws WfException ;

	void saveAnnualCalendar(AnnualCalendar aCal) throws WfException;

	void updateAnnualCalendar(AnnualCalendar aCal)throws WfException;

	void deleteAnnualCalendar(String calendarName)throws WfException;

	List listParticipantCalendars(String calendarName,String participantId, String type)
			 throws WfException;

	/**
	 * The second parameter is a String array here and a String in the other overload. A bare null
	 * as that argument is ambiguous and will not compile without a cast.
	 */
	List listParticipantCalendars(String calendarName,String[] participantIds, String type)
			 throws WfException;

	void saveCalendarParticipant(CalendarParticipant cp)throws WfException;

	void updateParticipantCalendar(CalendarParticipant cp)throws WfException;

	void deleteParticipantCalendar(String calendarName)throws WfException;

	void saveSubflow(String keyPro,WfSubflow wfSubflow)throws WorkflowStoreException;
	/**
	 * 根据参数查询子流程信息。
	 * @param procDefId 流程定义Id。
	 * @param actvDefId 活动定义Id。
	 * @param procInstCode 流程实例编码。
	 */
	List listSubflows(String procDefId,String actvDefId,String procInstCode) throws WfException;

	/**
	 * Unlike listSubflows, takes no process instance code. Results can be narrowed only by the two
	 * definition ids.
	 */
	List listParentflows(String procDefId,String actvDefId) throws WfException;

	/**
	 * 添加再次执行的过程
	 * @param sqlCond
	 * @return
	 */
	boolean executeUpdate(String sqlCond,boolean moved)throws WorkflowStoreException;

	/**
	 * Declares WorkflowStoreException, while the setters that follow declare WfException. Callers
	 * handling both groups need both catch types.
	 */
	void recoverProcessInstance(String processInstCode)
			throws WorkflowStoreException;

	void setProcessDescription(String processInstCode, String description)
			throws WfException;
	
	void setProcessExtendedField(String processInstCode, String fieldName, String fieldValue)
			throws WfException;
	
	/**
	 * Each of these setters takes its new value as a String whatever the value's kind. No type
	 * check guards the format of a limit or time, so the accepted format rests with the
	 * implementation.
	 */
	void setProcessExecutionLimit(String processInstCode, String executionLimit)
			throws WfException;

	void setActivityExecutionLimit(String activityInstCode, String executionLimit)
			throws WfException;

	void setWorkitemExecutionLimit(String workitemId, String executionLimit)
			throws WfException;

	/**
	 * 删除ModelDefinition 和ModelDefineInfo表。
	 * @param id 流程模型id。
	 */
	void deleteModelDefinition(Long id) throws WorkflowStoreException;

	/**
	 *根据id和version删除ModelDefinition 和ModelDefineInfo表的信息。
	 * @param id 流程模型id。
	 * @param version 流程模型版本。
	 */
	void deleteModelDefinition(Long id, Integer version)
			throws WorkflowStoreException;

	/**
	 * Returns a boxed Long, which, unlike a primitive, can be null.
	 */
	Long updateOrAddWDModelDefine(WdModelDefinition wmd)
			throws WorkflowStoreException;

	Long addContextData(WdContextData wContextData) throws WfException;

	/**
	 * Returns a Long like addContextData does, whereas updateApplications and updateCatalog return
	 * void.
	 */
	Long updateContextData(WdContextData wContextData) throws WfException;

	List listContextData(String procDefId,Long id) throws WfException;

	/**
	 * Takes a boxed Long. deleteContextData(5) fails to compile because an int literal boxes to
	 * Integer, not Long; 5L is needed.
	 */
	void deleteContextData(Long ctx_ID) throws WfException;

	Long addApplications(WdApplication wApplication) throws WfException;

	void updateApplications(WdApplication wApplication) throws WfException;

	List listApplications(String procDefId,String actDefId,Long id) throws WfException;

	List listModelDefines(WfFilter filter, boolean isCount) throws WfException;

	void deleteApplication(Long id) throws WfException;

	void setWorkitemExpirationTime(String workitemId, String expirationTime)
			throws WfException;
	
	/**
	 * 插入workItem备份。
	 * @param tids workItemId。
	 */
	void backupMhWorkItem(List<String> tids);
	
	/**
	 * 更新MhWorkitem对象。
	 * @param wi MhWorkItem对象。
	 */
	void updateMhWorkItem(MhWorkItem wi);
	
	/**
	 * 保存MhWorkitem对象。
	 * @param wi MhWorkItem对象。
	 */
	void saveMhWorkItem(MhWorkItem wi);
	
	/**
	 * 根据id删除未备份的WorkItem及
	 * @param tids 
	 * model_mhwitem表、model_mhworkitemrdef表和model_mhwitemrdatadef表中对应的数据。
	 */
	void deleteMhWorkItems(List<String> tids);
	
	/**
	 * Declared to return IMhWorkItem, while saveMhWorkItem and updateMhWorkItem take MhWorkItem.
	 * Only this load declares checked exceptions among the Mh work-item methods.
	 */
	IMhWorkItem loadMhWorkItem(String tid) throws WfNoMoreWorkItemException,WorkflowStoreException;

	/**
	 * The map is typed as String keys to Integer counts. All the instance codes come as a single
	 * String, so their format is fixed by the implementation.
	 */
	Map<String ,Integer> queryTotalNumberByInstCode(String processInstCodes,List filter,String startTime,String endTime,boolean sw) throws WfException ;
	
	/**
	 * 根据参与者和起止时间，统计參與者各类任务工作项的数量。
	 * @param participantId 参与者编码。
	 * @param filter 过滤条件。
	 * @param startTime 开始时间。
	 * @param endTime 结束时间。
	 * @param sw 标志：如果为true, 则统计未接收数量，否则统计未完成数量。boolean。
	 * @return Map对象。
	 */
	Map<String ,Integer> queryTotalNumberByParticipant(String participantId,List filter,String startTime,String endTime,boolean sw) throws WfException ;
	
	List queryTaskDetailsByParticipant(String participantId,List filter,String startTime,String endTime,boolean sw) throws WfException ;
	
	List queryTaskDetailsByInstCode(String processInstCodes,String activityInstCode,String startTime,String endTime,boolean sw) throws WfException ;

	/**
	 * Declares no checked exception and takes several String parameters in a row. Swapping
	 * instCodes, defId, the times, stateFlag or key compiles unnoticed.
	 */
	List listMhWorkItems(List paticipants,String instCodes,String defId,String startTime,String endTime,String stateFlag,String key,boolean sw);

	void setWorkitemDescription(String workitemId, String description)
			throws WfException;

	/**
	 * No checked exception is declared. The field to change is named by a String, so the compiler
	 * does not check it.
	 */
	void updateMhworkItemField(String workitemId, String fieldName,
			String fieldValue);

	void reviveMhWorkItems(List<String> tids);

	/**
	 * Takes a list of process instance codes and, like the other Mh batch methods, declares no
	 * checked exception.
	 */
	void backupMhProcess(List<String> processs);

	void updateMhProcess(MhProcess mhprocess);

	void saveMhProcess(MhProcess mhprocess);

	void deleteMhProcesses(List<String> processInstCodes);

	/**
	 * Declares checked exceptions, whereas loadWHMhProcess declares none. Callers of the second
	 * cannot catch a missing record by a checked type.
	 */
	IMhProcess loadMhProcess(String tid) throws WfNoMoreProcessInstanceException,
			WorkflowStoreException;

	void updateMhProcessField(String processInstCode, String fieldName,
			String fieldValue);

	void reviveMhProcesses(List<String> processs);
	
	IMhProcess loadWHMhProcess(String processInstCode);

	/**
	 * Returns a String, whereas updateProxyInfo returns void. A caller that needs the stored code
	 * must take it from this call.
	 */
	String saveProxyInfo(ProxyInfo pi);

	void deleteProxyInfo(String proxyCode);

	List listProxyInfos(WfFilter filter);

	ProxyInfo loadProxyInfo(String proxyCode);

	void updateProxyInfo(ProxyInfo pi);

	/**
	 * Returns AnnualCalendarEntity from the datastore entity package. This is a different declared
	 * type from the AnnualCalendar accepted by saveAnnualCalendar and updateAnnualCalendar.
	 */
	AnnualCalendarEntity loadAnnualCalendar(String id) throws WfException;

	WeeklyCalendarEntity loadWeeklyCalendar(String id) throws WfException;

	DailyCalendarEntity loadDailyCalendar(String id) throws WfException;

	/**
	 * Returns a boxed Long, while updateCatalog returns void. Both declare WfException.
	 */
	Long addCatalog(WdCatalog catalog) throws WfException;

	void updateCatalog(WdCatalog catalog) throws WfException;

	List listCatalogs() throws WfException;

	void deleteCatalog(Long id) throws WfException;

	Long addActivity(WdActivity wActivity) throws WfException;

	void updateActivity(WdActivity wActivity) throws WfException;

	/**
	 * Both parameters are Long, so swapping id and catalog_id compiles. Order is id first, then
	 * catalog_id.
	 */
	List listActivitys(Long id,Long catalog_id) throws WfException;

	/**
	 * Takes a boxed Long, so a plain int literal will not compile here.
	 */
	void deleteWDActivity(Long id) throws WfException;
		
}
