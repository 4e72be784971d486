/*
 * Gives a workflow manager client that talks to an engine running in the same process. Every
 * method except connect and disconnect forwards to the CoreXPDL object in the one field, passes
 * the current session id from SessionUtil as the first argument, and returns the engine's result
 * and exceptions unchanged. connect must run first, because it creates that CoreXPDLImpl and
 * stores the session id the engine hands back. Until then the field is null and any other call
 * fails with a NullPointerException. The id is read from SessionUtil on each call and not cached
 * here, so the engine always gets whatever SessionUtil holds at that moment.
 */
package com.pelletia.workflow.api.client.local;

import com.pelletia.workflow.api.WdActivity;
import com.pelletia.workflow.api.WdApplication;
import com.pelletia.workflow.api.WdCatalog;
import com.pelletia.workflow.api.WdContextData;
import com.pelletia.workflow.api.WdModelDefinition;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfManagerClient;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.WfProcessModel;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.transform.element.PackageElement;
import com.pelletia.workflow.api.util.SessionUtil;
import com.pelletia.workflow.core.CoreXPDL;
import com.pelletia.workflow.core.CoreXPDLImpl;

import java.io.File;
import java.util.List;
import java.util.Map;

public class LocalManagerClient implements WfManagerClient {
	/**
	 * The engine facade shared by every method. It is assigned only in connect, stays null before
	 * the first connect, and keeps its last instance after disconnect because disconnect does not
	 * reset it.
	 */
	private CoreXPDL coreXPDL;
	
	/**
	 * Shorter form of the loadListener overload below. It fixes the engine's last argument to
	 * true, so a caller who needs false must use the three-argument form.
	 */
	public boolean xpdlImport(Map defIdDepartIdXmlStr, boolean auto_update_memory)throws WfException {
		return coreXPDL.xpdlImport(SessionUtil.getSessionId(),defIdDepartIdXmlStr,auto_update_memory,true);
	}

	/**
	 * Same engine call as the two-argument form, but the caller's loadListener value is passed
	 * through. For example, false here reaches the engine as false, where the shorter form would
	 * have sent true.
	 */
	public boolean xpdlImport(Map defIdDepartIdXmlStr, boolean auto_update_memory, boolean loadListener)throws WfException {
		return coreXPDL.xpdlImport(SessionUtil.getSessionId(),defIdDepartIdXmlStr,auto_update_memory,loadListener);
	}

	/**
	 * Returns the engine's WfProcessDefinition directly. Unlike the boolean Map imports, no
	 * loadListener or other fixed flag is added.
	 */
	public WfProcessDefinition xpdlImportProcessDef(Map defIdDepartIdXmlStr, boolean auto_update_memory)throws WfException {
		return coreXPDL.xpdlImportProcessDef(SessionUtil.getSessionId(),defIdDepartIdXmlStr,auto_update_memory);
	}

	/**
	 * Appends a fixed true as the engine's last argument. The overload further down that takes
	 * loadListener sends the caller's value in that same position.
	 */
	public boolean xpdlImportProcessDependedItems(Map pkgIdDepartIdXmlStr, boolean auto_update_memory)throws WfException {
		return coreXPDL.xpdlImportProcessDependedItems(SessionUtil.getSessionId(),pkgIdDepartIdXmlStr,auto_update_memory,true);
	}

	/**
	 * The map returned by the engine goes straight back to the caller, and composed is forwarded
	 * without change.
	 */
	public Map xpdlExport(String[] procModelIds, boolean composed)throws WfException {
		return coreXPDL.xpdlExport(SessionUtil.getSessionId(),procModelIds,composed);
	}

	/**
	 * Takes a map of model id lists instead of an id array and a composed flag, and calls the
	 * engine's matching overload.
	 */
	public Map xpdlExport(Map procModelIdLists)throws WfException {
		return coreXPDL.xpdlExport(SessionUtil.getSessionId(),procModelIdLists);
	}

