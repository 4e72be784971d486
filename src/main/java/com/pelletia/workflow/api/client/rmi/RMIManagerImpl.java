/*
 * Exposes the XPDL process-model operations as a Java RMI remote object. Each public method except
 * connect hands its arguments to one CoreXPDL instance and returns that instance's result,
 * sometimes adding a fixed flag. That instance lives in a single field shared by every caller of
 * this remote object. It is created only inside connect, so connect must run before any other
 * method. The session id that connect returns is the first argument of nearly every later call,
 * including disconnect. Import, export, model editing, transactions, catalogs and activities all
 * take this same path, and the class keeps no other state.
 */
package com.pelletia.workflow.api.client.rmi;

import com.pelletia.workflow.api.WdActivity;
import com.pelletia.workflow.api.WdApplication;
import com.pelletia.workflow.api.WdCatalog;
import com.pelletia.workflow.api.WdContextData;
import com.pelletia.workflow.api.WdModelDefinition;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.WfProcessModel;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.transform.element.PackageElement;
import com.pelletia.workflow.core.CoreXPDL;
import com.pelletia.workflow.core.CoreXPDLImpl;

import java.io.File;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.Map;

/**
 * Extending UnicastRemoteObject makes the inherited constructor export the object, so a server can
 * bind it in a registry right after construction. Remote clients then hold a stub, and their calls
 * arrive on RMI threads, possibly at the same time, all reaching the same coreXPDL field.
 */
