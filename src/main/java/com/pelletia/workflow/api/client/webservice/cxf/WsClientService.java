/*
 * Contract for getting the configured endpoint address and a WsClient proxy, either at that
 * address or at a given URL.
 */
package com.pelletia.workflow.api.client.webservice.cxf;

public interface WsClientService {
	public java.lang.String getWsClientAddress();

	public com.pelletia.workflow.api.client.webservice.cxf.service.WsClient getWsClient();

	public com.pelletia.workflow.api.client.webservice.cxf.service.WsClient getWsClient(java.net.URL portAddress);
}
