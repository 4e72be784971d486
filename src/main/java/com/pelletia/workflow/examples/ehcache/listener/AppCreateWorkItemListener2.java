/*
 * Keeps the cache returned by getManager() in step with live work items by storing one
 * AppCacheObject per work item id. afterCreate caches each work item just created, and
 * afterReviveProcess loads a revived process's work items back into the cache. afterRecoverProcess
 * and afterCreateProcess do nothing.
 */
package com.pelletia.workflow.examples.ehcache.listener;

import com.pelletia.workflow.api.WfActivityInstance;
import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfProcessInstance;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.ehcache.listener.CreateWorkItemListener;
import com.pelletia.workflow.core.instance.ProcessInstance;
import com.pelletia.workflow.ehcache.ParallelCache;
import com.pelletia.workflow.examples.ehcache.AppCacheObject;
import com.pelletia.workflow.examples.ehcache.AppCacheObjectImpl;

import java.util.List;
import java.util.Map;

public class AppCreateWorkItemListener2 extends CreateWorkItemListener {
    public AppCreateWorkItemListener2() {
        super();
    }

    public AppCreateWorkItemListener2(ParallelCache parallelCache) {
        super(parallelCache);
    }

    public void afterCreate(List wis, WfActivityInstance activity, WfProcessInstance process, Map processAttribute)
            throws Exception {
        // Every created work item is cached; an empty list caches nothing.
        for (int i = 0; i < wis.size(); i++) {
            WfWorkItem workItem = (WfWorkItem) wis.get(i);
            // Only the work item id is set on the cached object before put.
            AppCacheObject obj = new AppCacheObjectImpl();
            obj.setWorkItemId(workItem.getId());
            getManager().put(obj);
        }
    }

    public void afterReviveProcess(String procInstId) throws Exception {
        // 把恢复了的流程的工作项, 再加入到Cache中;
        AppCacheObject obj = null;
        WfClient client = WfClientManager.getInstance().getWfClient();

        // 以System身份连接, 取完工作项后断开
        WfConnectInfo connectInfo = new WfConnectInfo("System");
        client.connect(connectInfo);

        // The query must run while connected, so disconnect comes only after listWorkItems has
        // returned. The loop then works on the returned list alone, without a connection.
        List wis = client.listWorkItems(new WfFilter("WorkItem.ProcessId", "=", procInstId));

        client.disconnect();
        WfWorkItem wi;
        for (int i = 0; i < wis.size(); i++) {
            wi = (WfWorkItem) wis.get(i);
            // A new object is made on each pass, so each put receives a separate entry for its
            // work item id.
            obj = new AppCacheObjectImpl();
            obj.setWorkItemId(wi.getId());
            getManager().put(obj);
        }
    }

    public void afterRecoverProcess(String procInstId) throws Exception {

    }

    public void afterCreateProcess(ProcessInstance processInstance) throws Exception {

    }

}
