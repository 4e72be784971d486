/*
 * Base class for the cache listeners, holding a ParallelCache and a useListener flag that
 * subclasses and callers reach through the accessors; this class never reads either itself.
 */
package com.pelletia.workflow.api.ehcache.listener;

import com.pelletia.workflow.ehcache.ParallelCache;

public class DatastoreListener4Cache {
	private ParallelCache manager;
	/**
	 * Defaults to false until setUseListener is called.
	 */
	private boolean useListener;
	
	/**
	 * Leaves manager null until setManager is called.
	 */
	public DatastoreListener4Cache(){}
	
	public DatastoreListener4Cache(ParallelCache mgr){
		this.manager=mgr;
	}
	
	public ParallelCache getManager() {
		return manager;
	}
	
	public void setManager(ParallelCache manager) {
		this.manager = manager;
	}

	public boolean isUseListener() {
		return useListener;
	}

	public void setUseListener(boolean useListener) {
		this.useListener = useListener;
	}

}
