/*
 * Declares the SOAP contract for the remote task cache: two lookups that return task lists and two
 * operations that print or initialise the cache.
 */
package com.pelletia.workflow.api.ehcache.webservice.service;

import com.pelletia.workflow.api.ehcache.webservice.service.entity.GSCacheObjectListAdapter;
import com.pelletia.workflow.api.exception.WfException;

import java.util.List;

import javax.jws.WebService;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@WebService
public interface WsCacheClient {
	/**
	 * The adapter turns the returned List into a GSCacheObjectList, so JAXB can marshal it as
	 * repeated entry elements.
	 */
	@XmlJavaTypeAdapter(GSCacheObjectListAdapter.class)
	public List listActivityTasks(String activityId) throws WfException;
	@XmlJavaTypeAdapter(GSCacheObjectListAdapter.class)
	public List listAppTasks(String performer) throws WfException;
	public void printCache(int level);
	public void initAllRunningProcess();

}