	public WfProcessModel[] listProcesses(WfFilter filter)throws WfException {
		return coreXPDL.listProcesses(SessionUtil.getSessionId(),filter);
	}

	/**
	 * The single-id form; the array form below passes the same type flag for every id in one
	 * engine call.
	 */
	public boolean setValid(String procModelId, boolean type)throws WfException {
		return coreXPDL.setValid(SessionUtil.getSessionId(),procModelId,type);
	}

	public boolean setValid(String[] procModelIds, boolean type)throws WfException {
		return coreXPDL.setValid(SessionUtil.getSessionId(),procModelIds,type);
	}

	/**
	 * Returns the engine's int result as is. Nothing here counts or checks the ids.
	 */
	public int unload(String procModelId)throws WfException {
		return coreXPDL.unload(SessionUtil.getSessionId(),procModelId);
	}

	public int unload(String[] procModelIds)throws WfException {
		return coreXPDL.unload(SessionUtil.getSessionId(),procModelIds);
	}

	public WfProcessModel[] listProcessDependedItems(WfFilter filter)throws WfException {
		return coreXPDL.listProcessDependedItems(SessionUtil.getSessionId(),filter);
	}

	/**
	 * Pairs a filter with composed in the same way as the array-based xpdlExport, delegating to a
	 * separate engine method.
	 */
	public Map xpdlExportByWfFilter(WfFilter wfFilter, boolean composed)throws WfException {
		return coreXPDL.xpdlExportByWfFilter(SessionUtil.getSessionId(),wfFilter,composed);
	}

	public boolean rebuildDataBase()throws WfException {
		return coreXPDL.rebuildDataBase(SessionUtil.getSessionId());
	}

	/**
	 * Builds a fresh CoreXPDLImpl on every call and replaces any earlier one before asking it for
	 * a session. Because the field is set first, the new instance is kept even if its connect call
	 * throws, and SessionUtil then keeps whatever id it held before.
	 */
	public void connect(WfConnectInfo connectInfo)throws WfConnectException {
		coreXPDL = new CoreXPDLImpl();
		String sessionId = coreXPDL.connect(connectInfo);
		// Every later method reads this id back through SessionUtil.getSessionId(), so it has to
		// be stored before the client is used for anything else.
		SessionUtil.setSessionId(sessionId);
	}

	public void disconnect()throws WfConnectException {
		// The id is read here before the next line clears it; in the reverse order the engine
		// would receive null. If the engine's disconnect throws, the id is left in SessionUtil.
		coreXPDL.disconnect(SessionUtil.getSessionId());
		SessionUtil.setSessionId(null);
	}

	/**
	 * The two flags reach the engine in the order given: isProcessClosed, then canRecovery.
	 */
	public boolean removeProcessInstance(String procInstId, boolean isProcessClosed, boolean canRecovery)throws WfException {
		return coreXPDL.removeProcessInstance(SessionUtil.getSessionId(),procInstId,isProcessClosed,canRecovery);
	}

	public List listCanBackupProcessInstance()throws WfException {
		return coreXPDL.listCanBackupProcessInstance(SessionUtil.getSessionId());
	}

	public boolean backupRemovedProcessInstance(String procInstId)throws WfException {
		return coreXPDL.backupRemovedProcessInstance(SessionUtil.getSessionId(),procInstId);
	}

	/**
	 * The three transaction methods declare no checked exception. Each one sends whatever id
	 * SessionUtil holds at the moment it is called, so a begin and its matching commit or rollback
	 * go out under the same id only if SessionUtil is unchanged between them.
	 */
	public void beginTransaction() {
		coreXPDL.beginTransaction(SessionUtil.getSessionId());
	}

	public void commitTransaction() {
		coreXPDL.commitTransaction(SessionUtil.getSessionId());
	}

	public void rollBackTransaction() {
		coreXPDL.rollBackTransaction(SessionUtil.getSessionId());
	}

