package com.pelletia.workflow.api.xpdlext;

import com.pelletia.workflow.api.client.webservice.cxf.adapter.ExecutionEventAdapter;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * 
 * Common information of all events
 */
@XmlJavaTypeAdapter(value = ExecutionEventAdapter.class)
public abstract interface ExecutionEvent extends Serializable {

	/**
	 * Return the id of this event
	 * 
	 * @return
	 */
	public abstract String getId();

	/**
	 * Return the name of this event
	 * 
	 * @return
	 */
	public abstract String getName();

	/**
	 * Return the list of all actual parameters of this event
	 * 
	 * @return
	 */
	public abstract List getContextList();

	/**
	 * Return the full class name of this event
	 * 
	 * @return
	 */
	public abstract String getExecutionClass();
}
