/*
 * Records one link from a parent to a child process: the parent process, activity and work item
 * ids, the child process id, a synchronous flag, how the parent is handled, and a state. Going
 * back to the parent and going back to the sub flow each have a String flag plus an int counter.
 */
package com.pelletia.workflow.core.instance;

public interface SubFlow {

	public Long getId();

	public void setId(Long id);

	public String getParentProcInstId();

	public void setParentProcInstId(String parentProcInstId);

	public String getParentActInstId();

	public void setParentActInstId(String parentActInstId);

	public String getParentWorkitemId();

	public void setParentWorkitemId(String parentWorkitemId);

	public String getSubProcInstId();

	public void setSubProcInstId(String subProcInstId);

	/**
	 * This flag is a String rather than a boolean, so the accepted values are agreed between
	 * implementations and callers.
	 */
	public String getIsSynchro();

	public void setIsSynchro(String isSynchro);

	public String getParentDealType();

	public void setParentDealType(String parentDealType);

	public String getIsBackToParent();

	public void setIsBackToParent(String isBackToParent);

	/**
	 * A primitive int, so an unset counter cannot be told apart from zero.
	 */
	public int getBackToParentTimes();

	public void setBackToParentTimes(int backToParentTimes);

	public String getIsBackToSub();

	public void setIsBackToSub(String isBackToSub);

	public int getBackToSubTimes();

	public void setBackToSubTimes(int backToSubTimes);

	public String getState();

	public void setState(String state);
}
