/*
 * Runs a rule as a workflow application. Input parameter values are gathered into a map keyed by
 * formal id and passed to invokeRule from the parent class. Entries of the returned map are then
 * copied into the output parameters, and the status moves from running to finished.
 */
package com.pelletia.workflow.toolagent;

import com.pelletia.workflow.api.WfFormalParameter;
import com.pelletia.workflow.api.exception.ToolAgentGeneralException;
import com.pelletia.workflow.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RuleInvocationToolAgent extends AbstractRuleInvocationToolAgent {
    private static Logger logger = Logger
            .getLogger("com.pelletia.workflow.toolagent.RuleInvocationToolAgent");



    /*
     * @see
     * com.pelletia.workflow.toolagent.AbstractToolAgent#invokeApplication(com
     * .pelletia.workflow.toolagent.ToolMetaData)
     */
    public void invokeApplication(ToolMetaData toolMetaData)
            throws ToolAgentGeneralException {
        this.setStatus(APP_STATUS_RUNNING);
        AppParameter[] p = toolMetaData.getAppParameter();
        AppParameter ap;
        WfFormalParameter fp = null;
        Map inOut = new HashMap();
        List out = new ArrayList();
        //gen map from appParameter
        for (int i = 0; i < p.length; i++) {
            ap = p[i];
            fp = ap.getFormalParameter();
            // Any mode starting with "In" feeds the map, so both "In" and "In and out" parameters
            // are passed to the rule.
            if (fp.getMode().startsWith("In")) {
                inOut.put(fp.getId(), ap.getValue());
            }
            // Output parameters are remembered here so their values can be read back from the
            // rule's result map.
            if ("Out".equals(fp.getMode()) || "In and out".equals(fp.getMode())) {
                out.add(fp);
            }
        }
        //invoke rule here
        inOut = invokeRule(toolMetaData,inOut);
        //set the result to the out parameters
        for ( int i = out.size()-1; i >= 0; i--) {
        	WfFormalParameter outFP = (WfFormalParameter) out.get(i);
            // A formal id that is missing from the returned map is written as null.
            toolMetaData.setParameterValueByFormalId(outFP.getId(), inOut.get(outFP.getId()));
        }

        this.setStatus(APP_STATUS_FINISHED);
    }
}
