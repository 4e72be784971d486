/*
 * Maps the GSCacheObject interface to its concrete GSCacheObjectImpl so JAXB can marshal values of
 * the interface type.
 */
package com.pelletia.workflow.api.ehcache.webservice.service.entity;

import com.pelletia.workflow.examples.ehcache.GSCacheObject;
import com.pelletia.workflow.examples.ehcache.GSCacheObjectImpl;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class GSCacheObjectAdapter extends XmlAdapter<GSCacheObjectImpl, GSCacheObject>{

	public GSCacheObjectImpl marshal(GSCacheObject v) throws Exception{
		// A null or non-Impl value fails the instanceof test and is sent as a new default
		// GSCacheObjectImpl, without its own data.
		if (v instanceof  GSCacheObjectImpl)
			return (GSCacheObjectImpl) v;
		else
			return new GSCacheObjectImpl();
	}

	@Override
	public GSCacheObject unmarshal(GSCacheObjectImpl v) throws Exception {
	
		return v;
	}
}
