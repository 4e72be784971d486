/*
 * Forwards workflow-management calls to a remote RMIManager object resolved over Java RMI, and
 * passes back whatever the remote side returns. The host, port and service-name setters must be
 * called before init(), which looks up the remote object; until then RMIXPDL is null and any
 * delegating call fails with a NullPointerException. connect() obtains a session id from the
 * remote side and stores it in SessionUtil. Every later delegating call reads it back from there
 * and sends it as the first argument, and disconnect() clears it. Each delegating method catches
 * only RemoteException and rethrows it wrapped in a workflow exception.
 */
package com.pelletia.workflow.api.client.rmi;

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
import com.pelletia.workflow.logging.Logger;

import java.io.File;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * Serializable is declared here; the static logger is not part of an instance's serialized state,
 * while the RMIXPDL reference is.
 */
public class WfRMIManagerClient implements WfManagerClient, Serializable {

    private static Logger logger = Logger.getLogger(WfRMIManagerClient.class.getName());

    /**
     * A fixed serialVersionUID keeps serialized instances readable after recompilation, as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = -2073194991743329467L;

    /**
     * Holds the remote object returned by init(). No delegating method checks it for null, and
     * only init() assigns it.
     */
    private RMIManager RMIXPDL;

    /**
     * Host part of the lookup URL, without a scheme, because init() prepends "//" itself.
     */
    private String hostUrl;

    /**
     * Kept as a String and concatenated verbatim, so no numeric range check happens on this side.
     */
    private String hostPort;

    /**
     * Registry binding name, appended after the final slash of the lookup URL.
     */
    private String serviceName;

    /**
     * Sends the map and flag unchanged with the current session id. The raw Map type means its
     * keys and values are not type-checked here.
     */
    @Override
	public boolean xpdlImport(Map defIdDepartIdXmlStr,boolean auto_update_memory) throws WfException {
        try {
            // The session id is read from SessionUtil at the moment of the call, so this uses
            // whichever id the last connect() stored.
            return this.RMIXPDL.xpdlImport(SessionUtil.getSessionId(), defIdDepartIdXmlStr,
                    auto_update_memory);
        } catch (RemoteException e) {
            // Only RemoteException is converted; any other runtime exception from the stub reaches
            // the caller unwrapped.
            throw new WfException(e);
        }

    }

    /**
     * Same as the two-argument form, but the caller chooses loadListener explicitly instead of
     * leaving it to the remote two-argument method.
     */
    @Override
	public boolean xpdlImport(Map defIdDepartIdXmlStr,boolean auto_update_memory,boolean loadListener) throws WfException {
        try {
            return this.RMIXPDL.xpdlImport(SessionUtil.getSessionId(), defIdDepartIdXmlStr,
                    auto_update_memory, loadListener);
        } catch (RemoteException e) {
            throw new WfException(e);
        }

    }

