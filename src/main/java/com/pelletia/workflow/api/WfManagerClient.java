/*
 * Declares the operations a workflow management client exposes: connecting with a WfConnectInfo,
 * importing XPDL from maps, files or strings, and exporting it to maps. It also lists, validates,
 * enables and unloads process models, edits the parts of a process or activity by id using
 * attribute maps, and adds, updates, lists and deletes model definitions, context data,
 * applications, catalogs and activities keyed by Long ids. The string constants are attribute keys
 * grouped by a prefix per element kind, and several prefixes share the same value. WfException is
 * unchecked, since the factory throws it from a method with no throws clause, so the throws
 * clauses here do not force callers to catch it.
 */
package com.pelletia.workflow.api;

import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.transform.element.PackageElement;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Every field below is implicitly public, static and final because it is an interface member. Any
 * class implementing the interface inherits these names.
 */
public interface WfManagerClient {

    /**
     * "Name" is also the value of dataField_name, participant_name, executionLimit_name,
     * executionLimit_eE_name, procModel_name, act_name and transition_name. A map keyed by these
     * strings therefore cannot tell which prefix put a "Name" entry there.
     */
    public static final String app_name = "Name";
    /**
     * "Description" is shared with formal_Description, dataField_description,
     * participant_description, tool_description, act_description and transition_description.
     */
    public static final String app_description = "Description";
    /**
     * Lower-case "url", unlike most neighbours; String.equals and HashMap lookups are
     * case-sensitive, so "url" and "Url" are different keys.
     */
    public static final String app_url = "url";
    /**
     * "Type" is shared with executionLimit_type and tool_type, and differs from
     * app_ApplicationType's "ApplicationType".
     */
    public static final String app_Type = "Type";
    public static final String app_ApplicationType = "ApplicationType";
    public static final String app_ToolAgentClass = "ToolAgentClass";
    public static final String app_ClassName = "ClassName";
    public static final String app_MethodName = "MethodName";
    public static final String app_WsdlUrl = "WsdlUrl";
    public static final String app_DllName = "DllName";

    /**
     * These two values also begin in lower case, like app_url.
     */
    public static final String app_UrlPattern = "urlPattern";
    public static final String app_FileUrl = "fileUrl";

    /**
     * "DataType" is the same value as dataField_dataType.
     */
    public static final String formal_Mode = "Mode";
    public static final String formal_Description = "Description";
    public static final String formal_DataType = "DataType";

    public static final String dataField_name = "Name";
    public static final String dataField_isArray = "IsArray";
    public static final String dataField_dataType = "DataType";
    public static final String dataField_description = "Description";
    /**
     * The last three dataField keys are lower-case, unlike the capitalised ones above them.
     */
    public static final String dataField_class = "class";
    public static final String dataField_factoryClass = "factoryClass";
    public static final String dataField_identity = "identity";

    public static final String participant_name = "Name";
    public static final String participant_type = "ParticipantType";
    public static final String participant_description = "Description";
    public static final String participant_mail = "ParticipantMail";
    public static final String participant_telephone = "ParticipantTelephone";
    public static final String participant_mobilephone = "ParticipantMobilephone";
    /**
     * "ExecutionLimit" is also procModel_exts_executionLimit and act_exts_executionLimit. The
     * executionLimit_ keys that follow nest by prefix: eE_ keys sit under executionEvents, and
     * eE_context_ keys under eE_contexts.
     */
    public static final String participant_executionLimit = "ExecutionLimit";
    public static final String executionLimit_name = "Name";
    public static final String executionLimit_type = "Type";
    public static final String executionLimit_executionTime = "ExecutionTime";
    public static final String executionLimit_executionEvents = "ExecutionEvents";
    public static final String executionLimit_eE_name = "Name";
    public static final String executionLimit_eE_executionClass = "ExecutionClass";
    public static final String executionLimit_eE_contexts = "Contexts";
    public static final String executionLimit_eE_context_toRecipientsCurrentParticipant = "ToRecipientsCurrentParticipant";
    public static final String executionLimit_eE_context_subject = "Subject";
    public static final String executionLimit_eE_context_content = "Content";
    public static final String executionLimit_eE_context_reassignHumanID = "ReassignHumanID";
    public static final String executionLimit_eE_context_reassignType = "ReassignType";
    public static final String executionLimit_eE_context_toRecipientsId = "ToRecipientsId";
    public static final String executionLimit_eE_context_CCRecipientsId = "CCRecipientsId";