	/**
	 * Sends the properties, extAttrs and formalPars maps in that order. The matching modify method
	 * below takes only properties and extAttrs.
	 */
	public void addProcessApplication(String procModelId, String applicationId, Map properties, Map extAttrs, Map formalPars)throws WfException {
		coreXPDL.addProcessApplication(SessionUtil.getSessionId(), procModelId, applicationId, properties, extAttrs, formalPars);
	}

	/**
	 * Data field, participant and application adds share one shape: model id, element id, then a
	 * properties map and an extended attributes map.
	 */
	public void addProcessDataField(String procModelId, String dataFieldId, Map properties, Map extAttrs)throws WfException {
		coreXPDL.addProcessDataField(SessionUtil.getSessionId(), procModelId, dataFieldId, properties, extAttrs);
	}

	public void addProcessParticipant(String procModelId, String participantId, Map properties, Map extAttrs)throws WfException {
		coreXPDL.addProcessParticipant(SessionUtil.getSessionId(), procModelId, participantId, properties, extAttrs);
	}

	public void modifyProcessApplication(String procModelId, String applicationId, Map properties, Map extAttrs)throws WfException {
		coreXPDL.modifyProcessApplication(SessionUtil.getSessionId(), procModelId, applicationId, properties, extAttrs);
	}

	public void modifyProcessDataField(String procModelId, String dataFieldId, Map properties, Map extAttrs)throws WfException {
		coreXPDL.modifyProcessDataField(SessionUtil.getSessionId(), procModelId, dataFieldId, properties, extAttrs);
	}

	public void modifyProcessParticipant(String procModelId, String participantId, Map properties, Map extAttrs)throws WfException {
		coreXPDL.modifyProcessParticipant(SessionUtil.getSessionId(), procModelId, participantId, properties, extAttrs);
	}

	/**
	 * Adds attributes from the map in one call. The modify method below changes one named
	 * attribute at a time.
	 */
	public void addProcessSimpleExtendedAttributes(String procModelId, Map extAttrs)throws WfException {
		coreXPDL.addProcessSimpleExtendedAttributes(SessionUtil.getSessionId(), procModelId, extAttrs);
	}

	/**
	 * Sends both the original and the new value along with the name, so the engine receives the
	 * old value as well as the replacement.
	 */
	public void modifyProcessSimpleExtendedAttributes(String procModelId, String extendedAttributeName, String extendedAttributeOriginValue,
			String extendedAttributeNewValue)throws WfException {
		coreXPDL.modifyProcessSimpleExtendedAttributes(SessionUtil.getSessionId(), procModelId, extendedAttributeName, extendedAttributeOriginValue, extendedAttributeNewValue);
	}

	/**
	 * Execution limits are given as an extAttrs map, both when adding and when modifying.
	 */
	public void addProcessExecutionLimit(String procModelId, Map extAttrs)throws WfException {
		coreXPDL.addProcessExecutionLimit(SessionUtil.getSessionId(), procModelId, extAttrs);
	}

	public void modifyProcessExecutionLimit(String procModelId, Map extAttrs)throws WfException {
		coreXPDL.modifyProcessExecutionLimit(SessionUtil.getSessionId(), procModelId, extAttrs);
	}

	/**
	 * Deletion names the attribute and also forwards the extInfor map unchanged.
	 */
	public void deleteProcessExtendedAttribute(String procModelId, String extendedAttributeName, Map extInfor)throws WfException {
		coreXPDL.deleteProcessExtendedAttribute(SessionUtil.getSessionId(), procModelId, extendedAttributeName, extInfor);
	}

	/**
	 * Formal parameters are added or modified as a map but deleted one at a time by formalParId.
	 */
	public void addProcessFormalParameters(String procModelId, Map formalPars)throws WfException {
		coreXPDL.addProcessFormalParameters(SessionUtil.getSessionId(), procModelId, formalPars);
	}

	public void modifyProcessFormalParameters(String procModelId, Map formalPars)throws WfException {
		coreXPDL.modifyProcessFormalParameters(SessionUtil.getSessionId(), procModelId, formalPars);
	}

