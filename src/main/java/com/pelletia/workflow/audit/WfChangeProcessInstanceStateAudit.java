/*
 * Audit record for a process instance changing state; it holds only the new and previous state
 * strings, while fields for the instance ids sit in CWADPrefix.
 */
package com.pelletia.workflow.audit;

/**
 * Audit of workflow event : change process instance state.
 * 
 */
public class WfChangeProcessInstanceStateAudit extends WfAbstractAudit {
	
	private String newState;
	/**
	 * The accessors keep the spelling priviousState, so callers use getPriviousState and
	 * setPriviousState.
	 */
	private String priviousState;
	
	public WfChangeProcessInstanceStateAudit(CWADPrefix prefix, CWADSuffix suffix) {
		super(prefix, suffix);
	}
	
	public String getNewState() {
		return newState;
	}
	public void setNewState(String newState) {
		this.newState = newState;
	}
	public String getPriviousState() {
		return priviousState;
	}
	public void setPriviousState(String priviousState) {
		this.priviousState = priviousState;
	}
	
	

	public String toString() {
		return null;
	}


}
