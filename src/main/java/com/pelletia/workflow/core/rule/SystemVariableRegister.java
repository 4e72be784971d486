/*
 * Maps each system variable name to the factory that listed it, then resolves values through that
 * factory.
 */
package com.pelletia.workflow.core.rule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemVariableRegister {
    Map variableFactoryMap = new HashMap();

    /**
     * A name listed by a later factory replaces the earlier mapping for that name.
     */
    public void register(SystemVariableFactory factory) {
        List factorySystemVariables = factory.getSystemVariables();
        int n = factorySystemVariables.size();
        for (int i = 0; i < n; i++) {
            variableFactoryMap.put((String) factorySystemVariables.get(i), factory);
        }
    }

    public SystemVariableFactory getSystemVariableFactory(String variableName) {
        // Any name matching "activity[...].performer" in any letter case is looked up under the
        // one key "Activity[].performer"; all other names need an exact, case-sensitive match.
        if (variableName.toLowerCase().matches("activity\\[.*\\]\\.performer")) {
            variableName = "Activity[].performer";
        }
        return (SystemVariableFactory) variableFactoryMap.get(variableName);
    }

    public Object getSystemVariableValue(String variableName) {
        SystemVariableFactory factory = getSystemVariableFactory(variableName);
        // The factory receives the original name, such as "Activity[3].performer", not the
        // normalized key; when no factory is registered this call throws NullPointerException.
        return factory.getSystemVariableValue(variableName);
    }
}
