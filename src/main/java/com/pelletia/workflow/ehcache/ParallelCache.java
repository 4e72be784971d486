/*
 * Declares the operations of a workflow object cache: adding, removing, updating and backing up
 * lists of processors and processes, looking objects up by key or by a property value, putting and
 * removing single objects, and printing its contents.
 */
package com.pelletia.workflow.ehcache;

import com.pelletia.workflow.api.exception.WfException;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface ParallelCache extends Serializable
{
	void addList(List processorList, Map processAttribute) throws WfException;
	
	void removeList(List processorList) throws WfException;
	
	void updateList(List processorList) throws WfException;
	
	void backupList(List processorList) throws WfException;
	
	void initAllRunningProcess() throws WfException;
	
	/**
	 * The implementation in this package returns every object whose named property equals the
	 * given value.
	 */
	List get(String cacheName, Object objectPropertyValue);
	
	void printMyself(int i);
	
	Object get(Object objectKeyValue);
	
	void put(Object obj);
	
	boolean remove(Object obj);
	
	void addProcessList(List processList) throws WfException;
	
	void removeProcessList(List processList) throws WfException;
	
	void updateProcessList(List processList) throws WfException;

	void backupProcessList(List processList) throws WfException;
	
	void phyDeleteProcessList(List processList) throws WfException;
}