	public void deleteProcessFormalParameter(String procModelId, String formalParId)throws WfException {
		coreXPDL.deleteProcessFormalParameter(SessionUtil.getSessionId(), procModelId, formalParId);
	}

	public void modifyProcessInformation(String procModelId, Map properties)throws WfException {
		coreXPDL.modifyProcessInformation(SessionUtil.getSessionId(), procModelId, properties);
	}

	/**
	 * A transition is found by model id, then activitySetId, then transitionId, and updated with a
	 * properties map and an extended attributes map.
	 */
	public void modifyProcessTransition(String procModelId, String activitySetId, String transitionId, Map properties, Map extendedAttributes)throws WfException {
		coreXPDL.modifyProcessTransition(SessionUtil.getSessionId(), procModelId, activitySetId, transitionId, properties, extendedAttributes);
	}

	/**
	 * Each activity-level method finds its activity by procModelId, activitySetId and actDefId,
	 * always in that order, before any method-specific arguments.
	 */
	public void addActivitySimpleExtendedAttribute(String procModelId, String activitySetId, String actDefId, Map extendedAttributes)throws WfException {
		coreXPDL.addActivitySimpleExtendedAttribute(SessionUtil.getSessionId(), procModelId, activitySetId, actDefId, extendedAttributes);
	}

	public void addActivityExecutionLimit(String procModelId, String activitySetId, String actDefId, Map extendedAttributes)throws WfException {
		coreXPDL.addActivityExecutionLimit(SessionUtil.getSessionId(), procModelId, activitySetId, actDefId, extendedAttributes);
	}

	/**
	 * The tool is tied to an application by appDefId, and its actualParameters are passed as a
	 * List, not a Map.
	 */
	public void addActivityTool(String procModelId, String activitySetId, String actDefId, String appDefId, Map properties, Map extendedAttributes, List actualParameters)throws WfException {
		coreXPDL.addActivityTool(SessionUtil.getSessionId(), procModelId, activitySetId, actDefId, appDefId, properties, extendedAttributes, actualParameters);
	}

	/**
	 * Updates activity properties together with its actualParameters list in a single engine call.
	 */
	public void modifyAcivityInformation(String procModelId, String activitySetId, String actDefId, Map properties, List actualParameters)throws WfException {
		coreXPDL.modifyAcivityInformation(SessionUtil.getSessionId(), procModelId, activitySetId, actDefId, properties, actualParameters);
	}

	public void modifyAcivityExecutionLimit(String procModelId, String activitySetId, String actDefId, Map extendedAttributes)throws WfException {
		coreXPDL.modifyAcivityExecutionLimit(SessionUtil.getSessionId(), procModelId, activitySetId, actDefId, extendedAttributes);
	}

	public void modifyAcivitySimpleExtendedAttribute(String procModelId, String activitySetId, String actDefId, String extendedAttributeName, String extendedAttributeOriginValue,
			String extendedAttributeNewValue)throws WfException {
		coreXPDL.modifyAcivitySimpleExtendedAttribute(SessionUtil.getSessionId(), procModelId, activitySetId, actDefId,extendedAttributeName, extendedAttributeOriginValue, extendedAttributeNewValue);
	}

	/**
	 * Finds the tool by toolId, where addActivityTool took appDefId, and then forwards the
	 * replacement maps and list.
	 */
	public void modifyAcivityTool(String procModelId, String activitySetId, String actDefId, String toolId, Map properties, Map extendedAttributes, List actualParameters)throws WfException {
		coreXPDL.modifyAcivityTool(SessionUtil.getSessionId(), procModelId, activitySetId, actDefId, toolId, properties, extendedAttributes, actualParameters);
	}

	/**
	 * Mirrors the process-level attribute delete, adding activitySetId and actDefId to locate the
	 * activity.
	 */
	public void deleteAcivityExtendedAttribute(String procModelId, String activitySetId, String actDefId, String extendedAttributeName, Map extInfor)throws WfException {
		coreXPDL.deleteAcivityExtendedAttribute(SessionUtil.getSessionId(), procModelId, activitySetId, actDefId, extendedAttributeName, extInfor);
	}

