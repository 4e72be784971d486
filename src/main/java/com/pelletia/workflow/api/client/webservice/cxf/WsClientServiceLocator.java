/*
 * Builds JAX-WS dynamic proxies for the WsClient SOAP service. The endpoint address starts at a
 * local default and is replaced by the constructor argument. It can be changed later with
 * setWsClientEndpointAddress. Each getWsClient call reads the address at that moment, creates a
 * fresh Service under fixed service and port QNames, registers a SOAP 1.1 over HTTP port, and
 * returns the proxy.
 */
package com.pelletia.workflow.api.client.webservice.cxf;

import com.pelletia.workflow.api.client.webservice.cxf.service.WsClient;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.soap.SOAPBinding;

public class WsClientServiceLocator implements WsClientService {
	// Use to get a proxy class for WsClient
	private String WsClient_address = "http://localhost:8080/flowservice/services/WsClient";

	/**
	 * The service and port QNames share one namespace; the proxy is looked up under PORT_NAME.
	 */
	private static final QName SERVICE_NAME = new QName("http://service.cxf.webservice.client.api.workflow.pelletia.com/",
			"WsClient");

	private static final QName PORT_NAME = new QName("http://service.cxf.webservice.client.api.workflow.pelletia.com/",
			"WsClientPort");

	public WsClientServiceLocator(String wsClient_address) {
		WsClient_address = wsClient_address;
	}

	public java.lang.String getWsClientAddress() {
		return WsClient_address;
	}

	private java.lang.String WsClientWSDDServiceName = "WsClient";

	public java.lang.String getWsClientWSDDServiceName() {
		return WsClientWSDDServiceName;
	}

	public void setWsClientWSDDServiceName(java.lang.String name) {
		WsClientWSDDServiceName = name;
	}

	/**
	 * Each call makes a new Service and proxy, so an address change affects only proxies created
	 * afterwards.
	 */
	public com.pelletia.workflow.api.client.webservice.cxf.service.WsClient getWsClient() {
		Service service = Service.create(SERVICE_NAME);

		service.addPort(PORT_NAME, SOAPBinding.SOAP11HTTP_BINDING, WsClient_address);
		WsClient userService = service.getPort(WsClient.class);
		return userService;
	}

	public com.pelletia.workflow.api.client.webservice.cxf.service.WsClient getWsClient(java.net.URL portAddress) {
		Service service = Service.create(SERVICE_NAME);

		// Falls back to the configured address when no port address is given
		String address = portAddress != null ? portAddress.toString() : WsClient_address;
		service.addPort(PORT_NAME, SOAPBinding.SOAP11HTTP_BINDING, address);
		WsClient userService = service.getPort(WsClient.class);
		return userService;
	}

	public void setWsClientEndpointAddress(java.lang.String address) {
		WsClient_address = address;
	}

}
