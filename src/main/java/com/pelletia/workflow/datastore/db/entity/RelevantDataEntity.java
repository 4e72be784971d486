/*
 * Base record for a relevant-data entry: a data field id and its text value. Both are trimmed on
 * read, and a null value is read back as an empty string.
 */
package com.pelletia.workflow.datastore.db.entity;

import com.pelletia.workflow.util.StringUtil;

public class RelevantDataEntity extends EntityBase {

    protected String dataFieldId;

    protected String value;

    public String getDataFieldId() {
        return StringUtil.trim(dataFieldId);
    }

    public void setDataFieldId(String dataFieldId) {
        this.dataFieldId = dataFieldId;
    }

    public String getValue() {
        // A missing value reads as "", so callers get a non-null string whenever the field is
        // null.
        return value == null ? "" : StringUtil.trim(value);
    }

    public void setValue(String value) {
        this.value = value;
    }

}
