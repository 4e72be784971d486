/*
 * Declares the caller-facing image API, in which the session is implicit: connect establishes it,
 * and the image getters take only process, block, definition or model identifiers. The
 * getWfMonitorImage overloads differ by an optional block id, an optional
 * WfMonitorImageConfiguration and an optional isHistory flag. LocalImageClient is the in-process
 * implementation shown here; WfImageClientManager chooses which implementation callers receive.
 */
package com.pelletia.workflow.api.image;

import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.exception.WfConnectException;

public interface WfImageClient {

  /**
   * Instance image rendered with a caller-supplied configuration that controls per-activity
   * appearance.
   */
  public WfMonitorImage getWfMonitorImage(String processInstanceId,
                                          WfMonitorImageConfiguration configuration);

  public WfMonitorImage getWfMonitorImage(String processInstanceId,
                                          String blockId,
                                          WfMonitorImageConfiguration configuration);

  /**
   * Restricts the instance image to one block, without a configuration.
   */
  public WfMonitorImage getWfMonitorImage(String processInstanceId,
                                          String blockId);

  public WfMonitorImage getWfMonitorImage(String processInstanceId);
  /**
   * Block images come from definitions, so they take a process definition id and a block activity
   * definition id rather than instance ids.
   */
  public WfMonitorImage getBlockActDefImage(String processDefId,
                                            String blockActivityDefId);
  public WfMonitorImage getProcessDefImage(String processDefId);
  public WfMonitorImage getProcessDefImage(String processDefId,
                                           boolean isShowExpression);
  /**
   * Adds an isHistory flag to the configured instance image; the remaining isHistory overloads
   * follow the same pattern.
   */
  public WfMonitorImage getWfMonitorImage(String processInstanceId,
                                          WfMonitorImageConfiguration configuration,
                                          boolean isHistory);

  public WfMonitorImage getWfMonitorImage(String processInstanceId,
                                          String blockId,
                                          WfMonitorImageConfiguration configuration,
                                          boolean isHistory);

  public WfMonitorImage getWfMonitorImage(String processInstanceId,
                                          String blockId,
                                          boolean isHistory);
  public WfMonitorImage getWfMonitorImage(String processInstanceId,
                                              boolean isHistory);

  /**
   * 传入连接信息建立与工作流引擎的连接.
   * 在获取客户端接口实现后首先应调用connect(WfConnectInfo connectInfo)方法.
   * @param connectInfo WfConnectInfo
   * @throws WfConnectException
   */
  public void connect(WfConnectInfo connectInfo) throws WfConnectException;
  /**
   * Ends the session opened by connect; getters called after this have no session to use.
   */
  public void disconnect() throws
      WfConnectException;
  /**
   * Fetches an image by model id under the current session.
   */
  public WfMonitorImage getProcessModelDefImage(String modelId);

}
