/*
 * Implements DataType with a getType that always returns null.
 */
package com.pelletia.workflow.xpdl.entity;

import com.pelletia.workflow.core.model.DataType;

public class DataTypeEntity implements DataType {

    public String getType() {
        return null;
    }

}
