package com.pelletia.workflow.api.xpdlext;

import com.pelletia.workflow.api.client.webservice.cxf.adapter.ExecutionEventAdapter;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * 
 * Reminder issued before an execution limit is reached
 */
@XmlJavaTypeAdapter(value = ExecutionEventAdapter.class)
public abstract interface PreReminder extends Serializable {

	/**
	 * Return the execution time of this reminder
	 * 
	 * @return
	 */
	public abstract String getExeTime();

	/**
	 * Return the execution count of this reminder
	 * 
	 * @return
	 */
	public abstract String getExeCount();

	/**
	 * Return the list of events of this reminder
	 * 
	 * @return
	 */
	public abstract List getEventList();
}
