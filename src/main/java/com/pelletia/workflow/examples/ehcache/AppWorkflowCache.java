/*
 * Subclasses WorkflowCache with every hook left as a no-op. Loading all running processes,
 * building a single element and adding, archiving, deleting or updating lists all do nothing, and
 * initializeObject returns null for any key. Only the cache names and primary key reach the
 * superclass, making this a skeleton to fill in.
 */
package com.pelletia.workflow.examples.ehcache;

import com.pelletia.workflow.api.ehcache.WorkflowCache;
import com.pelletia.workflow.api.exception.WfException;

import java.util.List;

public class AppWorkflowCache extends WorkflowCache {

	private static final long serialVersionUID = 1L;

	/**
	 * Passes both arguments straight to WorkflowCache; nothing is checked here.
	 */
	public AppWorkflowCache(String cacheNames, String primeKey) {
		super(cacheNames,primeKey);
	}
	/**
	 * 初始化单个缓存元素
	 */
	public void initializeCache(String primeKey, Object obj) {
		
	}

	/**
	 * 维护单个缓存实体
	 */
	public Object initializeObject(Object primeKeyValue) {
		// A null result means no entry is ever produced for any key value.
		return null;
	}

	/**
	 * 初始化所有数据
	 */
	public void initAllRunningProcess() {
		
	}

	/**
	 * 添加缓存列表
	 * @param objList
	 * @throws WfException
	 */
	public void addProcessList(List objList) throws WfException {
		
	}
	/**
	 * 维护存档存档处理
	 */
	public void backupProcessList(List objList) throws WfException {
		
	}
	/**
	 * 物理删除
	 */
	public void phyDeleteProcessList(List objList) throws WfException {
		
	}
	/**
	 * 逻辑删除
	 */
	public void removeProcessList(List objList) throws WfException {
		
	}
	/**
	 * 更新缓存对象
	 */
	public void updateProcessList(List objList) throws WfException {
		
	}



}
