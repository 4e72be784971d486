/*
 * Base type for extension objects: exposes their complex content as a string, is Serializable, and
 * is bound to XML through ExtObjectAdapter.
 */
package com.pelletia.workflow.api.xpdlext;

import com.pelletia.workflow.api.client.webservice.cxf.adapter.ExtObjectAdapter;

import java.io.Serializable;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlJavaTypeAdapter(value = ExtObjectAdapter.class)
public abstract interface ExtObject extends Serializable {

	public abstract String getComplexContent();
}
