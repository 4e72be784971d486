/*
 * Wraps a Map of Object to Object in an ObjectMap holder for binding and unwraps it when reading.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.client.webservice.cxf.entity.ObjectMap;

import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class ObjectMapAdapter extends XmlAdapter<ObjectMap, Map<Object, Object>> {

	/**
	 * The map goes into the holder as given; a null map gives a holder with a null map.
	 */
	@Override
	public ObjectMap marshal(Map<Object, Object> value) throws Exception {
		ObjectMap map=new ObjectMap();
		map.setMap(value);
		return map;
	}

	/**
	 * value must be non-null, since getMap is called on it directly.
	 */
	@Override
	public Map<Object, Object> unmarshal(ObjectMap value) throws Exception {
		return value.getMap();
	}

}
