/*
 * Holds activity relevant data entities in memory in two static hash maps. One is keyed by data
 * id; the other groups entities by their activity instance id, as inner maps keyed by data id.
 * setActivityRelevantData writes both maps and generates an id from a static counter when the
 * entity has none. Lookups and single removals use the id map, removeActivityRelevantDataForAllMap
 * also prunes the grouping, and removeActRelevantDatas drops one activity's whole group. Every
 * object of the class shares the same maps and counter, and each map is locked by synchronizing on
 * itself.
 */
package com.pelletia.workflow.datastore.memory;

import com.pelletia.workflow.datastore.memory.entity.ActivityRelevantDataMemoryEntity;

import java.util.HashMap;
import java.util.Map;

public class ActivityRelevantDataMap {

    /**
     * Counter for generated ids, incremented under the activityRelevantDataMap lock. Only entities
     * that arrive with a null or empty id use up a value, so the first such entity gets 1 and the
     * next gets 2.
     */
    private static int id = 0;

    private static Map activityRelevantDataMap = new HashMap();

    private static Map actActRelevantDataMap = new HashMap();

    public void setActivityRelevantData(
            ActivityRelevantDataMemoryEntity activityRelatedDataEntitity) {

        String actReleDataId = null;
        // synchronized锁定需要细化
        synchronized (activityRelevantDataMap) {
            // A null or zero-length id string triggers assignment. Any other value is used
            // unchanged as the key, whether or not the counter produced it.
            actReleDataId = activityRelatedDataEntitity.getId();
            if ((actReleDataId == null || actReleDataId.length() == 0)) {
                id++;
                actReleDataId = String.valueOf(id);
                activityRelatedDataEntitity.setId(Long.valueOf(actReleDataId));
            }
            activityRelevantDataMap.put(actReleDataId,
                activityRelatedDataEntitity);
        }

        // synchronized锁定需要细化
        synchronized (actActRelevantDataMap) {
            // The activity instance id is read from the entity's linked activity instance entity,
            // so that link must be set before saving. The inner key is read from the entity after
            // any id was just assigned.
            String actInstId = activityRelatedDataEntitity
                    .getActivityInstanceEntity().getId();
            Map map = (Map) actActRelevantDataMap.get(actInstId);
            if (map == null) {
                map = new HashMap();
                map.put(activityRelatedDataEntitity.getId(),
                    activityRelatedDataEntitity);
            }
            else {
                map.put(activityRelatedDataEntitity.getId(),
                    activityRelatedDataEntitity);
            }
            // Putting the inner map back only matters for a newly created map. For an existing
            // map, it replaces the entry with the same object.
            actActRelevantDataMap.put(actInstId, map);
        }
    }

    public ActivityRelevantDataMemoryEntity getActivityRelevantData(
            String actReleDataId) {

        ActivityRelevantDataMemoryEntity activityRelevantDataEntity;
        // synchronized锁定需要细化
        synchronized (activityRelevantDataMap) {
            activityRelevantDataEntity = (ActivityRelevantDataMemoryEntity) activityRelevantDataMap
                    .get(actReleDataId);
        }
        return activityRelevantDataEntity;
    }

    /**
     * Returns the stored inner map for the activity, which later saves keep updating in place. An
     * activity with no data yields a new empty map that is not stored.
     */
    public Map getActRelevantDatas(String actInstId) {
        Map map;
        // synchronized锁定需要细化
        synchronized (actActRelevantDataMap) {
            Map actRelevantDataEntityMap = (Map) actActRelevantDataMap
                    .get(actInstId);
            if (actRelevantDataEntityMap == null) {
                actRelevantDataEntityMap = new HashMap();
            }
            map = actRelevantDataEntityMap;
        }
        return map;
    }

    public ActivityRelevantDataMemoryEntity removeActivityRelevantData(
            String actReleDataId) {
        ActivityRelevantDataMemoryEntity activityRelevantDataEntity;
        // synchronized锁定需要细化
        synchronized (activityRelevantDataMap) {
            activityRelevantDataEntity = (ActivityRelevantDataMemoryEntity) activityRelevantDataMap
                    .remove(actReleDataId);
        }
        return activityRelevantDataEntity;
    }

    public void removeActivityRelevantDataForAllMap(String actReleDataId) {

        ActivityRelevantDataMemoryEntity activityRelevantDataEntity = null;

        // synchronized锁定需要细化
        synchronized (activityRelevantDataMap) {
            activityRelevantDataEntity = (ActivityRelevantDataMemoryEntity) activityRelevantDataMap
                    .remove(actReleDataId);
        }

        // The activity instance id comes from the removed entity's own link, so the grouping is
        // pruned under the activity that entity points to.
        String actInstId = activityRelevantDataEntity
                .getActivityInstanceEntity().getId();
        // synchronized锁定需要细化
        synchronized (actActRelevantDataMap) {
            Map map = (Map) actActRelevantDataMap.get(actInstId);
            if (map != null) {
                map.remove(actReleDataId);
            }
            // 设置转换后的值
            actActRelevantDataMap.put(actInstId, map);
        }
    }

    /**
     * Removes the activity's whole group from the grouping map only. Those entities stay in the id
     * map and getActivityRelevantData still finds them.
     */
    public Map removeActRelevantDatas(String actInstId) {
        Map map;
        // synchronized锁定需要细化
        synchronized (actActRelevantDataMap) {
            map = (Map) actActRelevantDataMap.remove(actInstId);
            if (map == null) {
                map = new HashMap();
            }
        }

        return map;
    }

    /**
     * Both accessors return the live shared maps, not copies, and using them does not take the
     * locks.
     */
    public Map getActivityRelevantDataMap() {
        return activityRelevantDataMap;
    }

    public Map getActActRelevantDataMap() {
        return actActRelevantDataMap;
    }

}
