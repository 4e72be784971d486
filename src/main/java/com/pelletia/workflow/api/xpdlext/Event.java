/*
 * Describes an extension event by its id, an application id and a list of actuals, plus the
 * complex content it inherits.
 */
package com.pelletia.workflow.api.xpdlext;

import java.util.List;

public abstract interface Event extends ExtObject
{
  public abstract List getActualList();
  
  public abstract String getApplicationId();
  
  public abstract String getId();
}