	public void deleteAcivityTool(String procModelId, String activitySetId, String actDefId, String toolId)throws WfException {
		coreXPDL.deleteAcivityTool(SessionUtil.getSessionId(), procModelId, activitySetId, actDefId, toolId);
	}

	/**
	 * Participant tools are located by both apId and appDefId under the activity. Delete uses that
	 * same pair with no maps.
	 */
	public void addActivityParticipantTool(String procModelId, String activitySetId, String actDefId, String apId, String appDefId, Map toolProperties, Map toolExtendedAttributes,
			List toolActualParameters)throws WfException {
		coreXPDL.addActivityParticipantTool(SessionUtil.getSessionId(), procModelId, activitySetId, actDefId, apId, appDefId, toolProperties, toolExtendedAttributes, toolActualParameters);
	}

	public void addActivityParticipant(String procModelId, String activitySetId, String actDefId, String apId, Map properties)throws WfException {
		coreXPDL.addActivityParticipant(SessionUtil.getSessionId(), procModelId, activitySetId, actDefId, apId, properties);
	}

	/**
	 * Participant sets are handled per activity with no participant id: add and modify take a
	 * properties map, and delete takes only the activity's location.
	 */
	public void addActivityParticipantSet(String procModelId, String activitySetId, String actDefId, Map properties)throws WfException {
		coreXPDL.addActivityParticipantSet(SessionUtil.getSessionId(), procModelId, activitySetId, actDefId, properties);
	}

	public void modifyActivityParticipantTool(String procModelId, String activitySetId, String actDefId, String apId, String appDefId, Map toolProperties, Map toolExtendedAttributes,
			List toolActualParameters)throws WfException {
		coreXPDL.modifyActivityParticipantTool(SessionUtil.getSessionId(), procModelId, activitySetId, actDefId, apId, appDefId, toolProperties, toolExtendedAttributes, toolActualParameters);
	}

	public void modifyActivityParticipant(String procModelId, String activitySetId, String actDefId, String apId, Map properties)throws WfException {
		coreXPDL.modifyActivityParticipant(SessionUtil.getSessionId(), procModelId, activitySetId, actDefId, apId, properties);
	}

	public void modifyActivityParticipantSet(String procModelId, String activitySetId, String actDefId, Map properties)throws WfException {
		coreXPDL.modifyActivityParticipantSet(SessionUtil.getSessionId(), procModelId, activitySetId, actDefId, properties);
	}

	public void deleteActivityParticipantTool(String procModelId, String activitySetId, String actDefId, String apId, String appDefId)throws WfException {
		coreXPDL.deleteActivityParticipantTool(SessionUtil.getSessionId(), procModelId, activitySetId, actDefId, apId, appDefId);
	}

	public void deleteActivityParticipant(String procModelId, String activitySetId, String actDefId, String apId)throws WfException {
		coreXPDL.deleteActivityParticipant(SessionUtil.getSessionId(), procModelId, activitySetId, actDefId, apId);
	}

	public void deleteActivityParticipantSet(String procModelId, String activitySetId, String actDefId)throws WfException {
		coreXPDL.deleteActivityParticipantSet(SessionUtil.getSessionId(), procModelId, activitySetId, actDefId);
	}

	/**
	 * File import with only auto_update_memory. The five-argument File overload further down also
	 * takes vaild and overwrite.
	 */
	public boolean xpdlImport(File file, boolean auto_update_memory)throws WfException {
		return coreXPDL.xpdlImport(SessionUtil.getSessionId(), file, auto_update_memory);
	}

	/**
	 * Same as the two-argument File import but also forwards the caller's id to the engine.
	 */
	public boolean xpdlImport(File file, String id, boolean auto_update_memory)throws WfException {
		return coreXPDL.xpdlImport(SessionUtil.getSessionId(), file, id, auto_update_memory);
	}

