/*
 * Declares one abstract callback, backupProcess, which a cache listener subclass implements to
 * back up the process with the given UUID.
 */
package com.pelletia.workflow.api.ehcache.listener;

import com.pelletia.workflow.ehcache.ParallelCache;

public abstract class BackupWorkItemListener extends DatastoreListener4Cache {
	public BackupWorkItemListener(){}
	public BackupWorkItemListener(ParallelCache mgr){
		super(mgr);
	}
	public abstract void backupProcess(String processUUID) 
		throws Exception;
}
