/*
 * Implements WfParticipantProperty with fixed results: length 0 and a null name, type and value
 * for every instance.
 */
package com.pelletia.workflow.xpdl.entity;

import com.pelletia.workflow.api.difinition.WfParticipantProperty;

public class ParticipantPropertyEntity implements WfParticipantProperty {

    public int getLength() {
        return 0;
    }

    public String getName() {
        return null;
    }

    public String getType() {
        return null;
    }

    public Object getValue() {
        return null;
    }

}
