/*
 * Plain data holder for one model mapping record that implements ModelMapping, so code working
 * against that interface can read and write it. Each field has a getter and setter that store or
 * return the value unchanged. No setter validates, sets a default beyond Java's own, or checks one
 * field against another. Any consistency between the related IDs, names and levels is therefore up
 * to the callers that fill and read the record.
 */
package com.pelletia.workflow.datastore.db.entity;

import com.pelletia.workflow.core.model.ModelMapping;

public class WDModelMappingEntity implements ModelMapping {
    /**
     * Used only by Java serialization; changing it stops previously serialized instances from
     * being read back into this class.
     */
    private static final long serialVersionUID = 1408667883451795689L;
    
	/**
	 * Boxed Long, so a record that has not yet been given an id reads as null rather than 0.
	 */
	private java.lang.Long id;
    /**
     * xpdlProcDefID, subXPDLProcDefID and defaultSubXPDLProcDefID are independent strings; nothing
     * here checks that they agree with each other.
     */
    private java.lang.String subXPDLProcDefID;
    private java.lang.String subordinateID;
    /**
     * Kept in lower-case orgid but reached through getOrgId and setOrgId, so JavaBeans-style
     * introspection sees the property as orgId, not orgid.
     */
    private java.lang.String orgid;
    private java.lang.String xpdlProcDefID;
    private java.lang.String defaultSubXPDLProcDefID;
    private java.lang.String superiorsID;
    private java.lang.String superiorsName;
    private java.lang.String subordinateName;
    private java.lang.String type;
    private java.lang.String modelState;
    /**
     * Primitive ints default to 0 when never set, so an unset level cannot be told apart from a
     * level explicitly set to 0.
     */
    private int superiorsLevel;
    private int subordinateLevel;
    /**
     * Times are kept as raw strings and no format is parsed or enforced, so any conversion to a
     * date or time happens outside this class.
     */
    private java.lang.String sendTime;
    private java.lang.String detailingTime;
    private java.lang.String description;
    /**
     * Also a primitive int, so it reads 0 until setNum is called.
     */
    private int num;
    
    public java.lang.String getXpdlProcDefID() {
        return xpdlProcDefID;
    }
    public void setXpdlProcDefID(java.lang.String xpdlProcDefID) {
        this.xpdlProcDefID = xpdlProcDefID;
    }
    public java.lang.String getDefaultSubXPDLProcDefID() {
        return defaultSubXPDLProcDefID;
    }
    public void setDefaultSubXPDLProcDefID(java.lang.String defaultSubXPDLProcDefID) {
        this.defaultSubXPDLProcDefID = defaultSubXPDLProcDefID;
    }
    public java.lang.String getSuperiorsID() {
        return superiorsID;
    }
    public void setSuperiorsID(java.lang.String superiorsID) {
        this.superiorsID = superiorsID;
    }
    public java.lang.String getSuperiorsName() {
        return superiorsName;
    }
    public void setSuperiorsName(java.lang.String superiorsName) {
        this.superiorsName = superiorsName;
    }
    public java.lang.String getSubordinateName() {
        return subordinateName;
    }
    public void setSubordinateName(java.lang.String subordinateName) {
        this.subordinateName = subordinateName;
    }
    public java.lang.String getType() {
        return type;
    }
    public void setType(java.lang.String type) {
        this.type = type;
    }
    public java.lang.String getModelState() {
        return modelState;
    }
    public void setModelState(java.lang.String modelState) {
        this.modelState = modelState;
    }
    public int getSuperiorsLevel() {
        return superiorsLevel;
    }
    public void setSuperiorsLevel(int superiorsLevel) {
        this.superiorsLevel = superiorsLevel;
    }
    public int getSubordinateLevel() {
        return subordinateLevel;
    }
    public void setSubordinateLevel(int subordinateLevel) {
        this.subordinateLevel = subordinateLevel;
    }
    public java.lang.String getSendTime() {
        return sendTime;
    }
    public void setSendTime(java.lang.String sendTime) {
        this.sendTime = sendTime;
    }
    public java.lang.String getDetailingTime() {
        return detailingTime;
    }
    public void setDetailingTime(java.lang.String detailingTime) {
        this.detailingTime = detailingTime;
    }
    public java.lang.String getDescription() {
        return description;
    }
    public void setDescription(java.lang.String description) {
        this.description = description;
    }
    public java.lang.Long getId() {
        return id;
    }
    public void setId(java.lang.Long id) {
        this.id = id;
    }
    public java.lang.String getSubXPDLProcDefID() {
        return subXPDLProcDefID;
    }
    public void setSubXPDLProcDefID(java.lang.String subXPDLProcDefID) {
        this.subXPDLProcDefID = subXPDLProcDefID;
    }
    public java.lang.String getSubordinateID() {
        return subordinateID;
    }
    public void setSubordinateID(java.lang.String subordinateID) {
        this.subordinateID = subordinateID;
    }
    /**
     * Getter and setter names use OrgId while the field is orgid; code that maps by accessor name
     * must use OrgId.
     */
    public java.lang.String getOrgId() {
        return orgid;
    }
    public void setOrgId(java.lang.String orgid) {
        this.orgid = orgid;
    }
    public int getNum() {
        return num;
    }
    public void setNum(int num) {
        this.num = num;
    }

}
