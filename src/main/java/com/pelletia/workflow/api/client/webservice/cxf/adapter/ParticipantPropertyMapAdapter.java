/*
 * Converts a Map of participant properties to and from ParticipantPropertyMap, a list of
 * id/property pairs that JAXB can bind.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.client.webservice.cxf.entity.ParticipantPropertyMap;
import com.pelletia.workflow.api.difinition.WfParticipantProperty;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class ParticipantPropertyMapAdapter extends
		XmlAdapter<ParticipantPropertyMap, Map<Object, WfParticipantProperty>> {

	/**
	 * A null or empty map gives a wrapper with no entries; otherwise each entry becomes one
	 * PropertyMap pair with the key as id, in the map's iteration order.
	 */
	@Override
	public ParticipantPropertyMap marshal(Map<Object, WfParticipantProperty> v)
			throws Exception {
		ParticipantPropertyMap map = new ParticipantPropertyMap();
		if (v != null && v.size() > 0) {
			for (Map.Entry<Object, WfParticipantProperty> e : v.entrySet()) {
				ParticipantPropertyMap.PropertyMap iue = new ParticipantPropertyMap.PropertyMap();
				iue.setProperty(e.getValue());
				iue.setId(e.getKey());
				map.getEntries().add(iue);
			}
		} else {
			return map;
		}
		return map;
	}

	/**
	 * Never returns null: a null wrapper gives an empty map. The LinkedHashMap keeps the list
	 * order. Duplicate ids keep the later value, e.g. [(p,x),(p,y)] gives {p=y}.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public Map<Object, WfParticipantProperty> unmarshal(
			ParticipantPropertyMap v) throws Exception {
		Map<Object, WfParticipantProperty> map = new LinkedHashMap<Object, WfParticipantProperty>();
		if (v != null) {
			for (Iterator it = v.getEntries().iterator(); it.hasNext();) {
				ParticipantPropertyMap.PropertyMap e = (ParticipantPropertyMap.PropertyMap) it
						.next();
				map.put(e.getId(), e.getProperty());
			}
		} else {
			return map;
		}
		return map;
	}

}
