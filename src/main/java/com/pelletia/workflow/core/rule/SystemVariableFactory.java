/*
 * Supplies system variable names and computes each expression's value.
 */
package com.pelletia.workflow.core.rule;

import java.util.List;

public interface SystemVariableFactory {
    public List getSystemVariables();

    public Object getSystemVariableValue(String systemVariableExpression);
}
