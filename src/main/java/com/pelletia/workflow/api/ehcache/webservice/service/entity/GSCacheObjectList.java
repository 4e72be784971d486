/*
 * JAXB wrapper that lets a list of GSCacheObjectImpl travel as one named XML type.
 */
package com.pelletia.workflow.api.ehcache.webservice.service.entity;

import com.pelletia.workflow.examples.ehcache.GSCacheObjectImpl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name="GSCacheObjectList")
@XmlAccessorType(XmlAccessType.FIELD)
public class GSCacheObjectList {
	/**
	 * Field access makes JAXB read this list directly and write each element as an entry element;
	 * the getter returns this live list, not a copy.
	 */
	@XmlElement(nillable=false,name="entry")
	List<GSCacheObjectImpl> entries = new ArrayList<GSCacheObjectImpl>();

	public List<GSCacheObjectImpl> getEntries() {
		return entries;
	}


 }
