/*
 * Implements WfCacheClient by forwarding each call to a SOAP proxy of the remote WsCacheClient
 * endpoint, built from serviceAddress through WsCacheClientServiceLocator. The address constructor
 * builds the proxy at once. With the no-argument constructor, setServiceAddress and then init must
 * run first, or the forwarding methods dereference a null proxy.
 */
package com.pelletia.workflow.api.ehcache.webservice;

import com.pelletia.workflow.api.WfCacheClient;
import com.pelletia.workflow.api.ehcache.webservice.service.WsCacheClient;
import com.pelletia.workflow.api.exception.WfException;

import java.util.List;

public class WebServiceCacheClient implements WfCacheClient{

	
	private WsCacheClient wsCacheClient = null;
	private String serviceAddress = null;
	
	public  WebServiceCacheClient(String serviceAddress){
		this.serviceAddress = serviceAddress;		
		wsCacheClient = getWsCacheClient();
	}
	public WebServiceCacheClient(){
	}
	

	/**
	 * Only stores the address; an existing proxy keeps its old endpoint until init is called
	 * again.
	 */
	public void setServiceAddress(String serviceAddress) {
		this.serviceAddress = serviceAddress;
	}
	public String getServiceAddress() {
		return serviceAddress;
	}
	/**
	 * Builds a new locator and proxy on every call, so calling init after changing the address
	 * points later calls at the new endpoint.
	 */
	private  WsCacheClient getWsCacheClient(){
		WsCacheClientService service = new WsCacheClientServiceLocator(serviceAddress);
		return service.getWsCacheClient();
	}

	public void init(){
		wsCacheClient = getWsCacheClient();
	}
	
	public void initAllRunningProcess(){
		wsCacheClient.initAllRunningProcess();
	}

	public List listActivityTasks(String id) throws WfException{
		return wsCacheClient.listActivityTasks(id);
	}

	public List listAppTasks(String performer) throws WfException{
		List list = wsCacheClient.listAppTasks(performer);
		return list;
	}

	public void printCache(int level){
		wsCacheClient.printCache(level);
	}
}
