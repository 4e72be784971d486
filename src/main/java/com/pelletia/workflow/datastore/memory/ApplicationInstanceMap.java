/*
 * Stores application instances in memory in two static hash maps. One goes from application
 * instance id to entity; the other goes from work item id to that work item's application
 * instances, keyed by their id. setApplicationInstance writes both maps and generates an id from a
 * static counter when the entity lacks one. removeApplicationInstanceForAllMap undoes both writes,
 * while the other remove methods touch one map each. All objects of the class share the maps and
 * the counter, and each map is locked on itself.
 */
package com.pelletia.workflow.datastore.memory;

import com.pelletia.workflow.datastore.memory.entity.ApplicationInstanceMemoryEntity;

import java.util.HashMap;
import java.util.Map;

public class ApplicationInstanceMap {
    private static int id = 0;

    // 所有ApplicationInstance映射表<appInstId, appInstanceEntity>;
    private static Map applicationInstanceMap = new HashMap();

    // 工作项得到申请实例映射表<wiId,<appInstId, appInstanceEntity>>;
    private static Map workItemAppMap = new HashMap();

    /**
     * The entity must carry a work item, because that work item's id is read up front and becomes
     * the grouping key.
     */
    public void setApplicationInstance(ApplicationInstanceMemoryEntity ai) {
        String appInstId = null;
        ai.getProcInstId();
        ai.getActInstId();
        String wiId = ai.getWorkItem().getId();
        // synchronized锁定需要细化
        synchronized (applicationInstanceMap) {
            appInstId = ai.getId();
            // Example: with the counter at 2, an entity with an empty id is given 3, stored under
            // key "3" and updated with Long.valueOf("3"). A non-empty id is kept as is and the
            // counter is not touched.
            if ((appInstId == null || appInstId.length() == 0)) {
                id++;
                appInstId = String.valueOf(id);
                ai.setId(Long.valueOf(appInstId));
            }
            applicationInstanceMap.put(appInstId, ai);
        }
        // synchronized锁定需要细化
        synchronized (workItemAppMap) {
            Map appMap = (Map) workItemAppMap.get(wiId);
            if (appMap != null) {
                appMap.put(appInstId, ai);
            }
            else {
                appMap = new HashMap();
                appMap.put(appInstId, ai);
            }
            // The outer put only matters for a freshly created inner map. An existing inner map
            // has already been changed in place by the put above.
            workItemAppMap.put(wiId, appMap);
        }

    }

    public ApplicationInstanceMemoryEntity getApplicationInstance(
            String appInstId) {

        ApplicationInstanceMemoryEntity appInst;
        // synchronized锁定需要细化
        synchronized (applicationInstanceMap) {
            appInst = (ApplicationInstanceMemoryEntity) applicationInstanceMap
                    .get(appInstId);
        }

        return appInst;
    }

    // 通过工作项ID得到申请实例,不存在时返回null
    public Map getWorkItemAppInsts(String workItemId) {
        Map appInstMap;
        // synchronized锁定需要细化
        synchronized (workItemAppMap) {
            // The returned inner map is the stored one, so changes a caller makes to it alter the
            // grouping directly.
            appInstMap = (Map) workItemAppMap.get(workItemId);
        }
        return appInstMap;
    }

    public ApplicationInstanceMemoryEntity removeApplicationInstanceForAllMap(
            String appInstId) {

        ApplicationInstanceMemoryEntity appInst = null;
        // synchronized锁定需要细化
        synchronized (applicationInstanceMap) {
            appInst = (ApplicationInstanceMemoryEntity) applicationInstanceMap
                    .remove(appInstId);
        }

        // The work item id is taken from the removed entity, which ties the second removal to the
        // work item recorded on that entity.
        String wiId = appInst.getWorkItem().getId();
        // synchronized锁定需要细化
        synchronized (workItemAppMap) {
            Map appMap = (Map) workItemAppMap.get(wiId);
            if (appMap != null) {
                appMap.remove(appInstId);
            }
            // 设置转换值
            workItemAppMap.put(wiId, appMap);
        }

        return appInst;
    }

    /**
     * Leaves the entity in its work item group. That group is only dropped as a whole, by
     * removeWorkItemAppInst.
     */
    public ApplicationInstanceMemoryEntity removeApplicationInstance(
            String appInstId) {

        ApplicationInstanceMemoryEntity appInst;
        // synchronized锁定需要细化
        synchronized (applicationInstanceMap) {
            appInst = (ApplicationInstanceMemoryEntity) applicationInstanceMap
                    .remove(appInstId);
        }

        return appInst;
    }

    // 通过工作项ID删除该工作项的申请实例映射
    public Map removeWorkItemAppInst(String workItemId) {

        Map map;
        // synchronized锁定需要细化
        synchronized (workItemAppMap) {
            // A work item with no group yields a new empty map instead of null, unlike
            // getWorkItemAppInsts.
            map = (Map) workItemAppMap.remove(workItemId);
            if (map == null) {
                map = new HashMap();
            }
        }
        return map;
    }

    /**
     * Both accessors hand out the live static maps, so any use of them happens outside the locks
     * these methods take.
     */
    public Map getApplicationInstanceMap() {
        return applicationInstanceMap;
    }

    public Map getWorkItemAppMap() {
        return workItemAppMap;
    }
}
