/*
 * A reduced process contract: creator and assign mode are read-only, while the revive count and
 * parent activity instance id can be set.
 */
package com.pelletia.workflow.core.instance;

public interface WHProcessInstance extends ExecutionObject {

	public String getCreator();

	public String getAssignMode();

	public Integer getReviveNum();

	public void setReviveNum(Integer reviveNum);

	public Long getParentActInstId();

	public void setParentActInstId(Long parentActInstId);

}
