/*
 * Converts between List<GSCacheObjectImpl> and GSCacheObjectList for JAXB, which WsCacheClient
 * uses for its task list results.
 */
package com.pelletia.workflow.api.ehcache.webservice.service.entity;

import com.pelletia.workflow.examples.ehcache.GSCacheObjectImpl;

import java.util.List;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class GSCacheObjectListAdapter extends XmlAdapter<GSCacheObjectList, List<GSCacheObjectImpl>>{

	public GSCacheObjectList marshal(List<GSCacheObjectImpl>  gsCacheObjects) throws Exception {
		GSCacheObjectList list = new GSCacheObjectList();
		// gsCacheObjects must not be null, since size() is called on it; an empty list yields a
		// wrapper with no entries.
		for(int i=0;i<gsCacheObjects.size();i++){
			GSCacheObjectImpl o = gsCacheObjects.get(i);
			list.getEntries().add(o);
		}
		return list;
	}

	@Override
	public List<GSCacheObjectImpl>  unmarshal(GSCacheObjectList gsCacheObjectList) throws Exception {
		// Returns the wrapper's own list, so changes to the result also change the wrapper.
		return gsCacheObjectList.getEntries();
	}

 

}
