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
	 * Overloaded with the id-based destroyWorkItem below, which takes ids in place of a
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
         * Id-based variant, taking the process id along with the work item id.
         */
        public abstract void destroyWorkItem(
           String workItemId, String processId)
   		throws Exception;
}
