/*
 * Holds process relevant data entities in memory in two static hash maps. One is keyed by data id;
 * the other groups entities by their process instance id, as inner maps keyed by data id.
 * setProcessRelevantData writes both maps and gives id-less entities an id from a static counter.
 * Lookups and single removals use the id map, removeProcessRelevantDataForAllMap also prunes the
 * grouping, and removeProcRelevantDatas drops a whole process group. Each map is locked on itself,
 * and all objects of the class share the maps and the counter.
 */
package com.pelletia.workflow.datastore.memory;

import com.pelletia.workflow.datastore.memory.entity.ProcessRelevantDataMemoryEntity;

import java.util.HashMap;
import java.util.Map;

public class ProcessRelevantDataMap {

    /**
     * Shared id counter, advanced under the processRelevantDataMap lock only when a saved entity
     * has a null or empty id.
     */
    private static int id = 0;

    private static Map processRelevantDataMap = new HashMap();

    private static Map procProcRelevantDataMap = new HashMap();

    public void setProcessRelevantData(
            ProcessRelevantDataMemoryEntity procRelatedDataEntity) {

        String procReleDataId = null;

        // synchronized锁定需要细化
        synchronized (processRelevantDataMap) {
            // Example: if two entities with empty ids are saved in turn, they become "1" and "2".
            // A third entity arriving with id "5" keeps it and does not move the counter.
            procReleDataId = procRelatedDataEntity.getId();
            if ((procReleDataId == null || procReleDataId.length() == 0)) {
                id++;
                procReleDataId = String.valueOf(id);
                procRelatedDataEntity.setId(Long.valueOf(procReleDataId));
            }
            processRelevantDataMap.put(procReleDataId, procRelatedDataEntity);
        }

        // synchronized锁定需要细化
        synchronized (procProcRelevantDataMap) {

            // The grouping key comes from the entity's linked process instance entity, so that
            // link has to be set before saving. The inner key is read after any id assignment
            // above.
            String procInstId = procRelatedDataEntity
                    .getProcessInstanceEntity().getId();
            Map map = (Map) procProcRelevantDataMap.get(procInstId);
            if (map == null) {
                map = new HashMap();
                map.put(procRelatedDataEntity.getId(), procRelatedDataEntity);
            }
            else {
                map.put(procRelatedDataEntity.getId(), procRelatedDataEntity);
            }
            // Re-putting is only needed for a newly created inner map. For an existing map it
            // stores the same object again.
            procProcRelevantDataMap.put(procInstId, map);
        }
    }

    public ProcessRelevantDataMemoryEntity getProcessRelevantData(
            String procReleDataId) {
        ProcessRelevantDataMemoryEntity processRelevantDataEntity;
        // synchronized锁定需要细化
        synchronized (processRelevantDataMap) {
            processRelevantDataEntity = (ProcessRelevantDataMemoryEntity) processRelevantDataMap
                    .get(procReleDataId);
        }

        return processRelevantDataEntity;
    }

    /**
     * A process without data gets a new empty map that is never stored. Otherwise the live inner
     * map is returned.
     */
    public Map getProcRelevantDatas(String procInstId) {

        Map map;

        // synchronized锁定需要细化
        synchronized (procProcRelevantDataMap) {
            map = (Map) procProcRelevantDataMap.get(procInstId);
            if (map == null) {
                map = new HashMap();
            }
        }
        return map;
    }

    public ProcessRelevantDataMemoryEntity removeProcessRelevantData(
            String procReleDataId) {
        ProcessRelevantDataMemoryEntity procRelevantDataEntity;
        // synchronized锁定需要细化
        synchronized (processRelevantDataMap) {
            procRelevantDataEntity = (ProcessRelevantDataMemoryEntity) processRelevantDataMap
                    .remove(procReleDataId);
        }
        return procRelevantDataEntity;
    }

    public void removeProcessRelevantDataForAllMap(String procReleDataId) {
        ProcessRelevantDataMemoryEntity procRelevantDataEntity = null;
        // synchronized锁定需要细化
        synchronized (processRelevantDataMap) {
            procRelevantDataEntity = (ProcessRelevantDataMemoryEntity) processRelevantDataMap
                    .remove(procReleDataId);
        }
        // The process id is read from the removed entity's link, so the grouping is pruned under
        // the process that entity refers to.
        String procInstId = procRelevantDataEntity.getProcessInstanceEntity()
                .getId();
        // synchronized锁定需要细化
        synchronized (procProcRelevantDataMap) {
            Map map = (Map) procProcRelevantDataMap.get(procInstId);
            if (map != null) {
                map.remove(procReleDataId);
            }
            // 设置转换后的值
            procProcRelevantDataMap.put(procInstId, map);
        }
    }

    /**
     * Drops the process's whole group from the grouping map only. The entities remain in the id
     * map.
     */
    public Map removeProcRelevantDatas(String procInstId) {
        Map map;
        // synchronized锁定需要细化
        synchronized (procProcRelevantDataMap) {
            map = (Map) procProcRelevantDataMap.remove(procInstId);
            if (map == null) {
                map = new HashMap();
            }
        }

        return map;
    }

    /**
     * Both accessors expose the live static maps rather than copies.
     */
    public Map getProcessRelevantDataMap() {
        return processRelevantDataMap;
    }

    public Map getProcProcRelevantDataMap() {
        return procProcRelevantDataMap;
    }

}
