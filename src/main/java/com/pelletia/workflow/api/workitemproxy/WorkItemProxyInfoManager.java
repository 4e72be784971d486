/*
 * Declares operations that record or delete proxy info for one work item, and that move a process
 * instance's work items into history, running or backup storage.
 */
package com.pelletia.workflow.api.workitemproxy;

public abstract interface WorkItemProxyInfoManager
{
  public abstract void deleteWorkItemProxyInfo(String workItemId);
  
  public abstract void addWorkItemProxyInfo(String workItemId, String proxyId, String userId);
  
  public abstract void moveWorkItemsToHistory(String processInstanceId);
  
  public abstract void moveWorkItemsToRunning(String processInstanceId);
  
  public abstract void moveWorkItemsToBackup(String processInstanceId);
}