    public static final String procModel_name = "Name";
    public static final String procModel_accessLevel = "AccessLevel";
    public static final String procModel_publicationStatus = "PublicationStatus";
    /**
     * procModel_exts_ keys mix capitalised values with lower-case ones such as "processListener"
     * and "copyContext", so they must be used exactly as written.
     */
    public static final String procModel_exts_simpleTrigger = "SimpleTrigger";
    public static final String procModel_exts_initProcessContxt = "InitProcessContxt";
    public static final String procModel_exts_nthIncludedDayTrigger = "NthIncludedDayTrigger";
    public static final String procModel_exts_cronTrigger = "CronTrigger";
    public static final String procModel_exts_processListener = "processListener";
    public static final String procModel_exts_copyContext = "copyContext";
    public static final String procModel_exts_executionLimit = "ExecutionLimit";
    /**
     * "Event" is also act_exts_event; the two event_ keys below are not prefixed by model or
     * activity.
     */
    public static final String procModel_exts_event = "Event";

    public static final String event_applicationId = "ApplicationId";
    public static final String event_actualParameters = "ActualParameters";

    public static final String tool_type = "Type";
    public static final String tool_description = "Description";
    public static final String tool_mustBeDone = "MustBeDone";
    public static final String tool_disposedTime = "DisposedTime";
    public static final String tool_preCondition = "PreCondition";
    public static final String tool_startEffect = "StartEffect";
    public static final String tool_commitEffect = "CommitEffect";

    public static final String act_name = "Name";
    public static final String act_description = "Description";
    public static final String act_startMode = "StartMode";
    public static final String act_finishMode = "FinishMode";
    public static final String act_splitType = "Split";
    public static final String act_joinType = "Join";
    public static final String act_exts_participantID = "ParticipantID";
    /**
     * "AssignPolicy" is the value of all three assign-policy keys: act_exts_assignPolicy,
     * act_participantSet_assignPolicy and act_participant_assignPolicy.
     */
    public static final String act_exts_assignPolicy = "AssignPolicy";
    public static final String act_exts_assignExpression = "AssignExpression";
    public static final String act_exts_activityListener = "activityListener";
    public static final String act_exts_workItemListener = "workItemListener";
    public static final String act_exts_inVariable = "In_Variable";
    public static final String act_exts_outVariable = "Out_Variable";
    public static final String act_exts_inOutVariable = "In_Out_Variable";
    public static final String act_exts_event = "Event";
    public static final String act_exts_executionLimit = "ExecutionLimit";

    public static final String act_participantSet_assignPolicy = "AssignPolicy";

    public static final String act_participant_assignPolicy = "AssignPolicy";
    public static final String act_participant_participantId = "ParticipantId";

    public static final String transition_name = "Name";
    /**
     * This value is all upper case, unlike the other transition keys.
     */
    public static final String transition_CONDITION = "CONDITION";
    public static final String transition_description = "Description";

    /**
     * The subflow id key is the bare string "Id".
     */
    public static final String subflowAct_subflowId = "Id";
    public static final String subflowAct_execution = "Execution";

    public static final String extendedAttribute_value = "Value";

    /**
     * connect declares WfConnectException, the only method besides disconnect that uses it instead
     * of WfException.
     */
    void connect(WfConnectInfo connectInfo) throws WfConnectException;

    /**
     * 断开与服务器的连接
     *
     * @throws WfConnectException
     */
    void disconnect() throws WfConnectException;

    /**
     * Raw Map parameter, so any key and value types compile. A call such as xpdlImport(null,
     * false) is ambiguous between this overload and the File one, so a null argument needs a cast.
     */
    boolean xpdlImport(Map map, boolean listener) throws WfException;
    
    /**
     * Same as the two-argument form with one more trailing flag; the overloads differ only by the
     * count of booleans.
     */
    boolean xpdlImport(Map map, boolean listener, boolean judgeClassExist) throws WfException;

    boolean xpdlImport(Map map, boolean listener, boolean judgeClassExist, boolean validateSchema) throws WfException;

    /**
     * Takes the same arguments as the two-argument Map import but returns a WfProcessDefinition
     * rather than a boolean.
     */
    WfProcessDefinition xpdlImportProcessDef(Map map, boolean listener) throws WfException;

    /**
     * The File counterpart of the Map overload.
     */
    boolean xpdlImport(File file, boolean listener) throws WfException;

