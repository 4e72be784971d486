/*
 * Declares the remote interface through which image requests reach the engine over Java RMI.
 * Unlike WfImageClient, the session is explicit: a caller obtains a session id from connect,
 * passes it as the first argument of every image request, and finally hands it to disconnect.
 * Every method declares RemoteException, as Java RMI requires for methods of a Remote interface;
 * WfMonitorImage extends Serializable, which lets it be returned by value across the connection.
 */
package com.pelletia.workflow.api.image;

import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.exception.WfConnectException;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RMIImageUtil extends Remote {
  /**
   * Instance image customized by a configuration object, which is sent along with the call as an
   * argument.
   */
  public WfMonitorImage getWfMonitorImage(String sessionId,
                                          String processInstanceId,
                                          WfMonitorImageConfiguration configuration) throws
      RemoteException;

  public WfMonitorImage getWfMonitorImage(String sessionId,
                                          String processInstanceId,
                                          String blockId,
                                          WfMonitorImageConfiguration configuration) throws
      RemoteException;;

  /**
   * Same as the configured form but limited to one block and using no configuration.
   */
  public WfMonitorImage getWfMonitorImage(String sessionId,
                                          String processInstanceId,
                                          String blockId) throws RemoteException;
  public WfMonitorImage getWfMonitorImage(String sessionId,
                                          String processInstanceId) throws
      RemoteException;;
  /**
   * Renders a block from the definition side, keyed by process and block activity definition ids.
   */
  public WfMonitorImage getBlockActDefImage(String sessionId,
                                            String processDefId,
                                            String blockActivityDefId) throws
      RemoteException;;
  public WfMonitorImage getProcessDefImage(String sessionId,
                                           String processDefId) throws
      RemoteException;;
  /**
   * isShowExpression selects a variant of the definition image; its effect is decided by the
   * implementation.
   */
  public WfMonitorImage getProcessDefImage(String sessionId,
                                           String processDefId,
                                           boolean isShowExpression) throws
      RemoteException;;
  /**
   * The isHistory overloads repeat the forms above with an added flag.
   */
  public WfMonitorImage getWfMonitorImage(String sessionId, String processInstanceId,
                                          WfMonitorImageConfiguration configuration,
                                          boolean isHistory) throws
      RemoteException;;

  public WfMonitorImage getWfMonitorImage(String sessionId, String processInstanceId,
                                          String blockId,
                                          WfMonitorImageConfiguration configuration,
                                          boolean isHistory) throws
      RemoteException;;
  public WfMonitorImage getWfMonitorImage(String sessionId, String processInstanceId,
                                          String blockId,
                                           boolean isHistory) throws
    RemoteException;;
  public WfMonitorImage getWfMonitorImage(String sessionId, String processInstanceId,
                                            boolean isHistory) throws
      RemoteException;;
  /**
   * Returns the session id that must be supplied to each later call on this interface.
   */
  public String connect(WfConnectInfo connectInfo) throws
      WfConnectException, RemoteException;
  /**
   * Ends the session named by sessionId; WfConnectException reports a connection-level failure
   * separately from RemoteException.
   */
  public void disconnect(String sessionId) throws
      WfConnectException, RemoteException;
  /**
   * Fetches an image by model id under the given session.
   */
  public WfMonitorImage getProcessModelDefImage(String sessionId,String modelId)
    throws
    RemoteException;;
  
}
