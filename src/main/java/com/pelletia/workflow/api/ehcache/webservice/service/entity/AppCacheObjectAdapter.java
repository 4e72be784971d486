/*
 * Maps the AppCacheObject interface to its concrete AppCacheObjectImpl so JAXB can marshal values
 * of the interface type.
 */
package com.pelletia.workflow.api.ehcache.webservice.service.entity;

import com.pelletia.workflow.examples.ehcache.AppCacheObject;
import com.pelletia.workflow.examples.ehcache.AppCacheObjectImpl;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class AppCacheObjectAdapter extends XmlAdapter<AppCacheObjectImpl, AppCacheObject>{

	public AppCacheObjectImpl marshal(AppCacheObject v) throws Exception{
		// A null or non-Impl value fails the instanceof test and is sent as a new default
		// AppCacheObjectImpl, so its own data is not carried.
		if (v instanceof  AppCacheObjectImpl)
			return (AppCacheObjectImpl) v;
		else
			return new AppCacheObjectImpl();
	}

	@Override
	public AppCacheObject unmarshal(AppCacheObjectImpl v) throws Exception {
	
		return v;
	}
}
