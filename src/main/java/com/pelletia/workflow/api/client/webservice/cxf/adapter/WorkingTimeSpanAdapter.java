/*
 * Maps working time spans to the web-service WorkingTimeSpanEntity for JAXB. Two classes share
 * that simple name. The imported one is the web-service class returned as the result. The calendar
 * package's class, written out in full, is the source type that marshal reads from.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.calendar.WorkingTimeSpan;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WorkingTimeSpanEntity;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class WorkingTimeSpanAdapter extends
    XmlAdapter<WorkingTimeSpanEntity,WorkingTimeSpan>{

    @Override
    public WorkingTimeSpanEntity marshal(WorkingTimeSpan v) throws Exception {
        WorkingTimeSpanEntity entity = null;
        // Only the calendar package's WorkingTimeSpanEntity is copied; other implementations and
        // null return null.
        if(v instanceof com.pelletia.workflow.api.calendar.WorkingTimeSpanEntity){
            com.pelletia.workflow.api.calendar.WorkingTimeSpanEntity workingTimeSpan
                = (com.pelletia.workflow.api.calendar.WorkingTimeSpanEntity)v;
            entity = new WorkingTimeSpanEntity(workingTimeSpan.getDayTotalWorkingTime(),
                workingTimeSpan.getDays(),workingTimeSpan.getHours(),
                workingTimeSpan.getMinutes(), workingTimeSpan.getSeconds(),
                workingTimeSpan.getMillinSeconds(),workingTimeSpan.getTotalTimesInMillin());
        }
        return entity;
    }

    @Override
    public WorkingTimeSpan unmarshal(WorkingTimeSpanEntity v) throws Exception {
       // The received entity is already a WorkingTimeSpan, so it is returned without conversion.
       return v;
    }

}
