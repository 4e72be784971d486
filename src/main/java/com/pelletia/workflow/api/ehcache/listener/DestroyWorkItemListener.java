package com.pelletia.workflow.api.ehcache.listener;

import com.pelletia.workflow.api.WfActivityInstance;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.ehcache.ParallelCache;

public abstract class DestroyWorkItemListener extends DatastoreListener4Cache {
	public DestroyWorkItemListener(){}
	public DestroyWorkItemListener(ParallelCache mgr){
		super(mgr);
	}
	/**
	 * Overloaded with the destroyWorkItem below, which takes a performer and a state in place of a
	 * WfWorkItem.
	 */
	public abstract void destroyWorkItem( WfWorkItem workItem )
			throws Exception;
		public abstract void destroyProcess(
		String processId )
		throws Exception;

		public abstract void destroyActivityInstance(
			WfActivityInstance report)
			throws Exception;

        /**
         * Destroys the work items of a performer in a state (CacheUtil.destroyWorkItem(userId, state)).
         */
        public abstract void destroyWorkItem(
           String userId, String state)
   		throws Exception;
}
