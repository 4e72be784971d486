/*
 * Converts a Map from an Object key to a list of Users to and from PaticipantsMap, a list of
 * id/users pairs that JAXB can bind.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.client.webservice.cxf.entity.PaticipantsMap;
import com.pelletia.workflow.api.resources.User;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class PaticipantsMapAdapter extends
		XmlAdapter<PaticipantsMap, Map<Object, List<User>>> {

	/**
	 * A null or empty map gives a wrapper with no entries; each entry otherwise becomes one
	 * MultiUser pair with the key as id.
	 */
	@Override
	public PaticipantsMap marshal(Map<Object, List<User>> v) throws Exception {
		PaticipantsMap map = new PaticipantsMap();
		if (v != null && v.size() > 0) {
			for (Map.Entry<Object, List<User>> e : v.entrySet()) {
				PaticipantsMap.MultiUser iue = new PaticipantsMap.MultiUser();
				iue.setUsers(e.getValue());
				iue.setId(e.getKey());
				map.getEntries().add(iue);
			}
		} else {
			return map;
		}
		return map;
	}

	/**
	 * A null wrapper yields an empty map; entries keep list order, and a repeated id keeps its
	 * last user list.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public Map<Object, List<User>> unmarshal(PaticipantsMap v) throws Exception {
		Map<Object, List<User>> map = new LinkedHashMap<Object, List<User>>();
		if (v != null) {
			for (Iterator it = v.getEntries().iterator(); it.hasNext();) {
				PaticipantsMap.MultiUser e = (PaticipantsMap.MultiUser) it
						.next();
				map.put(e.getId(), e.getUsers());
			}
		} else {
			return map;
		}
		return map;
	}

}
