/*
 * Declares how to obtain a WsClient proxy, either at the configured address or at a given URL.
 */
package com.pelletia.workflow.api.client.webservice.service;

public interface WsClientService extends javax.xml.rpc.Service {
    public String getWsClientAddress();

    public WsClient getWsClient() throws javax.xml.rpc.ServiceException;

    public WsClient getWsClient(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
