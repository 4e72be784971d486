/*
 * Serves system variable values from the map given at construction, or from an empty HashMap when
 * it is null; it uses that map directly rather than copying it, so writes here show in the
 * caller's map.
 */
package com.pelletia.workflow.core;

import com.pelletia.workflow.core.rule.SystemVariableFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TempSystemVariableFactory implements SystemVariableFactory {
	Map systemVariableValueMap = new HashMap();

	public TempSystemVariableFactory(Map systemVariableValueMap) {
		if (systemVariableValueMap != null)
			this.systemVariableValueMap = systemVariableValueMap;
	}

	public Object getSystemVariableValue(String variableName) {
		return systemVariableValueMap.get(variableName);
	}

	public List getSystemVariables() {
		List systemVariableList = new ArrayList();
		Iterator it = systemVariableValueMap.keySet().iterator();

		while (it.hasNext())
			systemVariableList.add(it.next());

		return systemVariableList;
	}

	/**
	 * Returns false and leaves the map unchanged for a name not already present, so this can
	 * update variables but never add new ones.
	 */
	public boolean setSystemVariableValue(String name, Object value) {
		if (systemVariableValueMap.containsKey(name)) {
			systemVariableValueMap.put(name, value);

			return true;
		}

		return false;
	}

}
