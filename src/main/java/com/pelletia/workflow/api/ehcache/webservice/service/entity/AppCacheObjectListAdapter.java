/*
 * Converts between List<AppCacheObject> and AppCacheObjectList for JAXB, copying elements in order
 * when marshalling.
 */
package com.pelletia.workflow.api.ehcache.webservice.service.entity;

import com.pelletia.workflow.examples.ehcache.AppCacheObject;

import java.util.List;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class AppCacheObjectListAdapter extends XmlAdapter<AppCacheObjectList, List<AppCacheObject>>{

	public AppCacheObjectList marshal(List<AppCacheObject>  appCacheObjects) throws Exception {
		AppCacheObjectList list = new AppCacheObjectList();
		// appCacheObjects must not be null, since size() is called on it; an empty list yields a
		// wrapper with no entries.
		for(int i=0;i<appCacheObjects.size();i++){
			AppCacheObject o = appCacheObjects.get(i);
			list.getEntries().add(o);
		}
		return list;
		
	}

	@Override
	public List<AppCacheObject>  unmarshal(AppCacheObjectList appCacheObjectList) throws Exception {
		// Returns the wrapper's own list, so changes to the result also change the wrapper.
		return appCacheObjectList.getEntries();
	}

 

}
