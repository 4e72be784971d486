/*
 * Keeps work items in memory in three static hash maps. One goes from work item id to entity; the
 * other two group work items by process id and by activity instance id, as inner maps keyed by
 * work item id. setWorkItem writes all three maps and assigns an id from a static counter when the
 * entity has none. removeWorkItemForAllMap undoes all three, while the other remove methods clear
 * one map each. Every map is locked by synchronizing on itself, and all objects of the class share
 * the maps and the counter.
 */
package com.pelletia.workflow.datastore.memory;

import com.pelletia.workflow.datastore.memory.entity.WorkItemMemoryEntity;

import java.util.HashMap;
import java.util.Map;

public class WorkItemMap {

    /**
     * Generated-id counter, bumped under the workItemMap lock only for work items saved with a
     * null or empty id.
     */
    private static int id = 0;

    // 所有工作项的map<id,workItemEntity>
    private static Map workItemMap = new HashMap();

    // 所有关联流程的工作项的map<procInstId,<id,workItemEntity>>
    private static Map procWorkItemMap = new HashMap();

    // 所有关联活动实例的工作项的map<actInstId,<id,workItemEntity>>
    private static Map actWorkItemMap = new HashMap();

    public void setWorkItem(WorkItemMemoryEntity wi) {

        String workItemId = null;
        // synchronized锁定需要细化
        synchronized (workItemMap) {
            workItemId = wi.getId();
            // Example: with the counter at 0, a work item with a null id becomes "1" and is keyed
            // "1" in all three maps. A work item already holding "9" keeps that key.
            if ((workItemId == null || workItemId.length() == 0)) {
                id++;
                workItemId = String.valueOf(id);
                wi.setId(Long.valueOf(workItemId));
            }
            workItemMap.put(workItemId, wi);
        }

        // synchronized锁定需要细化
        String procInstId = wi.getProcessId();
        String actInstId = wi.getActivityInstanceId();
        // Both grouping keys were read from the entity before any lock: getProcessId for this map
        // and getActivityInstanceId for the next. The two groupings are then updated one after the
        // other, each under its own lock.
        synchronized (procWorkItemMap) {
            Map map = (Map) procWorkItemMap.get(procInstId);
            if (map == null) {
                map = new HashMap();
                map.put(workItemId, wi);
            }
            else {
                map.put(workItemId, wi);
            }
            procWorkItemMap.put(procInstId, map);
        }

        // synchronized锁定需要细化
        synchronized (actWorkItemMap) {
            // Uses the same work item id key as the process grouping, so the entity appears under
            // both its process and its activity instance.
            Map map = (Map) actWorkItemMap.get(actInstId);
            if (map == null) {
                map = new HashMap();
                map.put(workItemId, wi);
            }
            else {
                map.put(workItemId, wi);
            }
            actWorkItemMap.put(actInstId, map);
        }
    }

    public WorkItemMemoryEntity getWorkItem(String workItemId) {
        WorkItemMemoryEntity workItem;
        // synchronized锁定需要细化
        synchronized (workItemMap) {
            workItem = (WorkItemMemoryEntity) workItemMap.get(workItemId);
        }
        return workItem;
    }

    /**
     * A process with no work items gets a fresh empty map that is not stored. Otherwise the live
     * inner map is returned.
     */
    public Map getProcWorkItems(String procInstId) {

        Map map;
        // synchronized锁定需要细化
        synchronized (procWorkItemMap) {
            map = (Map) procWorkItemMap.get(procInstId);
            if (map == null) {
                map = new HashMap();
            }
        }

        return map;
    }

    /**
     * Same rule as getProcWorkItems, applied to the activity instance grouping.
     */
    public Map getActWorkItems(String actInstId) {
        Map map;
        // synchronized锁定需要细化
        synchronized (actWorkItemMap) {
            map = (Map) actWorkItemMap.get(actInstId);
            if (map == null) {
                map = new HashMap();
            }
        }

        return map;
    }

    /**
     * Removes from the id map first, then uses the removed entity's process id and activity
     * instance id to take it out of both groupings. The locks are taken one at a time, never
     * nested.
     */
    public WorkItemMemoryEntity removeWorkItemForAllMap(String workItemId) {
        WorkItemMemoryEntity workItem = null;

        // synchronized锁定需要细化
        synchronized (workItemMap) {
            workItem = (WorkItemMemoryEntity) workItemMap.remove(workItemId);
        }
        String procInstId = workItem.getProcessId();
        String actInstId = workItem.getActivityInstanceId();

        // synchronized锁定需要细化
        synchronized (procWorkItemMap) {

            Map map = (Map) procWorkItemMap.get(procInstId);
            if (map != null) {
                map.remove(workItemId);
            }
            // 设置转换后的值

            procWorkItemMap.put(procInstId, map);
        }

        // synchronized锁定需要细化
        synchronized (actWorkItemMap) {
            Map map = (Map) actWorkItemMap.get(actInstId);
            if (map != null) {
                map.remove(workItemId);
            }
            actWorkItemMap.put(actInstId, map);
        }

        return workItem;
    }

    /**
     * Removes only from the id map. The work item stays in both grouping maps.
     */
    public WorkItemMemoryEntity removeWorkItem(String workItemId) {
        WorkItemMemoryEntity workItem;
        // synchronized锁定需要细化
        synchronized (workItemMap) {
            workItem = (WorkItemMemoryEntity) workItemMap.remove(workItemId);
        }
        return workItem;
    }

    /**
     * Drops the whole process group. The same work items remain in the id map and in the activity
     * grouping.
     */
    public Map removeProcWorkItem(String procInstId) {
        Map map;
        // synchronized锁定需要细化
        synchronized (procWorkItemMap) {
            map = (Map) procWorkItemMap.remove(procInstId);
            if (map == null) {
                map = new HashMap();
            }
        }
        return map;
    }

    /**
     * Drops the whole activity group. The same work items remain in the id map and in the process
     * grouping.
     */
    public Map removeActWorkItem(String actInstId) {
        Map map;
        // synchronized锁定需要细化
        synchronized (actWorkItemMap) {
            map = (Map) actWorkItemMap.remove(actInstId);
            if (map == null) {
                map = new HashMap();
            }
        }

        return map;
    }

    /**
     * These three accessors return the live static maps, and using them bypasses the per-map
     * locks.
     */
    public Map getWorkItemMap() {
        return workItemMap;
    }

    public Map getProcWorkItemMap() {
        return procWorkItemMap;
    }

    public Map getActWorkItemMap() {
        return actWorkItemMap;
    }

}
