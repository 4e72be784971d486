/*
 * Serves the cache operations of WfCacheClient in the same JVM by handing each call straight to
 * the CacheUtil singleton. The RMI path offers the same four operations through RMICacheImpl on
 * the server side and RMICacheClient on the caller side.
 */
package com.pelletia.workflow.api.ehcache;

import com.pelletia.workflow.api.WfCacheClient;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.ehcache.CacheUtil;
import com.pelletia.workflow.logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 在本机调用缓存
 *
 */
public class LocalCacheClient implements WfCacheClient, Serializable {
   
    private static final long serialVersionUID = -6422864217078817269L;
    private static Logger logger = Logger.getLogger(LocalCacheClient.class.getName());

    @Override
    public List listAppTasks(String performer) {
        // The empty list is always replaced by whatever CacheUtil returns, so the caller gets that
        // result as is, null included.
        List eles = new ArrayList();
        try {
            eles = CacheUtil.getInstance().listAppTasks(performer);
        } catch (WfException e) {
            logger.error(e.getMessage(), e);
            throw new WfException(e);
        }
        return eles;
    }

    @Override
    public List listActivityTasks(String aId) {
        List eles = new ArrayList();
        try {
            eles = CacheUtil.getInstance().listActivityTasks(aId);
        } catch (WfException e) {
            throw new WfException(e);
        }
        return eles;
    }

    @Override
    public void printCache(int level) {
        CacheUtil.getInstance().printMyself(level);
    }

    @Override
    public void initAllRunningProcess() {
        CacheUtil.getInstance().initAllRunningProcess();
    }
}
