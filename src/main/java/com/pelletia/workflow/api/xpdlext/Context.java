package com.pelletia.workflow.api.xpdlext;

import com.pelletia.workflow.api.client.webservice.cxf.adapter.WfContextAdapter;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * 
 * Provides access to the input and output parameters of each execution
 */
@XmlJavaTypeAdapter(value = WfContextAdapter.class)
public abstract interface Context {

	/**
	 * Return the name of this parameter
	 * 
	 * @return
	 */
	public abstract String getName();

	/**
	 * Return the value of this parameter
	 * 
	 * @return
	 */
	public abstract String getValue();
}
