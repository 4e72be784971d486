/*
 * Base for audit records. It holds a prefix of common event data and a suffix of business-specific
 * data, both replaceable after construction, and it makes each subclass declare its own toString.
 */
package com.pelletia.workflow.audit;

public abstract class WfAbstractAudit{
	private CWADPrefix prefix;
	private CWADSuffix suffix;
	
	public WfAbstractAudit(CWADPrefix prefix,CWADSuffix suffix){
		this.prefix = prefix;
		this.suffix = suffix;
	}
	
	public CWADPrefix getPrefix() {
		return prefix;
	}

	public void setPrefix(CWADPrefix prefix) {
		this.prefix = prefix;
	}

	public CWADSuffix getSuffix() {
		return suffix;
	}

	public void setSuffix(CWADSuffix suffix) {
		this.suffix = suffix;
	}

	/**
	 * Redeclaring toString as abstract forces every concrete subclass to override the version
	 * inherited from Object.
	 */
	public abstract String toString();
}