	/**
	 * Directory-based counterpart of the Map form of xpdlImportProcessDependedItems. It takes
	 * pkgId and adds no fixed flag.
	 */
	public boolean xpdlImportProcessDependedItems(File dirFile, String pkgId, boolean auto_update_memory)throws WfException {
		return coreXPDL.xpdlImportProcessDependedItems(SessionUtil.getSessionId(), dirFile, pkgId, auto_update_memory);
	}

	/**
	 * Like every other call, this needs the session id from connect, so connect comes before
	 * engine initialisation.
	 */
	public boolean initLocalEngine(File file)throws WfException {
		return coreXPDL.initLocalEngine(SessionUtil.getSessionId(), file);
	}

	/**
	 * Deletes by id alone. The overload further down also passes a version.
	 */
	public void deleteModelDefinition(Long id)throws WfException {
		coreXPDL.deleteModelDefinition(SessionUtil.getSessionId(), id);
	}

	/**
	 * Returns the engine's Long. The engine decides between update and add, since nothing is
	 * checked here.
	 */
	public Long updateOrAddWDModelDefine(WdModelDefinition wdModelDefinition)throws WfException {
		return coreXPDL.updateOrAddWDModelDefine(SessionUtil.getSessionId(), wdModelDefinition);
	}

	public Long addApplications(WdApplication wdApplication)throws WfException {
		return coreXPDL.addApplications(SessionUtil.getSessionId(), wdApplication);
	}

	public Long addContextData(WdContextData wdContext)throws WfException {
		return coreXPDL.addContextData(SessionUtil.getSessionId(), wdContext);
	}

	/**
	 * Both the string id and the catalog id are passed as given, so the engine applies any
	 * filtering.
	 */
	public List listContextData(String contextDataId, Long catalogId)throws WfException {
		return coreXPDL.listContextData(SessionUtil.getSessionId(), contextDataId, catalogId);
	}

	public void updateApplications(WdApplication wdApplication)throws WfException {
		coreXPDL.updateApplications(SessionUtil.getSessionId(), wdApplication);
	}

	public Long updateContextData(WdContextData wdContext)throws WfException {
		return coreXPDL.updateContextData(SessionUtil.getSessionId(), wdContext);
	}

	public List listModelDefines(WfFilter filter, boolean queryXpdl)throws WfException {
		return coreXPDL.listModelDefines(SessionUtil.getSessionId(), filter, queryXpdl);
	}

	/**
	 * Takes the same filter and queryXpdl as listModelDefines, but the engine returns a Map
	 * instead of a List.
	 */
	public Map MapModelDefines(WfFilter filter, boolean queryXpdl)throws WfException {
		return coreXPDL.MapModelDefines(SessionUtil.getSessionId(), filter, queryXpdl);
	}

	public void deleteApplication(Long id)throws WfException {
		coreXPDL.deleteApplication(SessionUtil.getSessionId(), id);
	}

	public void deleteContextData(Long id)throws WfException {
		coreXPDL.deleteContextData(SessionUtil.getSessionId(), id);
	}
	/**
	 * Imports from a map plus flowFileName. Later overloads with the same first two parameters add
	 * vaild and overwrite, procInstId and setTemplete, or updateProcessInstacne.
	 */
	public boolean xpdlImport(Map<String, String> map, String flowFileName) throws WfException {
		return coreXPDL.xpdlImport(SessionUtil.getSessionId(), map, flowFileName);
	}

	/**
	 * Returns the engine's String and fixes overwrite to true. The four-argument overload below
	 * passes the caller's overwrite instead.
	 */
	public String xpdlImport(String xpdlString,
			 boolean auto_update_memory, boolean vaild)
			throws WfException {
		return coreXPDL.xpdlImport(SessionUtil.getSessionId(), xpdlString, auto_update_memory, vaild,true);
	}

	@Override
	public String xpdlImport(String xpdlString, boolean auto_update_memory,
			boolean vaild, boolean overwrite) throws WfException {
		return coreXPDL.xpdlImport(SessionUtil.getSessionId(), xpdlString, auto_update_memory, vaild,overwrite);
	}

