/*
 * Audit record for assigning a process instance. On top of the shared prefix and suffix, it adds
 * one attribute's name and type, with its new and previous values and their lengths.
 */
package com.pelletia.workflow.audit;

/**
 * Audit of workflow event : assign process instance.
 * 
 */
public class WfAssignProcessInstanceAudit extends WfAbstractAudit {

	private String attributeName;
	/**
	 * Each length is stored apart from its value, and no setter derives one from the other; e.g.
	 * setNewAttributeValue("abc") leaves newAttributeLength at 0 until setNewAttributeLength(3) is
	 * called.
	 */
	private int newAttributeLength;
	private String attributeType;
	private String newAttributeValue;
	private int previousAttributeLength;
	/**
	 * The previous value and its length describe the attribute before the assignment and are set
	 * independently of the new pair.
	 */
	private String previousAttributeValue;
	
	public WfAssignProcessInstanceAudit(CWADPrefix prefix, CWADSuffix suffix) {
		super(prefix, suffix);
	}
	
	public String getAttributeName() {
		return attributeName;
	}
	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}
	public int getNewAttributeLength() {
		return newAttributeLength;
	}
	public void setNewAttributeLength(int newAttributeLength) {
		this.newAttributeLength = newAttributeLength;
	}
	/**
	 * These accessors spell the property with a lowercase a, so callers use getattributeType and
	 * setattributeType; no getAttributeType exists.
	 */
	public String getattributeType() {
		return attributeType;
	}
	public void setattributeType(String attributeType) {
		this.attributeType = attributeType;
	}
	public String getNewAttributeValue() {
		return newAttributeValue;
	}
	public void setNewAttributeValue(String newAttributeValue) {
		this.newAttributeValue = newAttributeValue;
	}
	public int getPreviousAttributeLength() {
		return previousAttributeLength;
	}
	public void setPreviousAttributeLength(int previousAttributeLength) {
		this.previousAttributeLength = previousAttributeLength;
	}
	public String getPreviousAttributeValue() {
		return previousAttributeValue;
	}
	public void setPreviousAttributeValue(String previousAttributeValue) {
		this.previousAttributeValue = previousAttributeValue;
	}
	@Override
	public String toString() {
		return null;
	}

}