public class RMIManagerImpl extends UnicastRemoteObject 
                            implements RMIManager,Serializable{
	/**
	 * Pinned so that the serialized form is identified by this fixed value instead of one computed
	 * from the class shape.
	 */
	private static final long serialVersionUID = 7823242507527174050L;
	/**
	 * Null until connect runs, so calling any other method first throws NullPointerException at
	 * the dereference. Each connect replaces it with a fresh CoreXPDLImpl, and that instance then
	 * serves every caller of this object, not only the one that connected.
	 */
	private CoreXPDL coreXPDL;
	
	/**
	 * The RemoteException comes from the UnicastRemoteObject constructor, which exports the object
	 * and can fail while doing so.
	 */
	public RMIManagerImpl() throws RemoteException{
		super();
	}
	
	public boolean xpdlImport(String sessionId, Map defIdDepartIdXmlStr,
			boolean auto_update_memory) throws RemoteException {
		// Fills the core's loadListener argument with true. For example, xpdlImport(s, m, false)
		// becomes coreXPDL.xpdlImport(s, m, false, true), the same as calling the next overload
		// with loadListener set to true.
		return coreXPDL.xpdlImport(sessionId, defIdDepartIdXmlStr, auto_update_memory, true);
	}	
	
	public boolean xpdlImport(String sessionId, Map defIdDepartIdXmlStr,
			boolean auto_update_memory, boolean loadListener)
			throws RemoteException {
		return coreXPDL.xpdlImport(sessionId, defIdDepartIdXmlStr, 
				auto_update_memory, loadListener);
	}

	/**
	 * Unlike most neighbours, this method declares only WfException, not RemoteException. The
	 * core's process definition is returned without any change at this layer.
	 */
	public WfProcessDefinition xpdlImportProcessDef(String sessionId,
			Map defIdDepartIdXmlStr, boolean auto_update_memory)
			throws WfException {
		return coreXPDL.xpdlImportProcessDef(sessionId, defIdDepartIdXmlStr, auto_update_memory);
	}	

	public boolean xpdlImportProcessDependedItems(String sessionId, Map pkgIdDepartIdXmlStr,
			boolean auto_update_memory, boolean loadListener) throws RemoteException {
		// Passes both flags through unchanged. The map is not inspected here, so its keys and
		// values must already be in the form the core expects.
		return coreXPDL.xpdlImportProcessDependedItems(sessionId, pkgIdDepartIdXmlStr, 
				auto_update_memory, loadListener);
	}

	public Map xpdlExport(String sessionId, String[] procModelIds,
			boolean composed) throws RemoteException {
		// Both export overloads return the core's Map as is. The caller's choice between them only
		// changes the id argument: an id array plus the composed flag, or a prebuilt map of id
		// lists.
		return coreXPDL.xpdlExport(sessionId, procModelIds, composed);
	}
	
	public Map xpdlExport(String sessionId, Map procModelIdLists)
			throws RemoteException {
		return coreXPDL.xpdlExport(sessionId, procModelIdLists);
	}
	
	public WfProcessModel[] listProcesses(String sessionId, WfFilter filter) 
			throws RemoteException{
		return coreXPDL.listProcesses(sessionId, filter);
	}	
	
	public boolean setValid(String sessionId, String procModelId,
			boolean type) throws RemoteException {
		// The single-id and array forms of setValid call matching core overloads. This layer does
		// not loop over the array or merge per-id results, so the one boolean comes straight from
		// the core.
		return coreXPDL.setValid(sessionId, procModelId, type);
	}
	
	public boolean setValid(String sessionId, String[] procModelIds,
			boolean type) throws RemoteException {
		return coreXPDL.setValid(sessionId, procModelIds, type);
	}
	
	public int unload(String sessionId, String procModelId) throws RemoteException {
		// The int result is the core's return value, passed back unchanged for both the single-id
		// and the array overloads.
		return coreXPDL.unload(sessionId, procModelId);
	}
	
	public int unload(String sessionId, String[] procModelIds)
			throws RemoteException {
		return coreXPDL.unload(sessionId, procModelIds);
	}
	
	/**
	 * Declares no checked exception at all, so only unchecked exceptions from the core can leave
	 * this method.
	 */
	public WfProcessModel[] listProcessDependedItems(String sessionId,
			WfFilter filter) {
		return coreXPDL.listProcessDependedItems(sessionId, filter);
	}

	public boolean rebuildDataBase(String sessionId) throws RemoteException {
		// Takes only the session id. Any rebuild scope is decided inside the core, because nothing
		// here narrows it.
		return coreXPDL.rebuildDataBase(sessionId);
	}

	public Map xpdlExportByWfFilter(String sessionId,
			WfFilter wfFilter, boolean composed) 
			throws RemoteException {
		// Works like the array-based export, except that the core chooses the process models from
		// the filter instead of from explicit ids.
		return coreXPDL.xpdlExportByWfFilter(sessionId, wfFilter, composed);
	}

	public String connect(WfConnectInfo connectInfo)
			throws WfConnectException, RemoteException {
		// The field is assigned before the core's connect runs. If that call throws
		// WfConnectException, the field still holds the new, unconnected instance, and the
		// previous instance can no longer be reached from this object.
		coreXPDL = new CoreXPDLImpl();
		// The session id produced by the core is returned without change and becomes the key that
		// callers pass to every other method.
		String sessionId = coreXPDL.connect(connectInfo);
		return sessionId;
	}
	
	public void disconnect(String sessionId) throws WfConnectException,
			RemoteException {
		// Only the core is told to disconnect. The field keeps the same instance, so later calls
		// reach it again until another connect replaces it.
		coreXPDL.disconnect(sessionId);
	}

	public boolean removeProcessInstance(String sessionId,
			String procInstId, boolean isProcessClosed, boolean canRecovery)
			throws RemoteException {
		// Both booleans go to the core untouched. The instance id alone picks the target, and this
		// layer does no checks on its state.
		return coreXPDL.removeProcessInstance(sessionId, procInstId, isProcessClosed, canRecovery);
	}

	public List listCanBackupProcessInstance(String sessionId)
			throws RemoteException {
		// The list comes from the core without filtering or copying here.
		return coreXPDL.listCanBackupProcessInstance(sessionId);
	}

	public boolean backupRemovedProcessInstance(String sessionId,
			String procInstId) throws RemoteException {
		return coreXPDL.backupRemovedProcessInstance(sessionId, procInstId);
	}

	public void beginTransaction(String sessionId) throws RemoteException {
		// This class keeps no transaction state. Pairing begin with commit or rollback is left to
		// the caller and the core, and any call between them shares the one coreXPDL field.
		coreXPDL.beginTransaction(sessionId);
	}

	public void commitTransaction(String sessionId) throws RemoteException {
		// Commits through the same coreXPDL instance that received beginTransaction. A connect in
		// between would swap that instance out.
		coreXPDL.commitTransaction(sessionId);
	}

	public void rollBackTransaction(String sessionId) throws RemoteException {
		// Like commit, this relies on the field still holding the instance that the transaction
		// began on.
		coreXPDL.rollBackTransaction(sessionId);
	}

	public void addProcessApplication(String sessionId, String procModelId,
			String applicationId, Map properties, Map extAttrs, Map formalPars)
			throws RemoteException {
		// The properties, extAttrs and formalPars maps reach the core unchanged. When the call
		// comes over RMI they arrive as deserialized copies, so any changes the core makes to them
		// are not seen by the remote caller.
		coreXPDL.addProcessApplication(sessionId, procModelId, 
				applicationId, properties, extAttrs, formalPars);
	}

	public void addProcessDataField(String sessionId, String procModelId,
			String dataFieldId, Map properties, Map extAttrs)
			throws RemoteException {
		// Same shape as the application call, but without formal parameters. The dataFieldId names
		// the new entry inside the process model.
		coreXPDL.addProcessDataField(sessionId, procModelId, 
				dataFieldId, properties, extAttrs);
	}

	public void addProcessParticipant(String sessionId, String procModelId,
			String participantId, Map properties, Map extAttrs)
			throws RemoteException {
		coreXPDL.addProcessParticipant(sessionId, procModelId, participantId, properties, extAttrs);
	}

	public void modifyProcessApplication(String sessionId, String procModelId,
			String applicationId, Map properties, Map extAttrs)
			throws RemoteException {
		// Modify calls take the same maps as their add counterparts, except that formal parameters
		// are left out for applications.
		coreXPDL.modifyProcessApplication(sessionId, procModelId, 
				applicationId, properties, extAttrs);
	}

	public void modifyProcessDataField(String sessionId, String procModelId,
			String dataFieldId, Map properties, Map extAttrs)
			throws RemoteException {
		coreXPDL.modifyProcessDataField(sessionId, procModelId, 
				dataFieldId, properties, extAttrs);
	}

	public void modifyProcessParticipant(String sessionId, String procModelId,
			String participantId, Map properties, Map extAttrs)
			throws RemoteException {
		coreXPDL.modifyProcessParticipant(sessionId, procModelId, 
				participantId, properties, extAttrs);
	}

	public void addProcessSimpleExtendedAttributes(String sessionId,
			String procModelId, Map extAttrs) throws RemoteException {
		// Adds extended attributes in bulk from one map, while the matching modify call below
		// changes a single named attribute.
		coreXPDL.addProcessSimpleExtendedAttributes(sessionId, procModelId, extAttrs);
	}

	public void modifyProcessSimpleExtendedAttributes(String sessionId,
			String procModelId, String extendedAttributeName,
			String extendedAttributeOriginValue, String extendedAttributeNewValue)
			throws RemoteException {
		// Both the original and the new value go to the core. This layer does not compare them, so
		// a call with equal values still reaches the core.
		coreXPDL.modifyProcessSimpleExtendedAttributes(sessionId, procModelId, 
				extendedAttributeName, extendedAttributeOriginValue, extendedAttributeNewValue);
	}

	public void addProcessExecutionLimit(String sessionId, String procModelId,
			Map extAttrs) throws RemoteException {
		coreXPDL.addProcessExecutionLimit(sessionId, procModelId, extAttrs);
	}

	public void modifyProcessExecutionLimit(String sessionId,String procModelId, 
			Map extAttrs) throws RemoteException {
		coreXPDL.modifyProcessExecutionLimit(sessionId, procModelId, extAttrs);
	}

	public void deleteProcessExtendedAttribute(String sessionId,
			String procModelId, String extendedAttributeName, Map extInfor)
			throws RemoteException {
		// extInfor travels alongside the attribute name and is not read here.
		coreXPDL.deleteProcessExtendedAttribute(sessionId, procModelId, 
				extendedAttributeName, extInfor);
	}

	public void addProcessFormalParameters(String sessionId, String procModelId,
			Map formalPars) throws RemoteException {
		// The add, modify and delete calls for formal parameters map one to one onto core methods.
		// Delete takes a single parameter id instead of a map.
		coreXPDL.addProcessFormalParameters(sessionId, procModelId, formalPars);
	}

	public void modifyProcessFormalParameters(String sessionId, String procModelId, 
			Map formalPars) throws RemoteException {
		coreXPDL.modifyProcessFormalParameters(sessionId, procModelId, formalPars);
	}

	public void deleteProcessFormalParameter(String sessionId,
			String procModelId, String formalParId) throws RemoteException {
		coreXPDL.deleteProcessFormalParameter(sessionId, procModelId, formalParId);
	}

	public void modifyProcessInformation(String sessionId, String procModelId,
			Map properties) throws RemoteException {
		coreXPDL.modifyProcessInformation(sessionId, procModelId, properties);
	}

	public void modifyProcessTransition(String sessionId, String procModelId,
			String activitySetId, String transitionId, Map properties,
			Map extendedAttributes) throws RemoteException {
		// Transitions are addressed by three ids: the process model, the activity set and the
		// transition. All three are forwarded in that order.
		coreXPDL.modifyProcessTransition(sessionId, procModelId, activitySetId, 
				transitionId, properties, extendedAttributes);
	}
	
	public void addActivitySimpleExtendedAttribute(String sessionId,
			String procModelId, String activitySetId, String actDefId,
			Map extendedAttributes) throws RemoteException {
		// From here on, activity-level calls add activitySetId and actDefId after procModelId, and
		// every delegate keeps that argument order.
		coreXPDL.addActivitySimpleExtendedAttribute(sessionId, procModelId, activitySetId, 
				actDefId, extendedAttributes);
	}

	public void addActivityExecutionLimit(String sessionId, String procModelId, 
			String activitySetId, String actDefId, Map extendedAttributes)
			throws RemoteException {
		coreXPDL.addActivityExecutionLimit(sessionId, procModelId, 
					activitySetId, actDefId, extendedAttributes);
	}

	public void addActivityTool(String sessionId, String procModelId, 
			String activitySetId, String actDefId, String appDefId,
			Map properties, Map extendedAttributes, List actualParameters)
			throws RemoteException {
		// The actualParameters list is passed as a List, not a Map, and its order reaches the core
		// unchanged.
		coreXPDL.addActivityTool(sessionId, procModelId, activitySetId, 
				actDefId, appDefId, properties, extendedAttributes, actualParameters);
	}


	public void modifyAcivityInformation(String sessionId, String procModelId, 
			String activitySetId, String actDefId, Map properties, List actualParameters)
			throws RemoteException {
		// The method name is kept exactly as spelled, because it must match both the RMIManager
		// method it implements and the core method it calls.
		coreXPDL.modifyAcivityInformation(sessionId, procModelId, 
				activitySetId, actDefId, properties, actualParameters);
	}

	public void modifyAcivityExecutionLimit(String sessionId, String procModelId, 
			String activitySetId, String actDefId, Map extendedAttributes)
			throws RemoteException {
		coreXPDL.modifyAcivityExecutionLimit(sessionId, procModelId, activitySetId, actDefId, extendedAttributes);
	}

	public void modifyAcivitySimpleExtendedAttribute(String sessionId,
			String procModelId, String activitySetId, String actDefId, 
			String extendedAttributeName, String extendedAttributeOriginValue, String extendedAttributeNewValue)
			throws RemoteException {
		// Mirrors the process-level simple-attribute change, adding the activity-set and activity
		// ids before the attribute name, original value and new value.
		coreXPDL.modifyAcivitySimpleExtendedAttribute(sessionId, procModelId, activitySetId, 
				actDefId, extendedAttributeName, extendedAttributeOriginValue, extendedAttributeNewValue);
	}

	public void modifyAcivityTool(String sessionId, String procModelId, 
			String activitySetId, String actDefId, String toolId,
			Map properties, Map extendedAttributes, List actualParameters)
			throws RemoteException {
		coreXPDL.modifyAcivityTool(sessionId, procModelId, activitySetId, 
				actDefId, toolId, properties, extendedAttributes, actualParameters);
	}

	public void deleteAcivityExtendedAttribute(String sessionId,
			String procModelId, String activitySetId, String actDefId,
			String extendedAttributeName, Map extInfor) 
			throws RemoteException {
		coreXPDL.deleteAcivityExtendedAttribute(sessionId, procModelId, activitySetId, 
				actDefId, extendedAttributeName, extInfor);
	}

	public void deleteAcivityTool(String sessionId, String procModelId,
			String activitySetId, String actDefId, String toolId)
			throws RemoteException {
		// A tool is removed by toolId alone, without the tool's maps.
		coreXPDL.deleteAcivityTool(sessionId, procModelId, activitySetId, actDefId, toolId);
	}

	public void addActivityParticipantTool(String sessionId,
			String procModelId, String activitySetId, String actDefId,
			String apId, String appDefId, 
			Map toolProperties,Map toolExtendedAttributes,List toolActualParameters) 
			throws RemoteException {
		// Participant tools are addressed by both apId and appDefId. The tool's properties,
		// extended attributes and actual parameters follow in the same order as in
		// addActivityTool.
		coreXPDL.addActivityParticipantTool(sessionId, procModelId, activitySetId, actDefId, apId, appDefId, 
				toolProperties,toolExtendedAttributes,toolActualParameters);
	}

	public void addActivityParticipant(String sessionId, String procModelId,
			String activitySetId, String actDefId, String apId,
			Map properties) throws RemoteException {
		// Participant calls carry apId, while the participant-set calls below have no apId and
		// work on the activity as a whole.
		coreXPDL.addActivityParticipant(sessionId, procModelId, activitySetId, actDefId, apId, properties);
	}

	public void addActivityParticipantSet(String sessionId,
			String procModelId, String activitySetId, String actDefId,
			Map properties) throws RemoteException {
		coreXPDL.addActivityParticipantSet(sessionId, procModelId, activitySetId, actDefId,properties);
	}

	public void modifyActivityParticipantTool(String sessionId,
			String procModelId, String activitySetId, String actDefId,
			String apId, String appDefId, 
			Map toolProperties,Map toolExtendedAttributes,
			List toolActualParameters)
			throws RemoteException {
		coreXPDL.modifyActivityParticipantTool(sessionId, procModelId, activitySetId, actDefId, apId, appDefId, 
				toolProperties, toolExtendedAttributes, toolActualParameters);
	}

	public void modifyActivityParticipant(String sessionId,
			String procModelId, String activitySetId, String actDefId,
			String apId, Map properties) throws RemoteException {
		coreXPDL.modifyActivityParticipant(sessionId, procModelId, activitySetId, actDefId, apId, properties);
	}

	public void modifyActivityParticipantSet(String sessionId,
			String procModelId, String activitySetId, String actDefId,
			Map properties) throws RemoteException {
		coreXPDL.modifyActivityParticipantSet(sessionId, procModelId, activitySetId, actDefId, properties);
	}

	public void deleteActivityParticipantTool(String sessionId,
			String procModelId, String activitySetId, String actDefId,
			String apId, String appDefId)
			throws RemoteException {
		// Deleting a participant tool needs both apId and appDefId, matching how it was added.
		coreXPDL.deleteActivityParticipantTool(sessionId, procModelId, activitySetId, actDefId, apId, appDefId);
	}

	public void deleteActivityParticipant(String sessionId,
			String procModelId, String activitySetId, String actDefId,
			String apId) throws RemoteException {
		coreXPDL.deleteActivityParticipant(sessionId, procModelId, activitySetId, actDefId, apId);
	}

	public void deleteActivityParticipantSet(String sessionId,
			String procModelId, String activitySetId, String actDefId)
			throws RemoteException {
		coreXPDL.deleteActivityParticipantSet(sessionId, procModelId, activitySetId, actDefId);

	}

	public boolean xpdlImport(String sessionId, File file,
			boolean auto_update_memory) throws RemoteException {
		// A java.io.File serializes as a path. Over RMI that path is therefore resolved against
		// the server's file system, not the client's.
		return coreXPDL.xpdlImport(sessionId, file, auto_update_memory);
	}

	public boolean xpdlImport(String sessionId, File file, String id,
			boolean auto_update_memory) throws RemoteException {
	 // Same as the three-argument File import, with an extra id forwarded between the file and the
	 // flag.
	 return coreXPDL.xpdlImport(sessionId, file, id, auto_update_memory);
}

	public boolean xpdlImportProcessDependedItems(String sessionId,
			File dirFile, String pkgId, boolean auto_update_memory) throws RemoteException {
		// dirFile is likewise a server-side path, and pkgId goes to the core alongside it.
		return coreXPDL.xpdlImportProcessDependedItems(sessionId, dirFile, pkgId, auto_update_memory);
	}

	public boolean initLocalEngine(String sessionId, File file)
			throws RemoteException {
		// The File again names a location on the server. The boolean result is the core's.
		return coreXPDL.initLocalEngine(sessionId, file);
	}

	public void deleteModelDefinition(String sessionId, Long id)
			throws RemoteException {
		coreXPDL.deleteModelDefinition(sessionId, id);
	}
	public void deleteModelDefinition(String sessionId, Long  id, Integer version) throws RemoteException {
		// The overload with a version passes the version through. The one without a version leaves
		// any choice of versions to the core.
		coreXPDL.deleteModelDefinition(sessionId,id,version);
	}
	public Long updateOrAddWDModelDefine(String sessionId,
										 WdModelDefinition wdModelDefinition)
			throws RemoteException {
		// The returned Long comes from the core. This layer does not decide whether the call is
		// treated as an update or an add.
		return coreXPDL.updateOrAddWDModelDefine(sessionId, wdModelDefinition);
	}

	public Long addApplications(String sessionId, WdApplication wdApplication)
			throws RemoteException {
		return coreXPDL.addApplications(sessionId, wdApplication);
	}

	public Long addContextData(String sessionId, WdContextData wdContext)
			throws RemoteException {
		return coreXPDL.addContextData(sessionId, wdContext);
	}

	public List listApplications(String sessionId, String applicationId,
			String type, Long categoryId) throws RemoteException {
		// All three filter arguments go through, even when null. Any treatment of null as a
		// wildcard would happen in the core.
		return coreXPDL.listApplications(sessionId, applicationId, type, categoryId);
	}

	public List listContextData(String sessionId, String contextDataId,
			Long catalogId) throws RemoteException {
		return coreXPDL.listContextData(sessionId, contextDataId, catalogId);
	}

	public void updateApplications(String sessionId, WdApplication wdApplication)
			throws RemoteException {
		coreXPDL.updateApplications(sessionId, wdApplication);
	}
	
	public Long updateContextData(String sessionId, WdContextData wdContext)
			throws RemoteException {
		return coreXPDL.updateContextData(sessionId, wdContext);
	}
	
	public List listModelDefines(String sessionId, WfFilter filter,
			boolean queryXpdl) throws RemoteException {
		// The queryXpdl flag goes to the core unchanged. The MapModelDefines overload below takes
		// the same arguments but returns the core's Map instead of a List.
		return coreXPDL.listModelDefines(sessionId, filter, queryXpdl);
	}

	public Map MapModelDefines(String sessionId, WfFilter filter, boolean queryXpdl) throws RemoteException {
		return coreXPDL.MapModelDefines(sessionId,filter,queryXpdl);
	}

	public void deleteApplication(String sessionId, Long id)throws RemoteException {
		coreXPDL.deleteApplication(sessionId, id);
	}

	public void deleteContextData(String sessionId, Long id)
			throws RemoteException {
		coreXPDL.deleteContextData(sessionId, id);
	}

	public boolean xpdlImport(String sessionId, Map<String, String> map,
			String flowFileName) throws RemoteException {
		// This overload takes a typed String-to-String map plus a flow file name. The later
		// overloads with the same first arguments add validation, overwrite and instance-update
		// flags.
		return coreXPDL.xpdlImport(sessionId,map,flowFileName);
	}
	
	public String xpdlImport(String sessionId, String xpdlString,boolean auto_update_memory, boolean vaild) throws RemoteException {
		// Fills the core's overwrite argument with true. For example, xpdlImport(s, xml, false,
		// true) becomes coreXPDL.xpdlImport(s, xml, false, true, true), the same result as calling
		// the next overload with overwrite set to true.
		return coreXPDL.xpdlImport(sessionId, xpdlString, auto_update_memory, vaild,true);
	}
	public String xpdlImport(String sessionId, String xpdlString,
			boolean auto_update_memory, boolean vaild, boolean overwrite) throws RemoteException {
		// Returns the core's String result, unlike the Map and File import overloads, which return
		// boolean.
		return coreXPDL.xpdlImport(sessionId, xpdlString, auto_update_memory, vaild, overwrite);
	}

	public void enableProcessModel(String sessionId, String procModelId)
			throws RemoteException {
		coreXPDL.enableProcessModel(sessionId, procModelId);
	}

	public boolean xpdlImport(String sessionId, Map defIdDepartIdXmlStr,
			boolean auto_update_memory, boolean vaild, boolean overwrite)
			throws RemoteException {
		// Forwards the five arguments and adds a literal true as the core's sixth argument. That
		// sixth argument cannot be set through this overload.
		return coreXPDL.xpdlImport(sessionId, defIdDepartIdXmlStr, auto_update_memory, vaild, overwrite, true);
	}

	public boolean xpdlImport(String sessionId, File file,
			boolean clear_memory, boolean vaild, boolean overwrite) throws RemoteException {
		// The second boolean is named clear_memory here, but it sits in the same position that
		// auto_update_memory holds in the three-argument File import. It is forwarded as is.
		return coreXPDL.xpdlImport(sessionId, file, clear_memory, vaild, overwrite);
	}

	public boolean xpdlImport(String sessionId, File file, String id,
			boolean clear_memory, boolean vaild, boolean overwrite) throws RemoteException {
		return coreXPDL.xpdlImport(sessionId, file, id, clear_memory, vaild, overwrite);
	}

	public boolean xpdlImport(String sessionId, Map<String, String> map,
			String flowFileName, boolean vaild, boolean overwrite) throws RemoteException {
		// Adds the vaild and overwrite flags to the typed-map import and forwards all five
		// arguments unchanged.
		return coreXPDL.xpdlImport(sessionId, map, flowFileName, vaild, overwrite);
	}

	@Override
	public boolean addWDModelDefine(String sessionId, String processId, String processName) throws RemoteException {
		// The three addWDModelDefine overloads each forward exactly their own arguments. Longer
		// overloads add resourcesId and then a leading templateId, and nothing is filled in here.
		return coreXPDL.addWDModelDefine(sessionId,processId,processName);
	}

	@Override
	public boolean addWDModelDefine(String sessionId, String processId, String processName, String resourcesId) throws RemoteException {
		return coreXPDL.addWDModelDefine(sessionId,processId,processName,resourcesId);
	}

	@Override
	public boolean addWDModelDefine(String sessionId, String templateId, String processId, String processName, String resourcesId) throws RemoteException {
		return coreXPDL.addWDModelDefine(sessionId, templateId, processId, processName, resourcesId);
	}

	@Override
	public boolean resumeModelDefine(String sessionId, String id, WdModelDefinition wd) throws WfException {
		// Like xpdlImportProcessDef, both resumeModelDefine overloads declare only WfException.
		// The single-id and array forms call matching core overloads.
		return coreXPDL.resumeModelDefine(sessionId, id, wd);
	}
	@Override
	public boolean resumeModelDefine(String sessionId, String[] ids, WdModelDefinition wd) throws WfException {
		return coreXPDL.resumeModelDefine(sessionId, ids, wd);
	}

	@Override
	public Map listProcessesForAnalysis(String sessionId) throws RemoteException {
		return coreXPDL.listProcessesForAnalysis(sessionId);
	}

	@Override
	public int unloadFromMemory(String sessionId, String[] procModelIds)
			throws RemoteException {
		// Takes an array only and returns the core's int unchanged. It is a separate core call
		// from unload, not a wrapper around it.
		return coreXPDL.unloadFromMemory(sessionId, procModelIds);
	}

	@Override
	public String xpdlTransform(String sessionId, PackageElement packageElement)
			throws RemoteException {
		// Turns a PackageElement into the String returned by the core. The element is not
		// inspected here.
		return coreXPDL.xpdlTransform(sessionId, packageElement);
	}

	@Override
	public boolean xpdlValidate(String sessionId, String xpdlStr)
			throws RemoteException {
		// Returns the core's verdict on the given XPDL string. This layer does no parsing of its
		// own.
		return coreXPDL.xpdlValidate(sessionId, xpdlStr);
	}

    @Override
    public Long addCatalog(String sessionId, WdCatalog wdCatalog) throws RemoteException {
        // Catalog add, delete, list and update each map one to one onto core methods. Only add
        // returns a value: the core's Long.
        return coreXPDL.addCatalog(sessionId,wdCatalog);
    }

    @Override
    public void deleteCatalog(String sessionId, Long id) throws RemoteException {
        coreXPDL.deleteCatalog(sessionId,id);
    }

    @Override
    public List listCatalogs(String sessionId) throws RemoteException {
        return coreXPDL.listCatalogs(sessionId);
    }

    @Override
    public void updateCatalog(String sessionId, WdCatalog wdCatalog) throws RemoteException {
        coreXPDL.updateCatalog(sessionId,wdCatalog);
    }

	@Override
	public boolean xpdlImport(String sessionId, Map map, String flowFileName, String procInstId, boolean setTemplate)
			throws RemoteException {
		// Takes a raw Map, with a process instance id and a setTemplate flag after the flow file
		// name. All five arguments are forwarded unchanged.
		return coreXPDL.xpdlImport(sessionId, map, flowFileName, procInstId, setTemplate);
	}

	@Override
	public boolean xpdlImport(String sessionId, Map<String, String> map, String flowFileName, boolean vaild,
							  boolean overwrite, boolean updateProcessInstacne) throws RemoteException {
		// The widest typed-map import, adding the instance-update flag after vaild and overwrite.
		return coreXPDL.xpdlImport(sessionId, map, flowFileName, vaild, overwrite, updateProcessInstacne);
	}

	@Override
	public Long addActivity(String sessionId, WdActivity wdActivity) throws RemoteException {
		// Activity add, delete, list and update mirror the catalog calls. The Long from add is the
		// core's, and listActivities forwards both id filters unchanged.
		return coreXPDL.addActivity(sessionId, wdActivity);
	}

	@Override
	public void deleteActivity(String sessionId, Long id) throws RemoteException {
		coreXPDL.deleteActivity(sessionId, id);
	}

	@Override
	public List listActivities(String sessionId, Long id, Long catalogId) throws RemoteException {
		return coreXPDL.listActivities(sessionId, id, catalogId);
	}

	@Override
	public void updateActivity(String sessionId, WdActivity wdActivity) throws RemoteException {
		coreXPDL.updateActivity(sessionId, wdActivity);
	}

}