    /**
     * Adds the same two trailing flags as the four-argument Map overload.
     */
    boolean xpdlImport(File file, boolean listener, boolean judgeClassExist, boolean validateSchema)
            throws WfException;

    /**
     * @param file
     * @param listener
     * @param name：导入后的流程名称
     * @return
     */
    boolean xpdlImport(java.io.File file, String name, boolean listener) throws WfException;

    /**
     * The File-plus-name import with the two extra flags appended.
     */
    boolean xpdlImport(File file, String name, boolean listener, boolean judgeClassExist, boolean validateSchema)
            throws WfException;

    /**
     * The dependent-items imports come in File-plus-name and Map forms, like xpdlImport.
     */
    boolean xpdlImportProcessDependedItems(java.io.File file, String name, boolean listener) throws WfException;

    boolean xpdlImportProcessDependedItems(Map map, boolean listener) throws WfException;

    boolean xpdlImportProcessDependedItems(Map map, boolean listener, boolean judgeClassExist) throws WfException;

    /**
     * Returns a raw Map; main calls it with ids {"13", "15"} and finalVersion false, then prints
     * the size.
     */
    Map xpdlExport(String[] ids, boolean finalVersion) throws WfException;

    /**
     * Takes all export options in one raw Map instead of separate arguments.
     */
    Map xpdlExport(Map exportParaMap) throws WfException;

    /**
     * according to filter
     *
     * @param filter
     * @return
     * @throws WfException
     */
    Map xpdlExportByWfFilter(WfFilter filter, boolean finalVersion) throws WfException;

    /**
     * Takes no arguments and reports its outcome as a boolean.
     */
    boolean rebuildDataBase() throws WfException;

    /**
     * main passes a null filter and reads .length of the returned array directly.
     */
    WfProcessModel[] listProcesses(WfFilter filter) throws WfException;

    /**
     * main prints getDefId() and getXpdlString() of each returned model.
     */
    WfProcessModel[] listProcessDependedItems(WfFilter filter) throws WfException;

    /**
     * 设置流程有效性(单个)
     *
     * @param defId
     * @param validity
     * @return boolean
     * @throws WfException
     */
    boolean setValid(String defId, boolean validity) throws WfException;

    /**
     * 设置流程有效性(批量)
     *
     * @param defIds
     * @param validity
     * @return boolean
     * @throws WfException
     */
    boolean setValid(String[] defIds, boolean validity) throws WfException;

    /**
     * 卸载流程(单个)
     *
     * @param defId
     * @return int
     * @throws WfException
     */
    int unload(String defId) throws WfException;

    /**
     * 卸载流程(批量)
     *
     * @param defIds
     * @return int
     * @throws WfException
     */
    int unload(String[] defIds) throws WfException;

    /**
     * @param id
     * @param processId
     * @param processType
     * @return
     */
    boolean removeProcessInstance(String id, boolean processId, boolean processType) throws WfException;

    /**
     * Returns a raw List, so element types are not checked at compile time.
     */
    List listCanBackupProcessInstance() throws WfException;

    boolean backupRemovedProcessInstance(String backupId) throws WfException;

    /**
     * The three transaction methods declare no exception, but an unchecked WfException can still
     * escape them.
     */
    void beginTransaction();

    void commitTransaction();

    void rollBackTransaction();

    /**
     * Takes a File and reports the result as a boolean.
     */
    boolean initLocalEngine(File file) throws WfException;

    /**
     * The add and modify methods for process parts take the process id, the part id and raw
     * attribute maps.
     */
    void addProcessApplication(String processId, String WdApplicationId, Map WdApplicationMap,
                               Map processApplicationMap, Map extendedAttributesMap) throws WfException;

    void addProcessDataField(String processId, String processDateFieldId, Map processDateFieldMap,
                             Map dataTypeMap) throws WfException;

    void addProcessParticipant(String processID, String participantID, Map participantMap, Map DTMap)
            throws WfException;

    void modifyProcessApplication(String processID, String applicationID, Map applicationMap, Map extAttributesMap)
            throws WfException;

    void modifyProcessDataField(String processId, String dataFieldId, Map dataFieldMap, Map dataTypeMap)
            throws WfException;

    void modifyProcessParticipant(String processID, String participantID, Map participantMap, Map DTMap)
            throws WfException;