	/**
	 * Three overloads forward progressively more identifiers: first processId and processName,
	 * then resourcesId, then a leading templateId.
	 */
	@Override
	public boolean addWDModelDefine(String processId, String processName)
			throws WfException {
		return coreXPDL.addWDModelDefine(SessionUtil.getSessionId(), processId,processName);
	}

	@Override
	public boolean addWDModelDefine(String processId, String processName,
			String resourcesId) throws WfException {
		return coreXPDL.addWDModelDefine(SessionUtil.getSessionId(), processId, processName,resourcesId);
	}

	@Override
	public boolean addWDModelDefine(String templateId, String processId,
			String processName, String resourcesId)
			throws WfException {
		return coreXPDL.addWDModelDefine(SessionUtil.getSessionId(), templateId, processId, processName, resourcesId);
	}
	@Override
	public void enableProcessModel(String procModelId)
			throws WfException {
		coreXPDL.enableProcessModel(SessionUtil.getSessionId(), procModelId);
	}

	/**
	 * After the caller's vaild and overwrite it adds a fixed true, matching the fixed last
	 * argument of the two-argument Map import.
	 */
	public boolean xpdlImport(Map defIdDepartIdXmlStr, boolean auto_update_memory, boolean vaild,boolean overwrite)throws WfException {
		return coreXPDL.xpdlImport(SessionUtil.getSessionId(), defIdDepartIdXmlStr, auto_update_memory, vaild,overwrite,true);
	}
	/**
	 * clear_memory sits in the argument slot that auto_update_memory fills in the shorter File
	 * import.
	 */
	@Override
	public boolean xpdlImport(File file, boolean clear_memory, boolean vaild,
			boolean overwrite) throws WfException {
		return coreXPDL.xpdlImport(SessionUtil.getSessionId(), file, clear_memory, vaild,overwrite);
	}
	/**
	 * The File import with an id, with vaild and overwrite added in the same order as the overload
	 * above.
	 */
	@Override
	public boolean xpdlImport(File file, String id, boolean clear_memory,
			boolean vaild, boolean overwrite) throws WfException {
		return coreXPDL.xpdlImport(SessionUtil.getSessionId(), file, id, clear_memory, vaild,overwrite);
	}
	@Override
	public boolean xpdlImport(Map<String, String> map, String flowFileName,
			boolean vaild, boolean overwrite) throws WfException {
		return coreXPDL.xpdlImport(SessionUtil.getSessionId(), map, flowFileName, vaild, overwrite);
	}
	/**
	 * The single-id and array forms send the same WdModelDefinition for the given id or ids.
	 */
	@Override
	public boolean resumeModelDefine(String id, WdModelDefinition wd) throws WfException {
		return coreXPDL.resumeModelDefine(SessionUtil.getSessionId(), id, wd);
	}
	@Override
	public boolean resumeModelDefine(String[] id, WdModelDefinition wd) throws WfException {
		return coreXPDL.resumeModelDefine(SessionUtil.getSessionId(), id, wd);
	}
	/**
	 * Declares no checked exception, unlike most methods in this client, and returns the engine's
	 * Map unchanged.
	 */
	@Override
	public Map listProcessesForAnalysis() {
		return coreXPDL.listProcessesForAnalysis(SessionUtil.getSessionId());
	}

	/**
	 * The array and its int result pass straight through, just as they do for unload.
	 */
	@Override
	public int unloadFromMemory(String[] procModelIds) throws WfException {
		return coreXPDL.unloadFromMemory(SessionUtil.getSessionId(),procModelIds);
	}

	/**
	 * Returns the engine's String for the given PackageElement; the element itself is passed
	 * unchanged.
	 */
	@Override
	public String xpdlTransform(PackageElement packageElement) throws WfException {
		return coreXPDL.xpdlTransform(SessionUtil.getSessionId(),packageElement);
	}
	
