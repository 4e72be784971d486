package com.pelletia.workflow.audit;

/***
 * The storage class to store and save the event code
 *
 */
public class WfAuditEventCode {
	/**
	 * Audit event code
	 */
	private int auditEventCode;

	/**
	 * Defaults to 0 until set; the code gives no meaning to particular values.
	 */
	public int getAuditEventCode() {
		return auditEventCode;
	}

	public void setAuditEventCode(int auditEventCode) {
		this.auditEventCode = auditEventCode;
	}
	
	
}