    /**
     * Takes a whole attribute map, whereas the modify counterpart at 256 takes name, value and
     * description as separate strings.
     */
    void addProcessSimpleExtendedAttributes(String processID, Map attributesMap) throws WfException;

    void addProcessExecutionLimit(String procModelId, Map extAttrs) throws WfException;

    void modifyProcessExecutionLimit(String procModelId, Map extAttrs) throws WfException;

    /**
     * All four parameters are Strings, so swapped arguments still compile.
     */
    void modifyProcessSimpleExtendedAttributes(String processID, String name, String value, String description)
            throws WfException;

    /**
     * Takes the attribute name and a map together.
     */
    void deleteProcessExtendedAttribute(String processID, String name, Map attributesMap) throws WfException;

    void addProcessFormalParameters(String processID, Map processFormalParameters) throws WfException;

    void modifyProcessFormalParameters(String processID, Map processFormalParameters) throws WfException;

    void deleteProcessFormalParameter(String processID, String processFormalParameterId) throws WfException;

    void modifyProcessInformation(String processID, Map processInformationMap) throws WfException;

    /**
     * Carries the transition name separately from its information map.
     */
    void modifyProcessTransition(String processID, String processTransitionID, String name,
                                 Map transitionInformationMap, Map extendedAttributesMap) throws WfException;

    /**
     * Activity-level methods add an activityID after the processID.
     */
    void addActivitySimpleExtendedAttribute(String processID, String activityID, String name, Map attributesMap)
            throws WfException;

    /**
     * The execution-limit methods identify the activity by model id, activity set id and activity
     * definition id rather than by process and activity id.
     */
    void addActivityExecutionLimit(String procModelId, String activitySetId, String actDefId, Map extendedAttributes)
            throws WfException;

    void modifyAcivityExecutionLimit(String procModelId, String activitySetId, String actDefId, Map extendedAttributes)
            throws WfException;

    /**
     * Data types arrive both as a Map and as a List of maps.
     */
    void addActivityTool(String processID, String activityID, String name, String appName, Map dateFieldMap,
                         Map dataTypeMap, List DataTypeMapList) throws WfException;

    /**
     * Takes an activity map and a raw List of participants.
     */
    void modifyAcivityInformation(String processID, String activityID, String activitiesId, Map activityMap,
                                  List participantList) throws WfException;

    /**
     * Adds a trailing state string to name, value and description.
     */
    void modifyAcivitySimpleExtendedAttribute(String processID, String activityID, String name, String value,
                                              String description, String state) throws WfException;

    void modifyAcivityTool(String processID, String activityID, String name, String appName, Map dateFieldMap,
                           Map dataTypeMap, List DataTypeMapList) throws WfException;

    /**
     * Takes a state string and a raw map along with the ids.
     */
    void deleteAcivityExtendedAttribute(String processID, String activityID, String name, String state, Map map)
            throws WfException;

    void deleteAcivityTool(String processID, String activityID, String name, String appName) throws WfException;

    /**
     * Participant tools also take a roleName ahead of appName.
     */
    void addActivityParticipantTool(String processID, String activityID, String name, String roleName,
                                    String appName, Map dateFieldMap, Map dataTypeMap, List DataTypeMapList)
            throws WfException;

    /**
     * Participant and participant-set variants follow the same add, modify and delete pattern.
     */
    void addActivityParticipant(String processID, String activityID, String name, String dataType, Map map)
            throws WfException;

    void addActivityParticipantSet(String processID, String activityID, String name, Map map) throws WfException;

    void modifyActivityParticipantTool(String processID, String activityID, String name, String roleName,
                                       String appName, Map dateFieldMap, Map dataTypeMap, List DataTypeMapList)
            throws WfException;

    void modifyActivityParticipant(String processID, String activityID, String name, String dataType, Map map)
            throws WfException;

    void modifyActivityParticipantSet(String processID, String activityID, String name, Map map) throws WfException;

    void deleteActivityParticipantTool(String processID, String activityID, String name, String roleName,
                                       String appName) throws WfException;

    /**
     * The delete variant takes a modelType string in place of the data type and map.
     */
    void deleteActivityParticipant(String processID, String activityID, String name, String modelType)
            throws WfException;

    void deleteActivityParticipantSet(String processID, String activityID, String name) throws WfException;

    /**
     * Long, not long: a literal such as 5 does not compile here (5L is needed), while null does.
     */
    void deleteModelDefinition(Long modelId) throws WfException;

