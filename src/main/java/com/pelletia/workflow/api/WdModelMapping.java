/*
 * Declares a serializable bean contract for a model mapping record as get/set pairs. It pairs an
 * xpdlProcDefID with a default and a current sub-process id, a superiors side and a subordinate
 * side, each with an id, a name and an int level, plus type, orgId, modelState, timestamps and a
 * counter.
 */
package com.pelletia.workflow.api;

import java.io.Serializable;

public interface WdModelMapping extends Serializable
{
    public Long getId();

    public void setId(Long id);

    public String getXpdlProcDefID();

    public void setXpdlProcDefID(String xpdlProcDefID);

    public String getDefaultSubXPDLProcDefID();

    public void setDefaultSubXPDLProcDefID(String defaultSubXPDLProcDefID);

    public String getSubXPDLProcDefID();

    public void setSubXPDLProcDefID(String subXPDLProcDefID);

    public String getSuperiorsID();

    public void setSuperiorsID(String superiorsID);

    public String getSuperiorsName();

    public void setSuperiorsName(String superiorsName);

    public String getSubordinateID();

    public void setSubordinateID(String subordinateID);

    public String getSubordinateName();

    public void setSubordinateName(String subordinateName);

    public String getType();

    public void setType(String type);

    public String getOrgId();

    public void setOrgId(String orgId);

    public String getModelState();

    public void setModelState(String modelState);

    /**
     * The levels are primitive ints, so unlike the String properties they cannot be null, and an
     * implementation that never sets them reports 0.
     */
    public int getSuperiorsLevel();

    public void setSuperiorsLevel(int superiorsLevel);

    public int getSubordinateLevel();

    public void setSubordinateLevel(int subordinateLevel);

    /**
     * sendTime and detailingTime are Strings rather than date types, so no format or ordering
     * between them is enforced here.
     */
    public String getSendTime();

    public void setSendTime(String sendTime);

    public String getDetailingTime();

    public void setDetailingTime(String detailingTime);

    public String getDescription();

    public void setDescription(String description);

    /**
     * num is a primitive int, and nothing here limits its range or sign.
     */
    public int getNum();

    public void setNum(int num);
}