    /**
     * Returns the imported process definition. As a non-remote RMI return value it arrives as a
     * deserialized copy, so changing it here does not change the remote side's object.
     */
    @Override
	public WfProcessDefinition xpdlImportProcessDef(Map defIdDepartIdXmlStr, boolean auto_update_memory) throws WfException {
        try {
            return this.RMIXPDL.xpdlImportProcessDef(SessionUtil.getSessionId(), defIdDepartIdXmlStr, auto_update_memory);
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Fixes loadListener to true. For example, xpdlImportProcessDependedItems(m, false) sends the
     * same call as the three-argument overload with (m, false, true).
     */
    @Override
	public boolean xpdlImportProcessDependedItems(Map pkgIdDepartIdXmlStr,boolean auto_update_memory)
            throws WfException {
        try {
            return this.RMIXPDL.xpdlImportProcessDependedItems(SessionUtil.getSessionId(), pkgIdDepartIdXmlStr,auto_update_memory,true);
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Explicit form of the overload above, for callers that need loadListener set to false.
     */
    @Override
	public boolean xpdlImportProcessDependedItems(Map pkgIdDepartIdXmlStr,boolean auto_update_memory,boolean loadListener)
            throws WfException {
        try {
            return this.RMIXPDL.xpdlImportProcessDependedItems(SessionUtil.getSessionId(), pkgIdDepartIdXmlStr,auto_update_memory,loadListener);
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * The id array is serialized into the request; the returned Map is a copy built from the
     * reply.
     */
    @Override
	public Map xpdlExport(String[] procModelIds,boolean composed) throws WfException {
        try {
            return this.RMIXPDL.xpdlExport(SessionUtil.getSessionId(), procModelIds,
                    composed);
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }
    
    /**
     * Takes a map of id lists instead of a flat id array and a composed flag; the map is sent
     * as-is.
     */
    @Override
	public Map xpdlExport(Map procModelIdLists) throws WfException {
        try {
            return this.RMIXPDL.xpdlExport(SessionUtil.getSessionId(), procModelIdLists);
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * The filter travels by value, so changes the remote side makes to it are not visible in the
     * caller's instance.
     */
    @Override
	public WfProcessModel[] listProcesses(WfFilter filter) throws WfException {
        try {
            return this.RMIXPDL.listProcesses(SessionUtil.getSessionId(), filter);
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Same call shape as listProcesses, but it reaches the remote method for depended items.
     */
    @Override
	public WfProcessModel[] listProcessDependedItems(WfFilter filter) throws WfException {
        try {
            return this.RMIXPDL.listProcessDependedItems(SessionUtil.getSessionId(), filter);
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Single-id form; type is passed through unchanged as the validity flag.
     */
    @Override
	public boolean setValid(String procModelId, boolean type) throws WfException {
        try {
            return this.RMIXPDL.setValid(SessionUtil.getSessionId(), procModelId, type);
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Array form of setValid; the one boolean applies to the whole array in a single remote call.
     */
    @Override
	public boolean setValid(String[] procModelIds, boolean type) throws WfException {
        try {
            return this.RMIXPDL.setValid(SessionUtil.getSessionId(), procModelIds, type);
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * The int result comes straight from the remote side; no count or range is checked here.
     */
    @Override
	public int unload(String procModelId) throws WfException {
        try {
            return this.RMIXPDL.unload(SessionUtil.getSessionId(), procModelId);
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Array form of unload: one remote call for all ids, returning a single int.
     */
    @Override
	public int unload(String[] procModelIds) throws WfException {
        try {
            return this.RMIXPDL.unload(SessionUtil.getSessionId(), procModelIds);
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Must run after the three setters and before any delegating call. Its checked exceptions
     * propagate unwrapped, unlike the rest of the class.
     */
    public void init() throws MalformedURLException, RemoteException, NotBoundException {
        // Example: hostUrl "localhost", hostPort "1099" and serviceName "wf" give
        // "//localhost:1099/wf". An unset field appears as the text "null" in the URL.
        String url = "//" + hostUrl + ":" + hostPort + "/" + serviceName;
        // Writes to standard output rather than to the logger field.
        System.out.println("InforFlow Service URL:" + url);
        // Naming.lookup returns a Remote. If the bound object does not implement RMIManager, this
        // cast throws ClassCastException.
        this.RMIXPDL = (RMIManager) Naming.lookup(url);
    }

    /**
     * @return Returns the hostPort.
     */
    public String getHostPort() {
        return hostPort;
    }

    /**
     * @param hostPort
     *            The hostPort to set.
     */
    public void setHostPort(String hostPort) {
        // Takes effect only on the next init(); an already resolved RMIXPDL keeps pointing at the
        // old address.
        this.hostPort = hostPort;
    }

    /**
     * @return Returns the hostUrl.
     */
    public String getHostUrl() {
        return hostUrl;
    }

    /**
     * @param hostUrl
     *            The hostUrl to set.
     */
    public void setHostUrl(String hostUrl) {
        // Changing the host after init() does not reconnect; init() must be called again.
        this.hostUrl = hostUrl;
    }

    /**
     * @return Returns the serviceName.
     */
    public String getServiceName() {
        return serviceName;
    }

    /**
     * @param serviceName
     *            The serviceName to set.
     */
    public void setServiceName(String serviceName) {
        // Together with host and port, this forms the URL that init() looks up.
        this.serviceName = serviceName;
    }

    /**
     * The only delegating call that sends no session id. Instead it sends connectInfo and receives
     * the id to use from then on.
     */
    @Override
	public void connect(WfConnectInfo connectInfo) throws WfConnectException {
        try {
            // If a session id was already stored, it is overwritten below without the earlier
            // session being disconnected here.
            String sessionId = this.RMIXPDL.connect(connectInfo);
            // Reached only when the remote call returns, so a failed connect leaves any previous
            // id in SessionUtil.
            SessionUtil.setSessionId(sessionId);

        } catch (RemoteException e) {
            // Connection failures are wrapped as WfConnectException rather than WfException.
            throw new WfConnectException(e);
        }

    }

    @Override
	public void disconnect() throws WfConnectException {

        try {
            // The stored id is sent one last time before it is cleared.
            this.RMIXPDL.disconnect(SessionUtil.getSessionId());
            // Runs only after the remote disconnect succeeds; a RemoteException skips it and
            // leaves the old id stored.
            SessionUtil.setSessionId(null);
        } catch (RemoteException e) {
            throw new WfConnectException(e);
        }

    }

    /**
     * Unlike the other export overloads, this wraps failures in WfConnectException even though its
     * throws clause names WfException.
     */
    @Override
	public Map xpdlExportByWfFilter(WfFilter wfFilter,
            boolean composed) throws WfException {
        try {
            return this.RMIXPDL.xpdlExportByWfFilter(SessionUtil.getSessionId(), wfFilter, composed);
        } catch (RemoteException e) {
            throw new WfConnectException(e);
        }
    }

    /**
     * Sends nothing but the session id; its throws clause names WfConnectException, matching the
     * exception it wraps.
     */
    @Override
	public boolean rebuildDataBase() throws WfConnectException {
        try {
            return this.RMIXPDL.rebuildDataBase(SessionUtil.getSessionId());
        } catch (RemoteException e) {
            throw new WfConnectException(e);
        }
    }

    /**
     * Both flags reach the remote side unchanged; the boolean result is returned as received.
     */
    @Override
	public boolean removeProcessInstance(String procInstId,
            boolean isProcessClosed, boolean canRecovery) throws WfException {
        try {
            return this.RMIXPDL.removeProcessInstance(SessionUtil.getSessionId(), procInstId,
                    isProcessClosed, canRecovery);
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * No throws clause is declared, yet WfException is thrown on failure, which the compiler
     * allows only for an unchecked exception.
     */
    @Override
	public List listCanBackupProcessInstance() {
        try {
            return this.RMIXPDL.listCanBackupProcessInstance(SessionUtil.getSessionId());
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Takes one instance id and returns the remote boolean; failures are wrapped the same way as
     * in the list method above.
     */
    @Override
	public boolean backupRemovedProcessInstance(String procInstId) {
        try {
            return this.RMIXPDL.backupRemovedProcessInstance(SessionUtil.getSessionId(), procInstId);
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * The client keeps no transaction state. Begin, commit and rollback are linked only by the
     * session id each one sends.
     */
    @Override
	public void beginTransaction() {
        try {
            this.RMIXPDL.beginTransaction(SessionUtil.getSessionId());
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Uses the session id current at call time, so the session must not change between
     * beginTransaction and this call.
     */
    @Override
	public void commitTransaction() {
        try {
            this.RMIXPDL.commitTransaction(SessionUtil.getSessionId());
        } catch (RemoteException e) {
            throw new WfException(e);
        }

    }

    /**
     * Also keyed only by the session id; a RemoteException here is wrapped like the other
     * transaction calls.
     */
    @Override
	public void rollBackTransaction() {
        try {
            this.RMIXPDL.rollBackTransaction(SessionUtil.getSessionId());
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }
/*****************adding************************/
    

	@Override
	public void addProcessApplication(String procModelId, String applicationId, Map properties,
			Map extAttrs, Map formalPars) throws WfException {
		// Sends three separate maps (properties, extended attributes, formal parameters) for the
		// application identified by procModelId and applicationId.
		try {
			this.RMIXPDL.addProcessApplication(SessionUtil.getSessionId(), procModelId, applicationId, properties,
					extAttrs, formalPars);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}

	@Override
	public void addProcessDataField(String procModelId, String dataFieldId, Map properties,
			Map extAttrs) throws WfException {
		try {
			// Same shape as addProcessApplication, but without formal parameters.
			this.RMIXPDL.addProcessDataField(SessionUtil.getSessionId(), procModelId, dataFieldId, properties,
					extAttrs);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}

	@Override
	public void addProcessParticipant(String procModelId, String participantId, Map properties,
			Map extAttrs) throws WfException {
		try {
			// The participant is addressed by procModelId plus participantId; both maps are
			// serialized as given.
			this.RMIXPDL.addProcessParticipant(SessionUtil.getSessionId(), procModelId, participantId, properties,
					extAttrs);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}

	/*****************modifying************************/
    

	@Override
	public void modifyProcessApplication(String procModelId, String applicationId, Map properties,
			Map extAttrs) throws WfException {
		try {
			// Unlike addProcessApplication, the modify form carries no formal-parameter map.
			this.RMIXPDL.modifyProcessApplication(SessionUtil.getSessionId(), procModelId, applicationId, properties,
					extAttrs);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}

	@Override
	public void modifyProcessDataField(String procModelId, String dataFieldId, Map properties,
			Map extAttrs) throws WfException {
		try {
			// Mirrors addProcessDataField's arguments but reaches the remote modify method.
			this.RMIXPDL.modifyProcessDataField(SessionUtil.getSessionId(), procModelId, dataFieldId, properties,
					extAttrs);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}

	@Override
	public void modifyProcessParticipant(String procModelId, String participantId, Map properties,
			Map extAttrs) throws WfException {
		try {
			// Same argument list as addProcessParticipant, forwarded to the remote modify call.
			this.RMIXPDL.modifyProcessParticipant(SessionUtil.getSessionId(), procModelId, participantId, properties,
					extAttrs);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}
	
	@Override
	public void addProcessSimpleExtendedAttributes(String procModelId, Map extAttrs) throws WfException {
		try {
			// Simple extended attributes for a whole process are sent as one map in a single call.
			this.RMIXPDL.addProcessSimpleExtendedAttributes(SessionUtil.getSessionId(), procModelId, extAttrs);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}
	
	@Override
	public void modifyProcessSimpleExtendedAttributes(String procModelId,
			String extendedAttributeName, String extendedAttributeOriginValue,
			String extendedAttributeNewValue) throws WfException {
		try {
			// Sends the attribute name, its origin value and its new value as three separate
			// strings in this order, so swapping the two values changes the request.
			this.RMIXPDL.modifyProcessSimpleExtendedAttributes(SessionUtil.getSessionId(), procModelId, extendedAttributeName, extendedAttributeOriginValue, extendedAttributeNewValue);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}
	
	@Override
	public void addProcessExecutionLimit(String procModelId,Map extAttrs) throws WfException {
		try {
			// Execution limits travel in the same extAttrs map shape as other extended attributes.
			this.RMIXPDL.addProcessExecutionLimit(SessionUtil.getSessionId(), procModelId, extAttrs);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}
	
	@Override
	public void modifyProcessExecutionLimit(String procModelId,Map extAttrs) throws WfException {
		try {
			// Modify counterpart of addProcessExecutionLimit, with an identical argument list.
			this.RMIXPDL.modifyProcessExecutionLimit(SessionUtil.getSessionId(), procModelId, extAttrs);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}
	
	@Override
	public void deleteProcessExtendedAttribute(String procModelId,String extendedAttributeName,Map extInfor) throws WfException {
		try {
			// Besides the attribute name, an extInfor map is forwarded untouched.
			this.RMIXPDL.deleteProcessExtendedAttribute(SessionUtil.getSessionId(), procModelId, extendedAttributeName, extInfor);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}
	
	@Override
	public void addProcessFormalParameters(String procModelId,Map formalPars) throws WfException {
		try {
			// Formal parameters are passed as a raw Map whose entry layout is not checked on this
			// side.
			this.RMIXPDL.addProcessFormalParameters(SessionUtil.getSessionId(), procModelId, formalPars);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}
	
	@Override
	public void modifyProcessFormalParameters(String procModelId,Map formalPars) throws WfException {
		try {
			// Same argument list as the add form, forwarded to the remote modify call.
			this.RMIXPDL.modifyProcessFormalParameters(SessionUtil.getSessionId(), procModelId, formalPars);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}
	@Override
	public void deleteProcessFormalParameter(String procModelId,String formalParId) throws WfException {
		try {
			// Deletes by formalParId alone within procModelId, with no map argument.
			this.RMIXPDL.deleteProcessFormalParameter(SessionUtil.getSessionId(), procModelId, formalParId);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}
	
	@Override
	public void modifyProcessInformation(String procModelId,Map properties) throws WfException {
		try {
			// Process-level properties only; extended attributes have their own methods above.
			this.RMIXPDL.modifyProcessInformation(SessionUtil.getSessionId(), procModelId, properties);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}
	
	@Override
	public void modifyProcessTransition(String procModelId,String activitySetId, String transitionId, Map properties,Map extendedAttributes) throws WfException {
		try {
			// A transition is located by the triple procModelId, activitySetId and transitionId
			// before its two maps are applied.
			this.RMIXPDL.modifyProcessTransition(SessionUtil.getSessionId(), procModelId, activitySetId, transitionId, properties, extendedAttributes);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}
	
	@Override
	public void addActivitySimpleExtendedAttribute(String procModelId,String activitySetId, String actDefId, Map extendedAttributes)throws WfException {
		try {
			// The activity-level methods from here on address an activity by procModelId,
			// activitySetId and actDefId, always in that order.
			this.RMIXPDL.addActivitySimpleExtendedAttribute(SessionUtil.getSessionId(), procModelId, activitySetId, actDefId, extendedAttributes);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}
	
	@Override
	public void addActivityExecutionLimit(String procModelId,String activitySetId, String actDefId, Map extendedAttributes) throws WfException {
		try {
			// Same addressing triple, with the limits carried in the extended-attribute map.
			this.RMIXPDL.addActivityExecutionLimit(SessionUtil.getSessionId(), procModelId, activitySetId, actDefId, extendedAttributes);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}
	
	@Override
	public void addActivityTool(String procModelId,String activitySetId, String actDefId, String appDefId, Map properties, Map extendedAttributes,List actualParameters) throws WfException {
		try {
			// The tool is given by appDefId, and its actual parameters are sent as a List, so
			// their order is preserved through serialization.
			this.RMIXPDL.addActivityTool(SessionUtil.getSessionId(), procModelId, activitySetId, actDefId, appDefId, properties, extendedAttributes, actualParameters);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}
	
	@Override
	public void modifyAcivityInformation(String procModelId,
			String activitySetId, String actDefId, Map properties,List actualParameters)
			throws WfException {
		try {
			// The method name is used as it stands on the remote interface. Properties and actual
			// parameters are sent together in one call.
			this.RMIXPDL.modifyAcivityInformation(SessionUtil.getSessionId(), procModelId, activitySetId, actDefId, properties, actualParameters);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}
	
	@Override
	public void modifyAcivityExecutionLimit(String procModelId,String activitySetId, String actDefId, Map extendedAttributes) throws WfException {
		try {
			// Modify counterpart of addActivityExecutionLimit, keyed by the same triple.
			this.RMIXPDL.modifyAcivityExecutionLimit(SessionUtil.getSessionId(), procModelId, activitySetId, actDefId, extendedAttributes);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}
	
	@Override
	public void modifyAcivitySimpleExtendedAttribute(String procModelId,String activitySetId, String actDefId, String extendedAttributeName, String extendedAttributeOriginValue, String extendedAttributeNewValue)throws WfException {
		try {
			// Follows the name, origin value, new value order used by
			// modifyProcessSimpleExtendedAttributes.
			this.RMIXPDL.modifyAcivitySimpleExtendedAttribute(SessionUtil.getSessionId(), procModelId, activitySetId, actDefId, extendedAttributeName, extendedAttributeOriginValue, extendedAttributeNewValue);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}
	
	@Override
	public void modifyAcivityTool(String procModelId,String activitySetId, String actDefId, String toolId, Map properties, Map extendedAttributes,List actualParameters) throws WfException {
		try {
			// Identifies the tool by toolId, whereas addActivityTool takes appDefId.
			this.RMIXPDL.modifyAcivityTool(SessionUtil.getSessionId(), procModelId, activitySetId, actDefId, toolId, properties, extendedAttributes, actualParameters);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}
	/*****************deleting************************/
	
	@Override
	public void deleteAcivityExtendedAttribute(String procModelId,String activitySetId, String actDefId, String extendedAttributeName,Map extInfor) throws WfException {
		try {
			// Removes the named attribute of the addressed activity and forwards the extInfor map
			// alongside it.
			this.RMIXPDL.deleteAcivityExtendedAttribute(SessionUtil.getSessionId(), procModelId, activitySetId, actDefId, extendedAttributeName, extInfor);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}
	
	@Override
	public void deleteAcivityTool(String procModelId,String activitySetId, String actDefId, String toolId) throws WfException {
		try {
			// Deletes by toolId within the addressed activity.
			this.RMIXPDL.deleteAcivityTool(SessionUtil.getSessionId(), procModelId, activitySetId, actDefId, toolId);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}
    /*****************Activity Tool Participant************************/
	
	/*****************adding************************/
	@Override
	public void addActivityParticipantTool(String procModelId,String activitySetId, String actDefId, String apId, String appDefId, Map toolProperties, Map toolExtendedAttributes, List toolActualParameters) throws WfException {
		try {
			// A participant tool adds apId and appDefId to the activity triple; the three tool
			// arguments follow them.
			this.RMIXPDL.addActivityParticipantTool(SessionUtil.getSessionId(), procModelId, activitySetId, actDefId, apId, appDefId, toolProperties, toolExtendedAttributes, toolActualParameters);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}
	
	@Override
	public void addActivityParticipant(String procModelId,String activitySetId, String actDefId, String apId, Map properties) throws WfException {
		try {
			// Attaches participant apId with a properties map to the addressed activity.
			this.RMIXPDL.addActivityParticipant(SessionUtil.getSessionId(), procModelId, activitySetId, actDefId, apId, properties);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}
	
	@Override
	public void addActivityParticipantSet(String procModelId,String activitySetId, String actDefId,Map properties) throws WfException {
		try {
			// Has no participant id; the set is addressed by the activity triple alone.
			this.RMIXPDL.addActivityParticipantSet(SessionUtil.getSessionId(), procModelId, activitySetId, actDefId, properties);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}
	
	/*****************modifying************************/
    

	@Override
	public void modifyActivityParticipantTool(String procModelId,
			String activitySetId, String actDefId, String apId, String appDefId,
			Map toolProperties, Map toolExtendedAttributes,List toolActualParameters)
			throws WfException {
		try {
			// Same nine remote arguments as addActivityParticipantTool, including the session id.
			this.RMIXPDL.modifyActivityParticipantTool(SessionUtil.getSessionId(), procModelId, activitySetId, actDefId, apId, appDefId, toolProperties, toolExtendedAttributes, toolActualParameters);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}

	@Override
	public void modifyActivityParticipant(String procModelId,
			String activitySetId, String actDefId, String apId, Map properties)
			throws WfException {
		try {
			// Modify form keyed by the triple plus apId.
			this.RMIXPDL.modifyActivityParticipant(SessionUtil.getSessionId(), procModelId, activitySetId, actDefId, apId, properties);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}

	@Override
	public void modifyActivityParticipantSet(String procModelId,
			String activitySetId, String actDefId, Map properties)
			throws WfException {
		try {
			// Modify counterpart of addActivityParticipantSet.
			this.RMIXPDL.modifyActivityParticipantSet(SessionUtil.getSessionId(), procModelId, activitySetId, actDefId, properties);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}
	/*****************removing************************/
    
	@Override
	public void deleteActivityParticipantTool(String procModelId,
			String activitySetId, String actDefId, String apId, String appDefId)throws WfException {
		try {
			// Deletion needs both apId and appDefId but no maps.
			this.RMIXPDL.deleteActivityParticipantTool(SessionUtil.getSessionId(), procModelId, activitySetId, actDefId, apId, appDefId);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}

	@Override
	public void deleteActivityParticipant(String procModelId,
			String activitySetId, String actDefId, String apId) throws WfException {
		try {
			// Removes participant apId from the addressed activity.
			this.RMIXPDL.deleteActivityParticipant(SessionUtil.getSessionId(), procModelId, activitySetId, actDefId, apId);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}

	@Override
	public void deleteActivityParticipantSet(String procModelId,
			String activitySetId, String actDefId) throws WfException {
		try {
			// Only the activity triple is needed to delete a participant set.
			this.RMIXPDL.deleteActivityParticipantSet(SessionUtil.getSessionId(), procModelId, activitySetId, actDefId);
		} catch (RemoteException e) {
			throw new WfException(e);
		}
	}


@Override
	public boolean xpdlImport(File file, boolean auto_update_memory)
			throws WfException {
		try {
			// A java.io.File serializes only its path name, so no file contents travel with this
			// call.
			return this.RMIXPDL.xpdlImport(SessionUtil.getSessionId(), file, auto_update_memory);
		} catch (RemoteException e) {
            throw new WfException(e);
		}
	}

	@Override
	public boolean xpdlImport(File file, String id, boolean auto_update_memory)
			throws WfException {
		try {
			// Adds an id argument between the file and the flag; otherwise the same as the
			// two-argument File form.
			return this.RMIXPDL.xpdlImport(SessionUtil.getSessionId(), file, id, auto_update_memory);
		} catch (RemoteException e) {
            throw new WfException(e);
		}
	}

	@Override
	public boolean xpdlImportProcessDependedItems(File dirFile, String pkgId,boolean auto_update_memory)
			throws WfException {
		try {
			// Sends a directory path together with pkgId. The loadListener choice is left to the
			// remote method, unlike the Map overloads above.
			return this.RMIXPDL.xpdlImportProcessDependedItems(SessionUtil.getSessionId(), dirFile, pkgId,auto_update_memory);
		} catch (RemoteException e) {
            throw new WfException(e);
		}
	}
	
	@Override
	public boolean initLocalEngine(File file) throws WfException {
		try {
			// Passes a File path to the remote side and returns its boolean.
			return this.RMIXPDL.initLocalEngine(SessionUtil.getSessionId(), file);
		} catch (RemoteException e) {
            throw new WfException(e);
		}
	}
	@Override
	public void deleteModelDefinition(Long id) throws WfException {
		try {
			// Deletes by id only; the overload taking an Integer version is separate further down.
			this.RMIXPDL.deleteModelDefinition(SessionUtil.getSessionId(), id);
		} catch (RemoteException e) {
		   throw new WfException(e);
		}
	}
@Override
public Long updateOrAddWDModelDefine(WdModelDefinition wdModelDefinition)
		throws WfException {
	try {
		// Returns the Long produced by the remote side for the updated or added definition.
		return this.RMIXPDL.updateOrAddWDModelDefine(SessionUtil.getSessionId(), wdModelDefinition);
	} catch (RemoteException e) {
	throw new WfException(e);
	}
}

@Override
public Long addApplications(WdApplication wdApplication)throws WfException {
	try {
		// The returned Long comes back from the remote call unchanged.
		return this.RMIXPDL.addApplications(SessionUtil.getSessionId(), wdApplication);
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}

@Override
public Long addContextData(WdContextData wdContext) throws WfException {
	try {
		// Same pattern as addApplications, for context data.
		return this.RMIXPDL.addContextData(SessionUtil.getSessionId(), wdContext);
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}

@Override
public List listContextData(String contextDataId, Long catalogId)
		throws WfException {
	try {
		// Either filter argument is sent as given, null included, without checks here.
		return this.RMIXPDL.listContextData(SessionUtil.getSessionId(), contextDataId, catalogId);
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}

@Override
public void updateApplications(WdApplication wdApplication) throws WfException {
	try {
		// Returns nothing, unlike updateContextData, which returns a Long.
		this.RMIXPDL.updateApplications(SessionUtil.getSessionId(), wdApplication);
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}

@Override
public Long updateContextData(WdContextData wdContext) throws WfException {
	try {
		// Returns the remote Long result unchanged.
		return this.RMIXPDL.updateContextData(SessionUtil.getSessionId(), wdContext);
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}

@Override
public List listModelDefines(WfFilter filter, boolean queryXpdl)
		throws WfException {
	try {
		// queryXpdl is forwarded unchanged; the List comes back as a deserialized copy.
		return this.RMIXPDL.listModelDefines(SessionUtil.getSessionId(), filter, queryXpdl);
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}

@Override
public Map MapModelDefines(WfFilter filter, boolean queryXpdl)throws WfException {
	try {
		// Same arguments as listModelDefines, but the remote side returns a Map instead of a List.
		return this.RMIXPDL.MapModelDefines(SessionUtil.getSessionId(), filter, queryXpdl);
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}

@Override
public void deleteApplication(Long id) throws WfException {
	try {
		// Deletes an application by its Long id.
		this.RMIXPDL.deleteApplication(SessionUtil.getSessionId(), id);
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}

@Override
public void deleteContextData(Long id)throws WfException {
	try {
		// Deletes context data by its Long id.
		this.RMIXPDL.deleteContextData(SessionUtil.getSessionId(), id);
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}

@Override
public boolean xpdlImport(Map<String, String> map, String flowFileName)throws WfException {
	try {
		// Typed Map<String, String> overload, distinct from the raw-Map imports by its String
		// second argument.
		return this.RMIXPDL.xpdlImport(SessionUtil.getSessionId(), map, flowFileName);
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}

@Override
public String xpdlImport(String xpdlString,
		boolean auto_update_memory,boolean vaild) throws WfException {
	try {
		// Fixes overwrite to true: xpdlImport(s, a, v) sends the same call as xpdlImport(s, a, v,
		// true).
		return this.RMIXPDL.xpdlImport(SessionUtil.getSessionId(), xpdlString, auto_update_memory,vaild,true);
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}

@Override
public String xpdlImport(String xpdlString,
		boolean auto_update_memory,boolean vaild, boolean overwrite) throws WfException {
	try {
		// Explicit-overwrite form; returns the String the remote side produces.
		return this.RMIXPDL.xpdlImport(SessionUtil.getSessionId(), xpdlString, auto_update_memory,vaild,overwrite);
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}
@Override
public boolean addWDModelDefine(String processId, String processName)throws WfException {
	try {
		// Shortest addWDModelDefine overload: process id and name only.
		return this.RMIXPDL.addWDModelDefine(SessionUtil.getSessionId(), processId, processName);
	} catch (RemoteException e) {
			throw new WfException(e);
	}
}
@Override
public boolean addWDModelDefine(String processId, String processName,String resourcesId) throws WfException {
	try {
		// Adds resourcesId as the third argument.
		return this.RMIXPDL.addWDModelDefine(SessionUtil.getSessionId(), processId, processName,resourcesId);
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}

@Override
public boolean addWDModelDefine(String templateId, String processId,
		String processName, String resourcesId) throws WfException {
	try {
		// templateId comes first here, so processId moves to the second position; with four String
		// arguments this overload is chosen over the three-argument one.
		return this.RMIXPDL.addWDModelDefine(SessionUtil.getSessionId(), templateId, processId,processName, resourcesId);
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}

@Override
public void enableProcessModel(String procModelId) throws WfException {
	try {
		// Sends only the model id and returns nothing.
		this.RMIXPDL.enableProcessModel(SessionUtil.getSessionId(), procModelId);
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}

@Override
public boolean xpdlImport(Map defIdDepartIdXmlStr, boolean auto_update_memory,
		boolean vaild, boolean overwrite) throws WfException {
	try {
		// Raw-Map import with both vaild and overwrite supplied by the caller.
		return this.RMIXPDL.xpdlImport(SessionUtil.getSessionId(), defIdDepartIdXmlStr, auto_update_memory,vaild,overwrite);
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}

@Override
public boolean xpdlImport(File file, boolean clear_memory, boolean vaild,boolean overwrite) throws WfException {
	try {
		// The second boolean is named clear_memory here but occupies the same slot that
		// auto_update_memory fills in the shorter File overload.
		return this.RMIXPDL.xpdlImport(SessionUtil.getSessionId(), file, clear_memory,vaild,overwrite);
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}

@Override
public boolean xpdlImport(File file, String id, boolean clear_memory,boolean vaild, boolean overwrite) throws WfException {
	try {
		// File import with an id and all three flags, forwarded in declaration order.
		return this.RMIXPDL.xpdlImport(SessionUtil.getSessionId(), file, id, clear_memory,vaild,overwrite);
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}

@Override
public boolean xpdlImport(Map<String, String> map, String flowFileName,boolean vaild, boolean overwrite) throws WfException {
	try {
		// Typed-map import with explicit vaild and overwrite flags.
		return this.RMIXPDL.xpdlImport(SessionUtil.getSessionId(), map, flowFileName,vaild,overwrite);
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}

@Override
public boolean resumeModelDefine(String id, WdModelDefinition wd)throws WfException {
	try {
		// Single-id form; wd is serialized and sent along.
		return this.RMIXPDL.resumeModelDefine(SessionUtil.getSessionId(), id, wd);
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}

@Override
public boolean resumeModelDefine(String[] ids, WdModelDefinition wd)throws WfException {
	try {
		// Array form: all ids share one WdModelDefinition argument and one remote call.
		return this.RMIXPDL.resumeModelDefine(SessionUtil.getSessionId(), ids, wd);
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}

@Override
public Map listProcessesForAnalysis() throws WfException {
	try {
		// Session id only; returns the remote Map unchanged.
		return this.RMIXPDL.listProcessesForAnalysis(SessionUtil.getSessionId());
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}

@Override
public int unloadFromMemory(String[] procModelIds) throws WfException {
	try {
		// A separate remote operation from unload(String[]), with the same array and int shapes.
		return this.RMIXPDL.unloadFromMemory(SessionUtil.getSessionId(), procModelIds);
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}

@Override
public String xpdlTransform(PackageElement packageElement) throws WfException {
	try {
		// The PackageElement tree is serialized to the remote side, and the String result is
		// returned.
		return this.RMIXPDL.xpdlTransform(SessionUtil.getSessionId(), packageElement);
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}

@Override
public boolean xpdlValidate(String xpdlStr) throws WfException {
	try {
		// Validation happens remotely; this method only passes the string and returns the boolean.
		return this.RMIXPDL.xpdlValidate(SessionUtil.getSessionId(), xpdlStr);
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}

@Override
public Long addCatalog(WdCatalog wdCatalog) throws WfException {
	try {
		// Returns the Long the remote side gives back for the new catalog.
		return this.RMIXPDL.addCatalog(SessionUtil.getSessionId(), wdCatalog);
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}

@Override
public void updateCatalog(WdCatalog wdCatalog) throws WfException {
	try {
		// Void counterpart of addCatalog.
		this.RMIXPDL.updateCatalog(SessionUtil.getSessionId(), wdCatalog);
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}

@Override
public List listCatalogs() throws WfException {
	try {
		// Takes no filter argument; only the session id is sent.
		return this.RMIXPDL.listCatalogs(SessionUtil.getSessionId());
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}

@Override
public void deleteCatalog(Long id) throws WfException {
	try {
		// Deletes a catalog by its Long id.
		this.RMIXPDL.deleteCatalog(SessionUtil.getSessionId(), id);
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}

@Override
public boolean xpdlImport(Map<String, String> map, String flowFileName,
		String procInstId, boolean setTemplate) throws WfException {
	try {
		// Adds procInstId and setTemplate to the typed-map import.
		return this.RMIXPDL.xpdlImport(SessionUtil.getSessionId(), map, flowFileName, procInstId, setTemplate);
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}
@Override
public boolean xpdlImport(Map<String, String> map, String flowFileName,boolean vaild, boolean overwrite, boolean updateProcessInstacne)throws WfException {
	try {
		// The fifth boolean, updateProcessInstacne, is appended after vaild and overwrite.
		return this.RMIXPDL.xpdlImport(SessionUtil.getSessionId(), map, flowFileName,vaild,overwrite, updateProcessInstacne);
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}

@Override
public List listApplications(String applicationId, String type,
		Long categoryId) throws WfException {
	try {
		// All three criteria are forwarded as given, nulls included.
		return this.RMIXPDL.listApplications(SessionUtil.getSessionId(), applicationId, type, categoryId);
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}

@Override
public void deleteModelDefinition(Long id, Integer version)throws WfException {
	try {
		// Versioned delete; it shares only its name with the single-id overload above.
		this.RMIXPDL.deleteModelDefinition(SessionUtil.getSessionId(), id, version);
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}

@Override
public Long addActivity(WdActivity wdActivity) throws WfException {
	try {
		// Returns the remote Long for the added activity.
		return this.RMIXPDL.addActivity(SessionUtil.getSessionId(), wdActivity);
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}

@Override
public void deleteActivity(Long id) throws WfException {
	try {
		// Deletes an activity by its Long id.
		this.RMIXPDL.deleteActivity(SessionUtil.getSessionId(), id);
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}

@Override
public List listActivities(Long id, Long catalogId) throws WfException {
	try {
		// Both Long arguments are forwarded unchanged, nulls included.
		return this.RMIXPDL.listActivities(SessionUtil.getSessionId(), id, catalogId);
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}

@Override
public void updateActivity(WdActivity wdActivity) throws WfException {
	try {
		// Void update, in the same style as updateApplications and updateCatalog.
		this.RMIXPDL.updateActivity(SessionUtil.getSessionId(), wdActivity);
	} catch (RemoteException e) {
		throw new WfException(e);
	}
}

}
