/*
 * Serves monitor and definition images in-process by delegating each request to the
 * WfMonitorImageUtil instance. connect must be called first: it fetches that instance, opens a
 * session and stores the returned session id in SessionUtil. Every image getter reads the id back
 * from SessionUtil and passes it along with its own arguments. disconnect closes the session named
 * by the stored id and then clears it, so later getters pass a null id.
 */
package com.pelletia.workflow.api.image;

import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.util.SessionUtil;
import com.pelletia.workflow.image.WfMonitorImageUtil;
import com.pelletia.workflow.image.impl.WfMonitorImageUtilImpl;

public class LocalImageClient implements WfImageClient {
  /**
   * Null until connect runs, so calling any getter or disconnect before connect throws
   * NullPointerException.
   */
  private WfMonitorImageUtil coreImage;

  /**
   * Does no setup; the engine instance is obtained only in connect, so a fresh prototype bean from
   * WfImageClientManager is unusable until connected.
   */
  public LocalImageClient() {
  }

  public WfMonitorImage getWfMonitorImage(String processInstanceId,
                                          WfMonitorImageConfiguration configuration) {
    // The session id is not held by this object; it is read from SessionUtil on each call, so it
    // reflects whatever was last stored there.
    return coreImage.getWfMonitorImage(SessionUtil.getSessionId(),
                                       processInstanceId, configuration);
  }

  public WfMonitorImage getWfMonitorImage(String processInstanceId,
                                          String blockId,
                                          WfMonitorImageConfiguration configuration) {
    return coreImage.getWfMonitorImage(SessionUtil.getSessionId(),
                                       processInstanceId, blockId, configuration);
  }

  public WfMonitorImage getWfMonitorImage(String processInstanceId,
                                          String blockId) {
    return coreImage.getWfMonitorImage(SessionUtil.getSessionId(),
                                       processInstanceId, blockId);
  }

  public WfMonitorImage getWfMonitorImage(String processInstanceId) {
    return coreImage.getWfMonitorImage(SessionUtil.getSessionId(),
                                       processInstanceId);
  }

  /**
   * Acquires the engine instance and opens a session in one step; if connect throws, coreImage is
   * already assigned but no new session id is stored.
   */
  public void connect(WfConnectInfo connectInfo) throws WfConnectException {
    coreImage = WfMonitorImageUtilImpl.getInstance();
    // Keeps the id in SessionUtil rather than in a field, which is the only link between this call
    // and the getters.
    String sessionID = coreImage.connect(connectInfo);
    SessionUtil.setSessionId(sessionID);
  }

  public void disconnect() throws WfConnectException {
    // Uses the id currently in SessionUtil, so it ends whichever session was last stored there.
    coreImage.disconnect(SessionUtil.getSessionId());
    // Cleared only after the engine call returns; if disconnect throws, the old id stays in
    // SessionUtil.
    SessionUtil.setSessionId(null);
  }

  /**
   * Block images are addressed by process definition id and block activity definition id, not by
   * instance ids.
   */
  public WfMonitorImage getBlockActDefImage(String processDefId,
                                            String blockActivityDefId) {
    return coreImage.getBlockActDefImage(SessionUtil.getSessionId(),
                                         processDefId, blockActivityDefId);
  }

  public WfMonitorImage getProcessDefImage(String processDefId) {
    return coreImage.getProcessDefImage(SessionUtil.getSessionId(),
                                        processDefId);
  }

  /**
   * isShowExpression is passed straight through; this class adds no handling of it.
   */
  public WfMonitorImage getProcessDefImage(String processDefId,
                                           boolean isShowExpression) {
    return coreImage.getProcessDefImage(SessionUtil.getSessionId(),
                                        processDefId, isShowExpression);
  }

  /**
   * The isHistory overloads mirror the ones above and pass the flag through unchanged.
   */
  public WfMonitorImage getWfMonitorImage(String processInstanceId,
                                          WfMonitorImageConfiguration configuration,
                                          boolean isHistory) {
    return coreImage.getWfMonitorImage(SessionUtil.getSessionId(),
                                       processInstanceId, configuration,isHistory);
  }

  public WfMonitorImage getWfMonitorImage(String processInstanceId,
                                          String blockId,
                                          WfMonitorImageConfiguration configuration,
                                          boolean isHistory) {
    return coreImage.getWfMonitorImage(SessionUtil.getSessionId(),
                                       processInstanceId, blockId, configuration,isHistory);
  }

  public WfMonitorImage getWfMonitorImage(String processInstanceId,
                                          String blockId,
                                          boolean isHistory) {
    return coreImage.getWfMonitorImage(SessionUtil.getSessionId(),
                                       processInstanceId, blockId, isHistory);
  }

  public WfMonitorImage getWfMonitorImage(String processInstanceId,
                                              boolean isHistory) {
    return coreImage.getWfMonitorImage(SessionUtil.getSessionId(),
                                       processInstanceId,  isHistory);
  }
  
  
  
  /**
   * Looks an image up by model id rather than by process definition id, using the same stored
   * session.
   */
  public WfMonitorImage getProcessModelDefImage(String modelId){
	  return coreImage.getProcessModelDefImage(SessionUtil.getSessionId(), modelId);
  }
  
}
