/*
 * Publishes the WsCacheClient endpoint by delegating each operation to the CacheUtil singleton, so
 * remote callers read and drive the cache held by the hosting process.
 */
package com.pelletia.workflow.api.ehcache.webservice.service;

import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.ehcache.CacheUtil;

import java.util.ArrayList;
import java.util.List;

import javax.jws.WebService;

@WebService(endpointInterface="com.pelletia.workflow.api.ehcache.webservice.service.WsCacheClient",serviceName = "WsCacheClient", portName = "WsCacheClientPort")
public class WsCacheClientImpl implements WsCacheClient{
	public List listActivityTasks(String aId){	
		List eles = new ArrayList();
		try {
			eles = CacheUtil.getInstance().listActivityTasks(aId);
			return eles;
		} catch (WfException e) {
			// The cache's WfException is wrapped in a new WfException; since these methods declare
			// no throws clause, WfException must be an unchecked exception.
			throw new WfException(e);
		}		
	}
	
	public List listAppTasks(String performer) {		
		List eles = new ArrayList();
		try {
			eles = CacheUtil.getInstance().listAppTasks(performer);
			return eles;
		} catch (WfException e) {
			throw new WfException(e);
		}		
	}
	
	public void printCache(int level){
		// The level is handed unchanged to printMyself, which decides what it controls.
		CacheUtil.getInstance().printMyself(level);
	}
	
	public void initAllRunningProcess() {
		CacheUtil.getInstance().initAllRunningProcess();
	}

}
