/*
 * Builds JAX-WS proxies for the WsCacheClient endpoint. Each call creates a Service under
 * SERVICE_NAME, adds a SOAP 1.1 over HTTP port named PORT_NAME at the stored address, and asks it
 * for a WsCacheClient port. The address given to the constructor replaces the field's default.
 */
package com.pelletia.workflow.api.ehcache.webservice;

import com.pelletia.workflow.api.ehcache.webservice.service.WsCacheClient;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.soap.SOAPBinding;

public class WsCacheClientServiceLocator
	implements WsCacheClientService{

    
    // Use to get a proxy class for WsClient
    private String WsClient_address = "http://localhost:8080/helloworld1/services/WsClient";

    public String getWsClientAddress() {
        return WsClient_address;
    }

    private final static QName SERVICE_NAME = new QName("http://service.webservice.ehcache.api.workflow.pelletia.com/","WsCacheClient"); 
    private final static QName PORT_NAME = new QName("http://service.webservice.ehcache.api.workflow.pelletia.com/","WsCacheClientPort");     		
    /**
     * Kept only for its accessors; neither proxy method reads it.
     */
    private String WsCacheClientWSDDServiceName = "WsCacheClient";

    public String getWsClientWSDDServiceName() {
        return WsCacheClientWSDDServiceName;
    }

    public void setWsClientWSDDServiceName(String name) {
        WsCacheClientWSDDServiceName = name;
    }


    public WsCacheClientServiceLocator(String wsClient_address) {
    	this.WsClient_address = wsClient_address;
    }


    public WsCacheClient getWsCacheClient()  {
    	// A fresh Service is created per call, so separate calls return separate proxies that
    	// share no state through this locator.
    	Service service = Service.create(SERVICE_NAME);    
    	service.addPort(PORT_NAME, SOAPBinding.SOAP11HTTP_BINDING,WsClient_address);    	
    	WsCacheClient userService = service.getPort(WsCacheClient.class); 
        return userService;
    }

    
    public WsCacheClient getWsCacheClient(URL portAddress) {
    	Service service = Service.create(SERVICE_NAME);    
    	service.addPort(PORT_NAME, SOAPBinding.SOAP11HTTP_BINDING,WsClient_address);    	
    	WsCacheClient userService = service.getPort(WsCacheClient.class); 
        return userService;
    }

}