    /**
     * Adds a boxed Integer type.
     */
    void deleteModelDefinition(Long modelId, Integer type) throws WfException;

    /**
     * Returns a Long, boxed like the ids taken by the delete methods.
     */
    Long updateOrAddWDModelDefine(WdModelDefinition md) throws WfException;

    Long addContextData(WdContextData cd) throws WfException;

    Long updateContextData(WdContextData cd) throws WfException;

    /**
     * Filters by a type name string and a Long model id; the result is a raw List.
     */
    List listContextData(String typeName, Long modelId) throws WfException;

    Long addApplications(WdApplication ap) throws WfException;

    void updateApplications(WdApplication ap) throws WfException;

    List listApplications(String localName, String type, Long modelId) throws WfException;

    /**
     * Takes the same two arguments as MapModelDefines; one returns a raw List, the other a raw
     * Map.
     */
    List listModelDefines(WfFilter filter, boolean f) throws WfException;

    Map MapModelDefines(WfFilter filter, boolean f) throws WfException;

    void deleteApplication(Long id) throws WfException;

    void deleteContextData(Long id) throws WfException;

    /**
     * Typed Map<String, String> with a String second argument, so overload resolution separates it
     * from the (Map, boolean) form. A raw Map argument still compiles here, with an unchecked
     * warning.
     */
    boolean xpdlImport(Map<String, String> map, String lanCode) throws WfException;

    boolean xpdlImport(Map<String, String> map, String lanCode, boolean userListener, boolean isDoTransaction)
            throws WfException;

    /**
     * Works on a package string and returns a String instead of a boolean.
     */
    String xpdlImport(String packageString, boolean validate, boolean update) throws WfException;

    /**
     * Adds a fourth boolean flag to the string-based import.
     */
    String xpdlImport(String packageString, boolean validate, boolean update, boolean flowException)
            throws WfException;

    /**
     * The three addWDModelDefine overloads take only Strings, so the compiler cannot catch a
     * swapped defName and defId.
     */
    boolean addWDModelDefine(String name, String description) throws WfException;

    boolean addWDModelDefine(String defName, String type, String lanCode) throws WfException;

    boolean addWDModelDefine(String defName, String defId, String type, String lanCode) throws WfException;

    void enableProcessModel(String processModelId) throws WfException;

    /**
     * Calling with a null first argument is ambiguous between the String[] and String overloads
     * and needs a cast.
     */
    boolean resumeModelDefine(String[] modelId, WdModelDefinition modelDefine) throws WfException;

    boolean resumeModelDefine(String filePath, WdModelDefinition modelDefine) throws WfException;

    /**
     * Declares no exception and returns a raw Map.
     */
    Map listProcessesForAnalysis();

    /**
     * Takes only an array and returns an int, separate from unload.
     */
    int unloadFromMemory(String[] modelIds) throws WfException;

    /**
     * Turns a PackageElement into a String.
     */
    String xpdlTransform(PackageElement pkg) throws WfException;

    /**
     * 验证XPDL文档的正确性
     *
     * @param xpdlContent 单一流程的XPDL文档
     * @return 验证结果
     * @throws WfException
     */
    boolean xpdlValidate(String xpdlContent) throws WfException;

    /**
     * Catalog methods mirror the Long-id add, update, list and delete pattern used for
     * applications and context data.
     */
    Long addCatalog(WdCatalog ct) throws WfException;

    void updateCatalog(WdCatalog ct) throws WfException;

    List listCatalogs() throws WfException;

    void deleteCatalog(Long id) throws WfException;

    /**
     * Inserts an encoding string between lanCode and the listener flag.
     */
    boolean xpdlImport(Map<String, String> map, String lanCode, String encoding, boolean listener) throws WfException;

    /**
     * The typed-map counterpart of the five-argument Map import, with lanCode added.
     */
    boolean xpdlImport(Map<String, String> map, String lanCode, boolean listener, boolean judgeClassExist,
                       boolean validateSchema) throws WfException;

    /**
     * The activity record methods follow the same Long-id pattern.
     */
    Long addActivity(WdActivity op) throws WfException;

    void updateActivity(WdActivity op) throws WfException;

    /**
     * Filters by two Long ids, either of which may be null at the type level.
     */
    List listActivities(Long mdId, Long actId) throws WfException;

    void deleteActivity(Long aiId) throws WfException;

}
