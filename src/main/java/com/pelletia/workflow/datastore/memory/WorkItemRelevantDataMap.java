/*
 * Holds work item relevant data entities in memory in two static hash maps. One is keyed by data
 * id; the other groups entities by their work item id, as inner maps keyed by data id.
 * setWorkItemRelevantData writes both maps and draws an id from a static counter for entities that
 * lack one. Lookups and single removals go through the id map, removeWorkItemRelevantDataForAllMap
 * also prunes the grouping, and removeWorkItemRelevantDatas drops a work item's whole group. All
 * objects share the maps and counter, and each map is locked on itself.
 */
package com.pelletia.workflow.datastore.memory;

import com.pelletia.workflow.datastore.memory.entity.WorkItemRelevantDataMemoryEntity;

import java.util.HashMap;
import java.util.Map;

public class WorkItemRelevantDataMap {

    /**
     * Shared counter, incremented under the workItemRelevantDataMap lock and only for entities
     * saved without an id.
     */
    private static int id = 0;

    private static Map workItemRelevantDataMap = new HashMap();

    private static Map workItemWorkItemRelevantDataMap = new HashMap();

    public void setWorkItemRelevantData(
            WorkItemRelevantDataMemoryEntity workItemRelatedDataEntity) {

        String workItemReleDataId = null;

        // synchronized锁定需要细化
        synchronized (workItemRelevantDataMap) {
            // Example: the first id-less entity gets "1" and is set via Long.valueOf("1"). An
            // entity arriving with "4" is stored under "4" unchanged.
            workItemReleDataId = workItemRelatedDataEntity.getId();
            if ((workItemReleDataId == null || workItemReleDataId.length() == 0)) {
                id++;
                workItemReleDataId = String.valueOf(id);
                workItemRelatedDataEntity.setId(Long.valueOf(workItemReleDataId));
            }
            workItemRelevantDataMap.put(workItemReleDataId,
                workItemRelatedDataEntity);
        }

        // synchronized锁定需要细化
        String wiId;
        synchronized (workItemWorkItemRelevantDataMap) {

            // The work item id is read inside this lock from the entity's linked work item entity,
            // which must be present. The inner key is read after any id assignment above.
            wiId = workItemRelatedDataEntity.getWorkItemEntity().getId();
            Map map = (Map) workItemWorkItemRelevantDataMap.get(wiId);
            if (map == null) {
                map = new HashMap();
                map.put(workItemRelatedDataEntity.getId(),
                    workItemRelatedDataEntity);
            }
            else {
                map.put(workItemRelatedDataEntity.getId(),
                    workItemRelatedDataEntity);
            }
            // Needed to store a newly created inner map. For an existing map it puts back the same
            // object.
            workItemWorkItemRelevantDataMap.put(wiId, map);
        }
    }

    public WorkItemRelevantDataMemoryEntity getWorkItemRelevantData(
            String workItemReleDataId) {

        WorkItemRelevantDataMemoryEntity workItemReleData;
        // synchronized锁定需要细化
        synchronized (workItemRelevantDataMap) {
            workItemReleData = (WorkItemRelevantDataMemoryEntity) workItemRelevantDataMap
                    .get(workItemReleDataId);
        }
        return workItemReleData;
    }

    /**
     * A work item with no data yields a new, unstored empty map. Otherwise the stored inner map is
     * returned and later saves keep changing it.
     */
    public Map getWorkItemRelevantDatas(String wiId) {
        Map map;
        // synchronized锁定需要细化
        synchronized (workItemWorkItemRelevantDataMap) {
            map = (Map) workItemWorkItemRelevantDataMap.get(wiId);
            if (map == null) {
                map = new HashMap();
            }
        }
        return map;
    }

    public WorkItemRelevantDataMemoryEntity removeWorkItemRelevantData(
            String workItemReleDataId) {
        WorkItemRelevantDataMemoryEntity workItemRelevantDataEntity;
        // Removes only from the id map. The entity stays in its work item group.
        synchronized (workItemRelevantDataMap) {
            workItemRelevantDataEntity = (WorkItemRelevantDataMemoryEntity) workItemRelevantDataMap
                    .remove(workItemReleDataId);
        }

        return workItemRelevantDataEntity;
    }

    public void removeWorkItemRelevantDataForAllMap(String workItemReleDataId) {
        WorkItemRelevantDataMemoryEntity workItemRelevantDataEntity = null;

        // synchronized锁定需要细化
        synchronized (workItemRelevantDataMap) {
            workItemRelevantDataEntity = (WorkItemRelevantDataMemoryEntity) workItemRelevantDataMap
                    .remove(workItemReleDataId);
        }

        // The work item id comes from the removed entity's link, so the grouping is pruned under
        // the work item that entity refers to.
        String wiId = workItemRelevantDataEntity.getWorkItemEntity().getId();
        // synchronized锁定需要细化
        synchronized (workItemWorkItemRelevantDataMap) {
            Map map = (Map) workItemWorkItemRelevantDataMap.get(wiId);
            if (map != null) {
                map.remove(workItemReleDataId);
            }
            // 设置转换后的值
            workItemWorkItemRelevantDataMap.put(wiId, map);
        }
    }

    /**
     * Removes the work item's whole group from the grouping map only. Its entities stay reachable
     * by id.
     */
    public Map removeWorkItemRelevantDatas(String wiId) {

        Map map;
        // synchronized锁定需要细化
        synchronized (workItemWorkItemRelevantDataMap) {
            map = (Map) workItemWorkItemRelevantDataMap.remove(wiId);
            if (map == null) {
                map = new HashMap();
            }
        }
        return map;
    }

    /**
     * Both accessors return the live shared maps, not copies.
     */
    public Map getWorkItemRelevantDataMap() {
        return workItemRelevantDataMap;
    }

    public Map getWorkItemWorkItemRelevantDataMap() {
        return workItemWorkItemRelevantDataMap;
    }

}
