/*
 * Maps a Map of transition definitions to and from MapTranDef, a list of id/transition pairs that
 * JAXB can bind, since a Map with Object keys has no direct XML form.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.WfTransitionDefinition;
import com.pelletia.workflow.api.client.webservice.cxf.entity.MapTranDef;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class MapTranDefAdapter extends
		XmlAdapter<MapTranDef, Map<Object, WfTransitionDefinition>> {

	/**
	 * Null or empty input gives a MapTranDef with no entries; otherwise each map entry becomes one
	 * pair, in the map's iteration order.
	 */
	@Override
	public MapTranDef marshal(Map<Object, WfTransitionDefinition> v)
			throws Exception {
		MapTranDef map = new MapTranDef();
		if (v != null && v.size() > 0) {
			for (Map.Entry<Object, WfTransitionDefinition> e : v.entrySet()) {
				MapTranDef.ObjectWfTranDef iue = new MapTranDef.ObjectWfTranDef();
				iue.setTran(e.getValue());
				iue.setId(e.getKey());
				map.getEntries().add(iue);
			}
		} else {
			return map;
		}
		return map;
	}

	/**
	 * Returns an empty map, never null, for a null input; the LinkedHashMap keeps list order, and
	 * a repeated id keeps the last value, e.g. [(a,t1),(a,t2)] gives {a=t2}.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public Map<Object, WfTransitionDefinition> unmarshal(MapTranDef v)
			throws Exception {
		Map<Object, WfTransitionDefinition> map = new LinkedHashMap<Object, WfTransitionDefinition>();
		if (v != null) {
			for (Iterator it = v.getEntries().iterator(); it.hasNext();) {
				MapTranDef.ObjectWfTranDef e = (MapTranDef.ObjectWfTranDef) it
						.next();
				map.put(e.getId(), e.getTran());
			}
		} else {
			return map;
		}
		return map;
	}

}
