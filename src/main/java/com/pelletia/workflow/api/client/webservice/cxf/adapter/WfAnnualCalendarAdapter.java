/*
 * Converts annual calendar entries for the CXF client's JAXB binding. marshal copies the id,
 * calendar id, date, type and update time of a WfAnnualCalendarImpl into a new wire entity, and
 * returns null for any other implementation or null. unmarshal returns the wire entity itself.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.WfAnnualCalendar;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfAnnualCalendarEntity;
import com.pelletia.workflow.api.impl.WfAnnualCalendarImpl;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * WfAnnualCalendarAdapter API.
 * @see com.pelletia.workflow.api
 *  */
public class WfAnnualCalendarAdapter extends
		XmlAdapter<WfAnnualCalendarEntity, WfAnnualCalendar> {

	@Override
	public WfAnnualCalendarEntity marshal(WfAnnualCalendar v) throws Exception {
		WfAnnualCalendarEntity entity = null;
		if (v instanceof WfAnnualCalendarImpl) {
			WfAnnualCalendarImpl obj = (WfAnnualCalendarImpl) v;
			entity = new WfAnnualCalendarEntity(
					obj.getId(),
					obj.getCalendarId(),obj.getDate(),obj.getType(),obj.getUpdateTime());
		}
		return entity;
	}

	@Override
	public WfAnnualCalendar unmarshal(WfAnnualCalendarEntity v) throws Exception {
		return v;
	}

}
