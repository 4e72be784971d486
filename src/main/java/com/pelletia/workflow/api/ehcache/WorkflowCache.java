/*
 * Abstract WorkflowEhCache subclass that passes the cache names and index property to its parent
 * and keeps one LocalCacheClient.
 */
package com.pelletia.workflow.api.ehcache;

import com.pelletia.workflow.ehcache.WorkflowEhCache;

public abstract class WorkflowCache extends WorkflowEhCache {
	/**
	 * Stays null until setDatastore is called.
	 */
	private LocalCacheClient datastore;

	public WorkflowCache(String cacheNames, String indexProperty) {
		super(cacheNames, indexProperty);
	}

	public LocalCacheClient getDatastore() {
		return datastore;
	}

	public void setDatastore(LocalCacheClient datastore) {
		this.datastore = datastore;
	}

}