	/**
	 * Returns the engine's boolean for the raw string. This client does no parsing of its own.
	 */
	@Override
	public boolean xpdlValidate(String xpdlStr) throws WfException{
		return coreXPDL.xpdlValidate(SessionUtil.getSessionId(),xpdlStr);
	}
	/**
	 * The loadListener form of the Map overload above; the caller's flag replaces the fixed true
	 * that the two-argument form sends.
	 */
	@Override
	public boolean xpdlImportProcessDependedItems(Map pkgIdDepartIdXmlStr,
			boolean auto_update_memory, boolean loadListener)
			throws WfException {
		return coreXPDL.xpdlImportProcessDependedItems(SessionUtil.getSessionId(), pkgIdDepartIdXmlStr, auto_update_memory, loadListener);
	}

	/**
	 * Catalog add returns the engine's Long. Delete works by Long id, update takes the whole
	 * WdCatalog, and list takes no filter.
	 */
	@Override
	public Long addCatalog(WdCatalog wdCatalog) throws WfException {
		return coreXPDL.addCatalog(SessionUtil.getSessionId(), wdCatalog);
	}

	@Override
	public void deleteCatalog(Long id) throws WfException {
		coreXPDL.deleteCatalog(SessionUtil.getSessionId(), id);
	}

	@Override
	public List listCatalogs() throws WfException {
		return coreXPDL.listCatalogs(SessionUtil.getSessionId());
	}

	@Override
	public void updateCatalog(WdCatalog wdCatalog) throws WfException {
		coreXPDL.updateCatalog(SessionUtil.getSessionId(), wdCatalog);
	}

	/**
	 * Passes procInstId and setTemplete after the map and flowFileName, in that order.
	 */
	@Override
	public boolean xpdlImport(Map<String, String> map, String flowFileName,
			String procInstId, boolean setTemplete) throws WfException {
		return coreXPDL.xpdlImport(SessionUtil.getSessionId(), map, flowFileName, procInstId, setTemplete);
	}
	
	/**
	 * The vaild and overwrite Map import with a trailing updateProcessInstacne flag chosen by the
	 * caller.
	 */
	@Override
	public boolean xpdlImport(Map<String, String> map, String flowFileName,
			boolean vaild, boolean overwrite, boolean updateProcessInstacne)
			throws WfException {
		return coreXPDL.xpdlImport(SessionUtil.getSessionId(), map, flowFileName, vaild, overwrite, updateProcessInstacne);
	}

	/**
	 * Forwards all three criteria as given, including any nulls, and returns the engine's List.
	 */
	@Override
	public List listApplications(String applicationId, String type,
			Long categoryId) throws WfException {
		return coreXPDL.listApplications(SessionUtil.getSessionId(), applicationId, type, categoryId);
	}

	/**
	 * Version-aware counterpart of deleteModelDefinition(Long). The Integer version is forwarded
	 * as given, null included.
	 */
	@Override
	public void deleteModelDefinition(Long id, Integer version)
			throws WfException {
		coreXPDL.deleteModelDefinition(SessionUtil.getSessionId(), id, version);
	}

	/**
	 * Activity records follow the catalog pattern: add returns the engine's Long, delete works by
	 * id, update takes the whole WdActivity, and list is narrowed by id and catalogId.
	 */
	@Override
	public Long addActivity(WdActivity wdActivity) throws WfException {
		return coreXPDL.addActivity(SessionUtil.getSessionId(), wdActivity);
	}

	@Override
	public void deleteActivity(Long id) throws WfException {
		coreXPDL.deleteActivity(SessionUtil.getSessionId(), id);
	}

	@Override
	public List listActivities(Long id, Long catalogId) throws WfException {
		return coreXPDL.listActivities(SessionUtil.getSessionId(), id, catalogId);
	}

	@Override
	public void updateActivity(WdActivity wdActivity) throws WfException {
		// Like every other forwarding method, this sends the session id current at call time, not
		// the one that connect first stored.
		coreXPDL.updateActivity(SessionUtil.getSessionId(),wdActivity);
	}
}
