/*
 * Serializable calendar with a changeable name, description and default flag, plus a read-only id
 * and update time; JAXB maps it through WfCalendarAdapter.
 */
package com.pelletia.workflow.api;

import com.pelletia.workflow.api.client.webservice.cxf.adapter.WfCalendarAdapter;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlJavaTypeAdapter(WfCalendarAdapter.class)
public interface WfCalendar extends Serializable {
	
	public Long getId();
	
	public String getName();

	public void setName(String name);
	
	/**
	 * The getIsDefault and setIsDefault pair forms one bean property named isDefault.
	 */
	public boolean getIsDefault();
	
	public void setIsDefault(boolean isDefault);
	
	public String getDescription();

	public void setDescription(String description);
	
	public Date getUpdateTime();
	
}
