/*
 * Server-side RMI object that forwards each remote image request, with the caller's session id, to
 * the WfMonitorImageUtil instance. Extending UnicastRemoteObject exports the object when it is
 * constructed, so it can be bound and called remotely. connect fetches the util instance and
 * returns the new session id to the remote caller instead of storing it. The caller then supplies
 * that id on every later request and on disconnect, so this object keeps no per-session state of
 * its own.
 */
package com.pelletia.workflow.api.image;

import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.image.WfMonitorImageUtil;
import com.pelletia.workflow.image.impl.WfMonitorImageUtilImpl;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class RMIImageUtilImpl
    extends UnicastRemoteObject
    implements RMIImageUtil {
  private static final long serialVersionUID = -3841568971424282481L;
  /**
   * A single field on the one exported object, shared by all remote callers; it is null until the
   * first connect, so a request arriving earlier throws NullPointerException.
   */
  private WfMonitorImageUtil imageUtil;
  /**
   * The UnicastRemoteObject constructor exports the object and throws RemoteException if export
   * fails.
   */
  public RMIImageUtilImpl() throws RemoteException {
    super();
  }

  public WfMonitorImage getWfMonitorImage(String sessionId,
                                          String processInstanceId,
                                          WfMonitorImageConfiguration
                                          configuration) throws
      RemoteException {
    // Pure delegation: the session id supplied by the remote caller is handed on unchanged.
    return imageUtil.getWfMonitorImage(sessionId, processInstanceId,
                                       configuration);
  }

  public WfMonitorImage getWfMonitorImage(String sessionId,
                                          String processInstanceId,
                                          String blockId,
                                          WfMonitorImageConfiguration
                                          configuration) throws
      RemoteException {
    return imageUtil.getWfMonitorImage(sessionId, processInstanceId,
                                       blockId, configuration);
  }

  public WfMonitorImage getWfMonitorImage(String sessionId,
                                          String processInstanceId,
                                          String blockId) throws
      RemoteException {
    return imageUtil.getWfMonitorImage(sessionId, processInstanceId,
                                       blockId);
  }

  public WfMonitorImage getWfMonitorImage(String sessionId,
                                          String processInstanceId) throws
      RemoteException {
    return imageUtil.getWfMonitorImage(sessionId, processInstanceId);
  }

  public String connect(WfConnectInfo connectInfo) throws
      WfConnectException, RemoteException {
    // Reassigned from WfMonitorImageUtilImpl.getInstance() on every connect, before the session is
    // opened.
    imageUtil = WfMonitorImageUtilImpl.getInstance();
    String sessionId = imageUtil.connect(connectInfo);
    // The id goes back to the remote caller, who must keep it and pass it to each later call.
    return sessionId;
  }

  public void disconnect(String sessionId) throws WfConnectException,
      RemoteException {
    // Leaves imageUtil assigned, so other callers holding their own session ids can keep making
    // requests after one caller disconnects.
    imageUtil.disconnect(sessionId);

  }

  public WfMonitorImage getBlockActDefImage(String sessionId,
                                            String processDefId,
                                            String blockActivityDefId) throws
      RemoteException {
    // Block definition image, forwarded with the caller's session id and both definition ids
    // unchanged.
    return imageUtil.getBlockActDefImage(sessionId, processDefId,
                                         blockActivityDefId);
  }

  public WfMonitorImage getProcessDefImage(String sessionId,
                                           String processDefId) throws
      RemoteException {
    return imageUtil.getProcessDefImage(sessionId, processDefId);
  }

  /**
   * isShowExpression is forwarded as given; this class does not interpret it.
   */
  public WfMonitorImage getProcessDefImage(String sessionId,
                                           String processDefId,
                                           boolean isShowExpression) throws
      RemoteException {
    return imageUtil.getProcessDefImage(sessionId, processDefId,
                                        isShowExpression);
  }

  /**
   * The isHistory overloads forward the flag unchanged to the matching util method.
   */
  public WfMonitorImage getWfMonitorImage(String sessionId,
                                          String processInstanceId,
                                          WfMonitorImageConfiguration
                                          configuration, boolean isHistory) throws
      RemoteException {
    return imageUtil.getWfMonitorImage(sessionId, processInstanceId,
                                       configuration,isHistory);
  }

  public WfMonitorImage getWfMonitorImage(String sessionId,
                                          String processInstanceId,
                                          String blockId,
                                          WfMonitorImageConfiguration
                                          configuration, boolean isHistory) throws
      RemoteException {
    return imageUtil.getWfMonitorImage(sessionId, processInstanceId,
                                       blockId, configuration,isHistory);
  }

  public WfMonitorImage getWfMonitorImage(String sessionId,
                                          String processInstanceId,
                                          String blockId,
                                          boolean isHistory) throws
      RemoteException {
    return imageUtil.getWfMonitorImage(sessionId, processInstanceId,
                                       blockId,isHistory);
  }

  public WfMonitorImage getWfMonitorImage(String sessionId,
                                          String processInstanceId,
                                          boolean isHistory) throws
      RemoteException {
    return imageUtil.getWfMonitorImage(sessionId, processInstanceId,isHistory);
  }

  /**
   * Declares no RemoteException, which an implementing method may omit while the interface method
   * still declares it.
   */
  public WfMonitorImage getProcessModelDefImage(String sessionId,
                                                String modelId) {
    return imageUtil.getProcessModelDefImage(sessionId, modelId);
  }


}
