/*
 * Supplies objects to the CacheObjectsPool base: initCachedObject creates a fresh, all-null
 * GSCacheObjectImpl on each call, the entry type GSWorkflowCache expects from the pool.
 */
package com.pelletia.workflow.examples.ehcache;

import com.pelletia.workflow.ehcache.pool.CacheObjectsPool;

/**
 * 默认缓存实体对象池
 */
public class DefaultCacheObjectsPool extends CacheObjectsPool {
	
	private int count = 0;
	
	public DefaultCacheObjectsPool(int initialize){
		super(initialize);
	}
	
	public DefaultCacheObjectsPool(){
		super();
	}
	
	public Object initCachedObject(){
		return new GSCacheObjectImpl();
	}
	
}
