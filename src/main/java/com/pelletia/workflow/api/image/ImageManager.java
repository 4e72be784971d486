/*
 * Declares per-activity visibility checks and display names, looked up either by process instance
 * and activity instance ids or by process definition and activity definition ids.
 */
package com.pelletia.workflow.api.image;

public interface ImageManager {
  public boolean showActivity(String processInstanceId,String actInstId);
  public boolean showActivityDef(String processDefId,String actDefId);
  public String getActivityShowName(String processInstanceId,String actInstId);
  public String getActivityDefShowName(String processDefId,String actDefId);

}
