/*
 * JAXB-bound bean with the XML type name ExtObject that carries a type string and three nested
 * entities: an activity participant set, an event and an execution limit. Each is read and written
 * through a plain getter/setter pair with no checks.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

import javax.xml.bind.annotation.XmlType;

/**
 * 扩展对象
 */
@XmlType(name = "ExtObject")
public class WfExtObjectEntity {
    /**
     * Nothing here ties the value of type to which nested entity is filled. All four fields start
     * null, and any combination of them may be set.
     */
    private String type;
    private WfActivityParticipantSetEntity activityParticipantSetEntity;
    private WfEventEntity eventEntity;
    private WfExecutionLimitEntity executionLimitEntity;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public WfActivityParticipantSetEntity getActivityParticipantSetEntity() {
        return activityParticipantSetEntity;
    }

    public void setActivityParticipantSetEntity(
            WfActivityParticipantSetEntity activityParticipantSetEntity) {
        this.activityParticipantSetEntity = activityParticipantSetEntity;
    }

    public WfEventEntity getEventEntity() {
        return eventEntity;
    }

    public void setEventEntity(WfEventEntity eventEntity) {
        this.eventEntity = eventEntity;
    }

    public WfExecutionLimitEntity getExecutionLimitEntity() {
        return executionLimitEntity;
    }

    public void setExecutionLimitEntity(WfExecutionLimitEntity executionLimitEntity) {
        this.executionLimitEntity = executionLimitEntity;
    }
}
