/*
 * Adapts calendars for JAXB: marshal turns a WfCalendarImpl into a WfCalendarEntity by copying its
 * fields, and unmarshal returns the received entity as the calendar itself.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.WfCalendar;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfCalendarEntity;
import com.pelletia.workflow.api.impl.WfCalendarImpl;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class WfCalendarAdapter extends XmlAdapter<WfCalendarEntity , WfCalendar>{

	@Override
	public WfCalendarEntity marshal(WfCalendar value) throws Exception {
		WfCalendarEntity entity = null;
		// Only WfCalendarImpl is copied; any other WfCalendar, or null, fails this test and yields
		// null.
		if(value instanceof WfCalendarImpl){
			WfCalendarImpl obj = (WfCalendarImpl)value;
			entity = new WfCalendarEntity(obj.getId(), obj.getName(), obj.getIsDefault(), obj.getDescription(), obj.getUpdateTime());
		}
		return entity;
	}

	@Override
	public WfCalendar unmarshal(WfCalendarEntity value) throws Exception {
		return value;
	}

}
