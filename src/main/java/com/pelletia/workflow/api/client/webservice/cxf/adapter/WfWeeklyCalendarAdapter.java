/*
 * Lets JAXB carry weekly calendars as WfWeeklyCalendarEntity. marshal copies the id, calendar id,
 * week and update time from a WfWeeklyCalendarImpl. unmarshal returns the received entity as the
 * WfWeeklyCalendar, which it must implement for this to compile.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.WfWeeklyCalendar;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfWeeklyCalendarEntity;
import com.pelletia.workflow.api.impl.WfWeeklyCalendarImpl;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class WfWeeklyCalendarAdapter extends
    XmlAdapter<WfWeeklyCalendarEntity,WfWeeklyCalendar>{

    @Override
    public WfWeeklyCalendarEntity marshal(WfWeeklyCalendar v) throws Exception {
        WfWeeklyCalendarEntity entity = null;
        // Other implementations and a null argument give a null result.
        if(v instanceof WfWeeklyCalendarImpl){
            WfWeeklyCalendarImpl obj = (WfWeeklyCalendarImpl)v;
            entity = new WfWeeklyCalendarEntity(obj.getId(), obj.getCalendarId(),
                obj.getWeek(), obj.getUpdateTime());
        }
        return entity;
    }

    @Override
    public WfWeeklyCalendar unmarshal(WfWeeklyCalendarEntity v) throws Exception {
        return v;
    }

}
