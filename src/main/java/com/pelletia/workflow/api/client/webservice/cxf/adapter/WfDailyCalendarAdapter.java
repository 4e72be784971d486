/*
 * Adapts daily calendar entries for JAXB: marshal copies a WfDailyCalendarImpl's id, calendar id,
 * begin and end times, update time and validity window into a WfDailyCalendarEntity, and unmarshal
 * returns the entity as the WfDailyCalendar.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.WfDailyCalendar;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfDailyCalendarEntity;
import com.pelletia.workflow.api.impl.WfDailyCalendarImpl;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class WfDailyCalendarAdapter extends XmlAdapter<WfDailyCalendarEntity , WfDailyCalendar>{

	@Override
	public WfDailyCalendarEntity marshal(WfDailyCalendar value) throws Exception {
		WfDailyCalendarEntity entity = null;
		if(value instanceof WfDailyCalendarImpl){
			WfDailyCalendarImpl obj = (WfDailyCalendarImpl)value;
			// Arguments are positional, so their order must match the entity constructor's
			// parameters.
			entity = new WfDailyCalendarEntity(obj.getId(), obj.getCalendarId(), obj.getBeginTime(), obj.getEndTime(),
					obj.getUpdateTime(), obj.getValidityStartDate(), obj.getValidityEndDate());
		}
		return entity;
	}

	@Override
	public WfDailyCalendar unmarshal(WfDailyCalendarEntity value)
			throws Exception {
		return value;
	}

}
