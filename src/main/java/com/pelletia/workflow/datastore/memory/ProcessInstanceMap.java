/*
 * Keeps process instances in memory in one static hash map from process instance id to entity. The
 * map is shared by every object of the class and guarded by synchronizing on the map itself.
 * Saving assigns an id from a static counter when the entity has none, and lookups and removals go
 * by that id.
 */
package com.pelletia.workflow.datastore.memory;

import com.pelletia.workflow.datastore.memory.entity.ProcessInstanceMemoryEntity;

import java.util.HashMap;
import java.util.Map;

public class ProcessInstanceMap {
    /**
     * Incremented only under the map lock and only for entities with a null or empty id, so
     * generated ids run 1, 2, 3 across all callers.
     */
    private static int id = 0;

    private static Map processInstanceMap = new HashMap();

    public void setProcessInstance(ProcessInstanceMemoryEntity pi) {
        // synchronized锁定需要细化
        synchronized (processInstanceMap) {
            String procInstId = pi.getId();
            if ((procInstId == null || procInstId.length() == 0)) {
                id++;
                procInstId = id + "";
                pi.setId(Long.valueOf(procInstId));
            }
            processInstanceMap.put(procInstId, pi);
        }
    }

    public ProcessInstanceMemoryEntity getProcessInstance(String procInstId) {
        ProcessInstanceMemoryEntity procInst;

        // synchronized锁定需要细化
        synchronized (processInstanceMap) {
            procInst = (ProcessInstanceMemoryEntity) processInstanceMap
                    .get(procInstId);
        }

        return procInst;
    }

    public ProcessInstanceMemoryEntity removeProcessInstance(String procInstId) {
        ProcessInstanceMemoryEntity procInst;
        // synchronized锁定需要细化
        synchronized (processInstanceMap) {
            procInst = (ProcessInstanceMemoryEntity) processInstanceMap
                    .remove(procInstId);
        }

        return procInst;
    }

    /**
     * Returns the live map itself, not a copy, so reads through it do not take the lock.
     */
    public Map getProcessInstanceMap() {
        return processInstanceMap;

    }
}
