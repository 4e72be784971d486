/*
 * Collects every activity reachable from a start activity by following outgoing transitions
 * depth-first. A visited map seeded from the given activity set ensures each activity is added and
 * expanded once.
 */
package com.pelletia.workflow.util;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfTransitionDefinition;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AlgorithmsModelUtils {
    public static Set getAllOutTran(Set activities, WfActivityDefinition from) {
        Map activityVisitMap = new HashMap();
        Iterator it = activities.iterator();
        while (it.hasNext()) {
            WfActivityDefinition thisDef = (WfActivityDefinition)it.next();
            activityVisitMap.put(thisDef, new Boolean(false));
        }
        
        Set set = new HashSet();
        // The start activity is not marked visited first, so it lands in the result only if some
        // path loops back to it.
        getNext(from, activityVisitMap, set);
        return set;
    }
    private static void getNext(WfActivityDefinition from,
            Map activityVisitMap, Set set) {
        Map arcMap = from.getOutgoingTransitions();
        Iterator nextKeyIt = arcMap.values().iterator();
        while (nextKeyIt.hasNext()) {
            WfTransitionDefinition tm = (WfTransitionDefinition)nextKeyIt.next();
            WfActivityDefinition am = tm.getTo();
            
            boolean isVisit = ((Boolean)activityVisitMap.get(am)).booleanValue();
            if (!isVisit) {
                // Marking before recursing stops cycles: from A in A→B→A, B is marked and added,
                // then A is marked and added, and the later look at B is skipped.
                activityVisitMap.put(am, new Boolean(true));
                set.add(am);
                getNext(am, activityVisitMap, set);
            }
        }
    }
}
