/*
 * Keeps activity instances in memory in two static hash maps that every object of this class
 * shares. One map goes from activity instance id to entity. The other goes from process instance
 * id to an inner map of that process's activities, keyed by activity id. setActivityInstance fills
 * both maps and takes an id from a static counter when the entity has none.
 * removeActivityInstanceForAllMap clears both maps, while the other remove methods touch one map
 * each. Each map is guarded by synchronizing on the map object itself.
 */
package com.pelletia.workflow.datastore.memory;

import com.pelletia.workflow.datastore.memory.entity.ActivityInstanceMemoryEntity;

import java.util.HashMap;
import java.util.Map;

public class ActivityInstanceMap {
    /**
     * Shared counter for generated ids. It is incremented only while the activityInstanceMap lock
     * is held, and only entities with a null or empty id advance it.
     */
    private static int id = 0;

    private static Map activityInstanceMap = new HashMap();

    private static Map procActInstMap = new HashMap();

    public void setActivityInstance(ActivityInstanceMemoryEntity ai) {
        // synchronized锁定需要细化
        String actInstId = null;
        // Example: the first entity saved with an empty id gets 1, is stored under key "1", and
        // has its id set via Long.valueOf("1"). An entity that already has id "7" is stored under
        // "7" and leaves the counter unchanged.
        synchronized (activityInstanceMap) {
            actInstId = ai.getId();
            if ((actInstId == null || actInstId.length() == 0)) {
                // 产生id从1开始
                id++;
                actInstId = id + "";
                ai.setId(Long.valueOf(actInstId));
            }
            activityInstanceMap.put(actInstId, ai);
        }

        // synchronized锁定需要细化
        String procInstId = ai.getProcessInstanceId();
        // This map is locked separately from the id map and only after that lock is released, so a
        // reader can find the entity by id before it shows up under its process.
        synchronized (procActInstMap) {
            Map map = (Map) procActInstMap.get(procInstId);
            if (map == null) {
                map = new HashMap();
                map.put(actInstId, ai);
            }
            else {
                map.put(actInstId, ai);
            }
            procActInstMap.put(procInstId, map);
        }

    }

    public ActivityInstanceMemoryEntity getActivityInstance(String actInstId) {
        ActivityInstanceMemoryEntity actInst;

        // synchronized锁定需要细化
        synchronized (activityInstanceMap) {
            actInst = (ActivityInstanceMemoryEntity) activityInstanceMap
                    .get(actInstId);
        }
        return actInst;
    }

    /**
     * When the process has no entry, a fresh empty map is returned and not stored, so anything
     * added to it is lost. When an entry exists, the stored inner map itself is returned.
     */
    public Map getProcActInstances(String procInstId) {
        Map map;
        // synchronized锁定需要细化
        synchronized (procActInstMap) {
            map = (Map) procActInstMap.get(procInstId);
            if (map == null) {
                map = new HashMap();
            }
        }

        return map;
    }

    public ActivityInstanceMemoryEntity removeActivityInstanceForAllMap(
            String actInstId) {

        ActivityInstanceMemoryEntity actInst = null;

        // synchronized锁定需要细化
        synchronized (activityInstanceMap) {
            actInst = (ActivityInstanceMemoryEntity) activityInstanceMap
                    .remove(actInstId);
        }

        // The process id comes from the removed entity, so the grouping is pruned under the
        // process recorded on that entity rather than one the caller supplies.
        String procInstId = actInst.getProcessInstanceId();
        // synchronized锁定需要细化
        synchronized (procActInstMap) {
            Map map = (Map) procActInstMap.get(procInstId);
            if (map != null) {
                map.remove(actInstId);
            }
            // 设置转换后的值
            procActInstMap.put(procInstId, map);
        }

        return actInst;
    }

    /**
     * Removes only from the id map. The entity stays in its process grouping until
     * removeProcActInstance drops that process's whole inner map.
     */
    public ActivityInstanceMemoryEntity removeActivityInstance(String actInstId) {

        ActivityInstanceMemoryEntity actInst;

        // synchronized锁定需要细化
        synchronized (activityInstanceMap) {
            actInst = (ActivityInstanceMemoryEntity) activityInstanceMap
                    .remove(actInstId);
        }

        return actInst;
    }

    public Map removeProcActInstance(String procInstId) {

        Map map;
        // synchronized锁定需要细化
        synchronized (procActInstMap) {
            map = (Map) procActInstMap.remove(procInstId);
            if (map == null) {
                map = new HashMap();
            }
        }

        return map;
    }

    /**
     * Both accessors return the live static maps rather than copies, so callers who read or change
     * them do so outside the locks these methods take.
     */
    public Map getActivityInstanceMap() {
        return activityInstanceMap;
    }

    public Map getProcActInsteMap() {
        return procActInstMap;
    }

}
