/*
 * Runs a standalone JAX-WS server that publishes the workflow and cache web-service clients at
 * fixed localhost addresses. It keeps the process alive for a fixed time and then exits.
 */
package com.pelletia.workflow;

import com.pelletia.workflow.api.client.webservice.cxf.service.WsClientImpl;
import com.pelletia.workflow.api.ehcache.webservice.service.WsCacheClientImpl;

import javax.xml.ws.Endpoint;

/*
 * Publishes the workflow client and cache client web service endpoints
 * at the given addresses.
 */
public class WorkflowWebService {

    protected WorkflowWebService(String wsClientAddress,String wsEhcacheClientAddress) throws Exception {
        System.out.println("Starting Server");
        
        WsClientImpl wsClient = new WsClientImpl();
        // Each publish starts serving at once, so constructing the object is what brings the
        // endpoints up.
        Endpoint.publish(wsClientAddress, wsClient);
        WsCacheClientImpl wsCacheClient=new WsCacheClientImpl();
        Endpoint.publish(wsEhcacheClientAddress, wsCacheClient);
    
    }

    public static void main(String args[]) throws Exception {
        String wsClientAddress = "http://localhost:8080/flowservice/WsClient";
        String wsEhcacheClientAddress = "http://localhost:8080/flowservice/WsCacheClient";
        new WorkflowWebService(wsClientAddress,wsEhcacheClientAddress);
        System.out.println("Server ready...");
        
        // 1000 * 60 * 100 ms is 6,000,000 ms, so the server stays up for 100 minutes before
        // System.exit(0) stops it.
        Thread.sleep(1000 * 60 * 100);
        System.out.println("Server exiting");
        System.exit(0);
    }

}
