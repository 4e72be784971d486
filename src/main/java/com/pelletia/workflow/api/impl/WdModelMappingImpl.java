/*
 * Implements WdModelMapping as a plain serializable holder: each getter returns its field and each
 * setter overwrites it, with no validation, conversion or side effects. Reference fields start as
 * null and the three int fields start as 0 until set, so callers must set every value they later
 * read. Nothing is synchronized, so an instance shared across threads needs outside locking.
 */
package com.pelletia.workflow.api.impl;

import com.pelletia.workflow.api.WdModelMapping;

public class WdModelMappingImpl implements WdModelMapping
{
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to
     * this class; changing it makes earlier streams fail to deserialize.
     */
    private static final long serialVersionUID = -5901322015182279923L;
    /**
     * Stays null until setId is called, since it is a boxed Long.
     */
    private Long id;
    private String xpdlProcDefID;
    private String defaultSubXPDLProcDefID;
    private String subXPDLProcDefID;
    private String superiorsID;
    private String superiorsName;
    private String subordinateID;
    private String subordinateName;
    private String type;
    /**
     * Backs getOrgId and setOrgId; the field name differs in case from the property name, so code
     * that reads fields by reflection must use orgid.
     */
    private String orgid;
    private String modelState;
    /**
     * Both levels default to 0, so an unset level cannot be told apart from an explicit 0.
     */
    private int superiorsLevel;
    private int subordinateLevel;
    private String sendTime;
    private String detailingTime;
    /**
     * Backs getDescription and setDescription despite its unusual casing.
     */
    private String dESCRIPTION;
    /**
     * Defaults to 0 and is stored as given, with no range check.
     */
    private int num;

    public Long getId()
    {
        return this.id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public String getXpdlProcDefID()
    {
        return xpdlProcDefID;
    }

    /**
     * The parameter is named procDefID, but the value is stored in xpdlProcDefID and returned by
     * getXpdlProcDefID.
     */
    public void setXpdlProcDefID(String procDefID)
    {
        this.xpdlProcDefID = procDefID;
    }

    public String getDefaultSubXPDLProcDefID()
    {
        return defaultSubXPDLProcDefID;
    }

    public void setDefaultSubXPDLProcDefID(String defaultSubXPDLProcDefID)
    {
        this.defaultSubXPDLProcDefID = defaultSubXPDLProcDefID;
    }

    public String getSubXPDLProcDefID()
    {
        return subXPDLProcDefID;
    }

    public void setSubXPDLProcDefID(String subXPDLProcDefID)
    {
        this.subXPDLProcDefID = subXPDLProcDefID;
    }

    public String getSuperiorsID()
    {
        return superiorsID;
    }

    public void setSuperiorsID(String superiorsID)
    {
        this.superiorsID = superiorsID;
    }

    public String getSuperiorsName()
    {
        return superiorsName;
    }

    public void setSuperiorsName(String superiorsName)
    {
        this.superiorsName = superiorsName;
    }

    public String getSubordinateID()
    {
        return subordinateID;
    }

    public void setSubordinateID(String subordinateID)
    {
        this.subordinateID = subordinateID;
    }

    public String getSubordinateName()
    {
        return subordinateName;
    }

    public void setSubordinateName(String subordinateName)
    {
        this.subordinateName = subordinateName;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getOrgId()
    {
        return orgid;
    }

    /**
     * Accepts any String, including null, and stores it unchanged.
     */
    public void setOrgId(String orgid)
    {
        this.orgid = orgid;
    }

    public String getModelState()
    {
        return modelState;
    }

    public void setModelState(String modelState)
    {
        this.modelState = modelState;
    }

    public int getSuperiorsLevel()
    {
        return superiorsLevel;
    }

    public void setSuperiorsLevel(int superiorsLevel)
    {
        this.superiorsLevel = superiorsLevel;
    }

    public int getSubordinateLevel()
    {
        return subordinateLevel;
    }

    public void setSubordinateLevel(int subordinateLevel)
    {
        this.subordinateLevel = subordinateLevel;
    }

    public String getSendTime()
    {
        return sendTime;
    }

    public void setSendTime(String sendTime)
    {
        this.sendTime = sendTime;
    }

    public String getDetailingTime()
    {
        return detailingTime;
    }

    public void setDetailingTime(String detailingTime)
    {
        this.detailingTime = detailingTime;
    }

    public String getDescription()
    {
        return dESCRIPTION;
    }

    /**
     * Stores the value in dESCRIPTION, which getDescription returns.
     */
    public void setDescription(String description)
    {
        this.dESCRIPTION = description;
    }

    public int getNum()
    {
        return num;
    }

    /**
     * Any int is accepted, negative values included.
     */
    public void setNum(int num)
    {
        this.num = num;
    }

}
