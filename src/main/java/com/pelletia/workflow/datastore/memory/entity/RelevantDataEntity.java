/*
 * Base for relevant-data entries. It stores a data field id and a value as strings and trims both
 * on read.
 */
package com.pelletia.workflow.datastore.memory.entity;

import com.pelletia.workflow.util.StringUtil;

public class RelevantDataEntity extends EntityBase{   

    // general attribute 
    protected String dataFieldId;
    protected String value;
    
    public String getDataFieldId() {
        return StringUtil.trim(dataFieldId);
    }

    public void setDataFieldId(String dataFieldId) {
        this.dataFieldId = dataFieldId;
    }

    public String getValue() {
        // A null value reads back as an empty string.
        return value==null?"":StringUtil.trim(value);
    }

    public void setValue(String value) {
        this.value=value;
    }

}
