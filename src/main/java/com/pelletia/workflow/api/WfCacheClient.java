/*
 * Operations every cache backend provides; WfCacheManager calls initAllRunningProcess once on each
 * client it creates.
 */
package com.pelletia.workflow.api;

import java.util.List;

public interface WfCacheClient {
	public List listAppTasks(String userId) throws Exception;
	public List listActivityTasks(String userId) throws Exception;
	public void printCache(int i);
	public void initAllRunningProcess();
}
